/*
 * A plain record of string fields for one obituary entry, each with a getter and setter. The only
 * computed value is getPhoneWithCode, which joins c_code, or a fixed default prefix when c_code is
 * empty, with gr_phone. Nothing is parsed or checked here, so dates such as exp_date, burial_date
 * and dob stay whatever text the caller stored.
 */
package com.norvodex.oicnavajyothy.activity;

import android.text.TextUtils;

public class ObituaryModel {

    /**
     * Every field is a String and starts as null until its setter runs; no setter trims or
     * validates its input.
     */
    private String name;
    private String member_photo;
    private String exp_date;
    private String burial_date;
    private String gr_name;
    private String gr_relation;
    private String gr_phone;
    /**
     * Prefix read by getPhoneWithCode; an empty or null value there means the default prefix is
     * used instead.
     */
    private String c_code;
    private String gr_email;
    private String app_rip_note;
    private String location;
    private String parish_name;
    private String country;
    private String dob;
    private String profile;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMember_photo() {
        return member_photo;
    }

    public void setMember_photo(String member_photo) {
        this.member_photo = member_photo;
    }

    public String getExp_date() {
        return exp_date;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }

    public String getBurial_date() {
        return burial_date;
    }

    public void setBurial_date(String burial_date) {
        this.burial_date = burial_date;
    }

    public String getGr_name() {
        return gr_name;
    }

    public void setGr_name(String gr_name) {
        this.gr_name = gr_name;
    }

    public String getGr_relation() {
        return gr_relation;
    }

    public void setGr_relation(String gr_relation) {
        this.gr_relation = gr_relation;
    }

    public String getGr_phone() {
        return gr_phone;
    }

    /**
     * Builds the dialable number by plain concatenation with no separator: c_code "44" with
     * gr_phone "12345" gives "4412345", while a null or empty c_code gives "91" + "12345" =
     * "9112345".
     */
    public String getPhoneWithCode() {
        String code = "91";
        if(!TextUtils.isEmpty(c_code))
            code = c_code;

        return code+gr_phone;
    }

    public void setGr_phone(String gr_phone) {
        this.gr_phone = gr_phone;
    }

    public String getGr_email() {
        return gr_email;
    }

    public void setGr_email(String gr_email) {
        this.gr_email = gr_email;
    }

    public String getApp_rip_note() {
        return app_rip_note;
    }

    public void setApp_rip_note(String app_rip_note) {
        this.app_rip_note = app_rip_note;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getParish_name() {
        return parish_name;
    }

    public void setParish_name(String parish_name) {
        this.parish_name = parish_name;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getC_code() {
        return c_code;
    }

    public void setC_code(String c_code) {
        this.c_code = c_code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
