/*
 * Plain holder for a feast day string with a priest name and phone number; each setter stores its
 * argument as is and each getter returns it, with no validation or formatting.
 */
package com.norvodex.oicnavajyothy.activity;

public class feast {

    String  feastDay;

    public String getFeastDay() {
        return feastDay;
    }

    public void setFeastDay(String feastDay) {
        this.feastDay = feastDay;
    }

    public String getPriestName() {
        return priestName;
    }

    public void setPriestName(String priestName) {
        this.priestName = priestName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    String priestName;
    String Phone;
}
