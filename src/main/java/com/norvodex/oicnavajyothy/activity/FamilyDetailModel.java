/*
 * Holds a title, email, mobile number and photo URL as strings, set and read through plain setters
 * and getters with no checks; the photo URL is stored exactly as given.
 */
package com.norvodex.oicnavajyothy.activity;

public class FamilyDetailModel {

    String title;
    String email;
    String mobile;
    String photoUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
