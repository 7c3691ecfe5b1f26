/*
 * Holds one anniversary entry's name, phone, profile, email, banner, text and doo as plain
 * strings, stored and returned by setters and getters with no checks.
 */
package com.norvodex.oicnavajyothy.activity;

public class Anniversary {
    private String name;
    private String phone;
    private String profile;
    private String email;
    private String banner;
    private String text;
    private String doo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Always puts the fixed code 91 in front of the stored phone: phone 9876543210 gives
     * 919876543210, a null phone gives the text 91null, and a phone that already starts with 91
     * gets it twice.
     */
    public String getPhoneWithCode() {
        return "91" + phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * doo has a setter but no getter in this class, so nothing here reads it back.
     */
    public void setDoo(String doo) {
        this.doo = doo;
    }
}
