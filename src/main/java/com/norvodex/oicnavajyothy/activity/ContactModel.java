/*
 * Holds the parish and diocese phone numbers and emails as strings; there are no setters, so the
 * package-private fields are filled by code in this package or by reflection.
 */
package com.norvodex.oicnavajyothy.activity;

public class ContactModel {

    String parish_phone;
    String parish_email;
    String diocese_phone;
    String diocese_email;

    public String getParish_phone() {
        return parish_phone;
    }

    public String getParish_email() {
        return parish_email;
    }

    public String getDiocese_phone() {
        return diocese_phone;
    }

    public String getDiocese_email() {
        return diocese_email;
    }
}
