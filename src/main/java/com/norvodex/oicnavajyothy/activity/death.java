/*
 * Plain holder for one entry with a day string, a priest name and a phone number, each stored as
 * given by its setter and returned unchanged by its getter.
 */
package com.norvodex.oicnavajyothy.activity;

public class death {

    String expDay;

    public String getExpDay() {
        return expDay;
    }

    public void setExpDay(String expDay) {
        this.expDay = expDay;
    }

    public String getPriesName() {
        return priesName;
    }

    public void setPriesName(String priesName) {
        this.priesName = priesName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    String priesName;
    String Phone;
}
