/*
 * Gson-mapped record whose winners field holds more records of the same type, so one response can
 * nest entries inside entries to any depth. A single instance carries title fields, forane and
 * parish contact data, family contact data and a score, all kept as strings exactly as delivered.
 * Only getPhoneWithCode derives a value; every other member reads or writes one field. The class
 * is Serializable, so an instance and its nested winners can be placed in an Intent or Bundle
 * together.
 */
package com.norvodex.oicnavajyothy.activity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuizWinnerMonthly implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("title1")
    String title1;

    @SerializedName("winner")
    String winner;

    /**
     * Gson fills this recursively with the same mapping; it stays null when the "winners" key is
     * absent.
     */
    @SerializedName("winners")
    List<QuizWinnerMonthly> winners;

    @SerializedName("forane_name")
    String forane_name;

    @SerializedName("parish_name")
    String parish_name;

    @SerializedName("parish_phone")
    String parish_phone;

    /**
     * Used only to prefix parish_phone in getPhoneWithCode; family_phone gets no prefix.
     */
    @SerializedName("c_code")
    String countryCode;

    @SerializedName("parish_email")
    String parish_email;

    @SerializedName("parish_location")
    String parish_location;

    @SerializedName("priest_image")
    String priest_image;

    @SerializedName("family_name")
    String family_name;

    @SerializedName("first_name")
    String first_name;

    @SerializedName("family_phone")
    String family_phone;

    @SerializedName("family_email")
    String family_email;

    @SerializedName("family_photo")
    String family_photo;

    /**
     * Kept as a string; nothing here parses it, so ordering or comparing scores needs a conversion
     * first.
     */
    @SerializedName("score")
    String score;

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public List<QuizWinnerMonthly> getWinners() {
        return winners;
    }

    public void setWinners(List<QuizWinnerMonthly> winners) {
        this.winners = winners;
    }

    public String getForane_name() {
        return forane_name;
    }

    public void setForane_name(String forane_name) {
        this.forane_name = forane_name;
    }

    public String getParish_name() {
        return parish_name;
    }

    public void setParish_name(String parish_name) {
        this.parish_name = parish_name;
    }

    public String getParish_phone() {
        return parish_phone;
    }

    /**
     * Prefixes parish_phone, not family_phone, with the country code, falling back to "91" when
     * the code is null or empty. Example: c_code "44" and parish_phone "2071234" give "442071234".
     */
    public String getPhoneWithCode() {
        return (!TextUtils.isEmpty(countryCode) ? countryCode : "91") + parish_phone;
    }

    public void setParish_phone(String parish_phone) {
        this.parish_phone = parish_phone;
    }

    public String getParish_email() {
        return parish_email;
    }

    public void setParish_email(String parish_email) {
        this.parish_email = parish_email;
    }

    public String getParish_location() {
        return parish_location;
    }

    public void setParish_location(String parish_location) {
        this.parish_location = parish_location;
    }

    public String getPriest_image() {
        return priest_image;
    }

    public void setPriest_image(String priest_image) {
        this.priest_image = priest_image;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getFamily_phone() {
        return family_phone;
    }

    public void setFamily_phone(String family_phone) {
        this.family_phone = family_phone;
    }

    public String getFamily_email() {
        return family_email;
    }

    public void setFamily_email(String family_email) {
        this.family_email = family_email;
    }

    public String getFamily_photo() {
        return family_photo;
    }

    public void setFamily_photo(String family_photo) {
        this.family_photo = family_photo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
