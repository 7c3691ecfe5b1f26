/*
 * Carries one present/former record: a name, contact details, a from/to date pair, a profile text
 * and a status, all kept as the strings they were set with.
 */
package com.norvodex.oicnavajyothy.activity;

public class PresentFormerModel {

    private String name;
    private String email;
    private String from_date;
    private String to_date;
    private String phone;
    private String priest_profile;
    private String status;

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Prefixes the stored phone with "91" by plain concatenation, so "9876543210" becomes
     * "919876543210"; a null phone yields "91null", and a number that already carries the code
     * gets it twice.
     */
    public String getPhoneWithCode() {
        return "91" + phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPriest_profile() {
        return priest_profile;
    }

    public void setPriest_profile(String priest_profile) {
        this.priest_profile = priest_profile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
