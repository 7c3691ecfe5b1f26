/*
 * Holds one person's entry for a list screen: name, dob, phone, description, e-mail, image URL and
 * a note, plus a selection flag that the screen toggles. getPhoneWithCode builds a dialable number
 * from whichever of dob or phone holds it.
 */
package com.norvodex.oicnavajyothy.activity;

import android.util.Patterns;

public class Priest {

    String name;
    String dob;
    String phone;
    String desc;
    String email;
    String imageUrl;
    String ripNote;
    /**
     * Private, unlike the package-visible text fields, so code in this package reaches it only
     * through getSelected and setSelected; it starts false.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRipNote() {
        return ripNote;
    }

    public void setRipNote(String ripNote) {
        this.ripNote = ripNote;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // the screen fills dob with the phone for some lists, and phone with the date
    public String getPhoneWithCode() {
        // Patterns.PHONE decides which field is used: a dob of "9876543210" matches and gives
        // "919876543210", while a null dob, or one with letters in it, falls back to phone (which
        // gives "91null" if phone is also null).
        return "91" + (dob != null && Patterns.PHONE.matcher(dob).matches() ? dob : phone);
    }
}
