/*
 * A Serializable family-member record that Gson fills using the @SerializedName keys.
 * getPhoneWithCode builds a dialable number from the country code and the phone.
 */
package com.norvodex.oicnavajyothy.activity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Family implements Serializable {
    @SerializedName("first_name")
    String first_name;

    @SerializedName("email")
    String email;

    @SerializedName("phone")
    String phone;

    /**
     * The JSON key is "c_code" while the Java field is countryCode, so the annotation maps between
     * the two.
     */
    @SerializedName("c_code")
    String countryCode;

    @SerializedName("member_photo")
    String member_photo;


    @SerializedName("congrats")
    String congrats;

    public String getCongrats() {
        return congrats;
    }

    public void setCongrats(String congrats) {
        this.congrats = congrats;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Puts the code directly before the phone with no separator and uses "91" when the code is
     * null or empty, e.g. code "44" and phone "7700" give "447700", and no code gives "917700".
     */
    public String getPhoneWithCode() {
        return (TextUtils.isEmpty(countryCode) ? "91":countryCode) + phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMember_photo() {
        return member_photo;
    }

    public void setMember_photo(String member_photo) {
        this.member_photo = member_photo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
