/*
 * Gson-mapped, Parcelable record of one family meeting entry. Gson fills the package-private
 * string fields from the JSON keys named in @SerializedName; memberIds becomes a list and c_code
 * fills countryCode. The same fields move between Android components through a Parcel. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them. That order puts
 * countryCode straight after phone, not in declaration order, so any new field must go into both
 * methods at the same position. getPhoneWithCode builds a dialable number; every other accessor
 * just gets or sets a field.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FamilyMeeting implements Parcelable {

    /**
     * Android unparcels this type through this public static CREATOR. newArray returns an array of
     * the requested size whose slots are all null.
     */
    public static final Creator<FamilyMeeting> CREATOR = new Creator<FamilyMeeting>() {
        @Override
        public FamilyMeeting createFromParcel(Parcel in) {
            return new FamilyMeeting(in);
        }

        @Override
        public FamilyMeeting[] newArray(int size) {
            return new FamilyMeeting[size];
        }
    };
    @SerializedName("address")
    String address;
    @SerializedName("family_name")
    String family_name;
    @SerializedName("first_name")
    String first_name;
    @SerializedName("phone")
    String phone;
    @SerializedName("email")
    String email;
    @SerializedName("date")
    String date;
    @SerializedName("time")
    String time;
    @SerializedName("attend_count")
    String attend_count;
    @SerializedName("profile")
    String profile;
    @SerializedName("note")
    String note;
    @SerializedName("m_id")
    String m_id;
    @SerializedName("diocese_id")
    String diocese_id;
    @SerializedName("fgalogin")
    String fgalogin;
    @SerializedName("memberIds")
    List<String> memberIds;
    /**
     * This is the only field whose Java name differs from its JSON key.
     */
    @SerializedName("c_code")
    String countryCode;

    /**
     * Gson can build the object through this no-arg constructor. Every field starts null until
     * Gson or the setters fill it.
     */
    public FamilyMeeting() {
    }

    /**
     * Every field here is a String except the last, so reading in a different order from
     * writeToParcel would not fail. It would silently put values into the wrong fields, for
     * example swapping phone and countryCode.
     */
    protected FamilyMeeting(Parcel in) {
        address = in.readString();
        family_name = in.readString();
        first_name = in.readString();
        phone = in.readString();
        countryCode = in.readString();
        email = in.readString();
        date = in.readString();
        time = in.readString();
        attend_count = in.readString();
        profile = in.readString();
        note = in.readString();
        m_id = in.readString();
        diocese_id = in.readString();
        fgalogin = in.readString();
        // This mirrors the writeStringList call, which is the last write, so it must stay the last
        // read.
        memberIds = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(family_name);
        dest.writeString(first_name);
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeString(email);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(attend_count);
        dest.writeString(profile);
        dest.writeString(note);
        dest.writeString(m_id);
        dest.writeString(diocese_id);
        dest.writeString(fgalogin);
        dest.writeStringList(memberIds);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and a string list, with no file
        // descriptors.
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getPhone() {
        return phone;
    }

    /**
     * When countryCode is null or empty, the prefix falls back to "91", and no plus sign or
     * separator is added. For example, countryCode null with phone "9876543210" gives
     * "919876543210", and countryCode "1" with phone "5551234" gives "15551234".
     */
    public String getPhoneWithCode() {
        return (!TextUtils.isEmpty(countryCode) ? countryCode : "91") + phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAttend_count() {
        return attend_count;
    }

    public void setAttend_count(String attend_count) {
        this.attend_count = attend_count;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public void setDiocese_id(String diocese_id) {
        this.diocese_id = diocese_id;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }

    public String getFgalogin() {
        return fgalogin;
    }

    public void setFgalogin(String fgalogin) {
        this.fgalogin = fgalogin;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
