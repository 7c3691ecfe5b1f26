/*
 * One entry inside a daily calendar group: title, description, type, from and to, status, remarks,
 * bishop, location, notes, contact person details, start and end time, f_date and date, all as
 * strings. The fields have no setters and are read through getters. countryCode is filled by Gson
 * from the JSON key c_code and is used only to build the dialable contact number.
 */
package com.norvodex.oicnavajyothy.activity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DailyCalendarChild {

    String title;
    String desc;
    String type;
    String from;
    String to;
    String status;
    String remarks;
    String bishop;
    String location;
    String notes;
    String contact_person;
    String contact_person_email;
    String contact_person_phone;
    String start_time;
    String end_time;
    String f_date;
    String date;
    /**
     * Optional: when the response has no c_code, or an empty one, the phone falls back to the code
     * 91.
     */
    @SerializedName("c_code")
    private String countryCode;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getBishop() {
        return bishop;
    }

    public String getLocation() {
        return location;
    }

    public String getNotes() {
        return notes;
    }

    public String getContact_person() {
        return contact_person;
    }

    public String getContact_person_email() {
        return contact_person_email;
    }

    public String getContact_person_phone() {
        return contact_person_phone;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getF_date() {
        return f_date;
    }

    public String getDate() {
        return date;
    }

    /**
     * Uses c_code when non-empty, else 91, then appends contact_person_phone: code 971 with phone
     * 501234 gives 971501234, and no code gives 91501234. A null phone still yields text ending in
     * null.
     */
    public String getPhoneWithCode() {
        return ((!TextUtils.isEmpty(countryCode)) ? countryCode : "91") + contact_person_phone;
    }
}
