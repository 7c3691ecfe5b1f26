/*
 * Holds one associate's name, designation, email, phone and photo, plus a country code filled by
 * Gson from the JSON key c_code.
 */
package com.norvodex.oicnavajyothy.activity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Associate {

    String name;
    String designation;
    String email;
    String phone;
    String photo;

    @SerializedName("c_code")
    private String countryCode;

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Uses c_code when it is non-empty and 91 otherwise: code 44 with phone 7700 gives 447700,
     * while a missing or empty code gives 917700.
     */
    public String getPhoneWithCode() {
        return ((!TextUtils.isEmpty(countryCode)) ? countryCode : "91") + phone;
    }
}
