/*
 * Gson-mapped record for one quiz winner family from the QuizWinner response; each @SerializedName
 * key names the JSON field, so "c_code" fills countryCode. QuizInstructionActivity copies
 * first_name, email, phone, countryCode and congrats into a Family row and puts it ahead of
 * members, which can arrive null when the key is absent. The class is Serializable, so instances
 * can be placed in an Intent or Bundle.
 */
package com.norvodex.oicnavajyothy.activity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizWinner implements Serializable {

    @SerializedName("winner")
    String winner;

    @SerializedName("title1")
    String title1;

    @SerializedName("family_name")
    String family_name;

    @SerializedName("first_name")
    String first_name;

    @SerializedName("email")
    String email;

    @SerializedName("phone")
    String phone;

    @SerializedName("family_photo")
    String family_photo;

    @SerializedName("c_code")
    String countryCode;

    @SerializedName("congrats")
    String congrats;

    @SerializedName("members")
    ArrayList<Family> members;


    public String getCongrats() {
        return congrats;
    }

    public void setCongrats(String congrats) {
        this.congrats = congrats;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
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
     * Prefixes the phone with the country code, using "91" when the code is null or empty, with no
     * separator. Example: c_code "1" and phone "5551234" give "15551234"; a missing c_code gives
     * "915551234".
     */
    public String getPhoneWithCode() {
        return (!TextUtils.isEmpty(countryCode) ? countryCode : "91") + phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFamily_photo() {
        return family_photo;
    }

    public void setFamily_photo(String family_photo) {
        this.family_photo = family_photo;
    }

    public ArrayList<Family> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<Family> members) {
        this.members = members;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
