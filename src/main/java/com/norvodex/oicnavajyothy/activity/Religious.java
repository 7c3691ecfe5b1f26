/*
 * Holds one religious contact entry from a Gson-parsed response: a member's name, designation and
 * contacts, a home, photo, country, text and banner, plus diocese name, location and country code.
 * getPhoneWithCode joins the country code and the member's phone into one dialable string.
 */
package com.norvodex.oicnavajyothy.activity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Religious {

    String m_name;
    String m_desig;
    String m_email;
    String m_phone;
    String c_home;
    String c_photo;
    String country;
    String text;
    String banner;

    @SerializedName("diocese_name")
    private String dioceseName;

    @SerializedName("d_location")
    private String location;

    /**
     * Mapped from "c_code"; it is read only inside getPhoneWithCode.
     */
    @SerializedName("c_code")
    private String countryCode;

    public String getM_name() {
        return m_name;
    }

    public String getM_desig() {
        return m_desig;
    }

    public String getM_email() {
        return m_email;
    }

    public String getM_phone() {
        return m_phone;
    }

    public String getC_home() {
        return c_home;
    }

    public String getC_photo() {
        return c_photo;
    }

    public String getCountry() {
        return country;
    }

    public String getText() {
        return text;
    }

    public String getBanner() {
        return banner;
    }

    public String getDioceseName() {
        return dioceseName;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Uses countryCode when it is non-empty and "91" otherwise: code "971" with phone "501234567"
     * gives "971501234567", and a null or empty code with "9876543210" gives "919876543210".
     */
    public String getPhoneWithCode() {
        return ((!TextUtils.isEmpty(countryCode)) ? countryCode : "91") + m_phone;
    }
}
