/*
 * Plain holder pairing a phone number and priest name with a dob string; setters store values as
 * given and getters return them with no parsing or checks.
 */
package com.norvodex.oicnavajyothy.activity;

public class dob {

    String phone, priestName;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPriestName() {
        return priestName;
    }

    public void setPriestName(String priestName) {
        this.priestName = priestName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    String dob;
}
