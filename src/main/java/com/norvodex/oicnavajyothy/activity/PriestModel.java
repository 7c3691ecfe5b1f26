/*
 * Holds one priest's contact and profile details. Gson maps JSON keys to the fields through the
 * SerializedName annotations. The Parcelable methods write and read all eight fields as strings in
 * one fixed order, so the object can travel in a Parcel. getPhoneWithCode builds the number that
 * the contact actions use.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PriestModel implements Parcelable {

    @SerializedName("name")
    String name;

    @SerializedName("priest_photo")
    String priest_photo;

    @SerializedName("phone")
    String phone;

    /**
     * Optional dialing prefix from the key c_code; getPhoneWithCode falls back to 91 when it is
     * empty.
     */
    @SerializedName("c_code")
    String countryCode;

    @SerializedName("email")
    String email;

    @SerializedName("profile")
    String profile;

    @SerializedName("diocese_name")
    String diocese_name;

    @SerializedName("obituary")
    String obituary;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    protected PriestModel(Parcel in) {
        name = in.readString();
        priest_photo = in.readString();
        phone = in.readString();
        countryCode = in.readString();
        email = in.readString();
        profile = in.readString();
        diocese_name = in.readString();
        obituary = in.readString();
    }

    public PriestModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(priest_photo);
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeString(email);
        dest.writeString(profile);
        dest.writeString(diocese_name);
        dest.writeString(obituary);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are returned.
        return 0;
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PriestModel> CREATOR = new Creator<PriestModel>() {
        @Override
        public PriestModel createFromParcel(Parcel in) {
            return new PriestModel(in);
        }

        @Override
        public PriestModel[] newArray(int size) {
            return new PriestModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriest_photo() {
        return priest_photo;
    }

    public void setPriest_photo(String priest_photo) {
        this.priest_photo = priest_photo;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneWithCode() {
        // Prefixes the country code, or 91 when that is null or empty, with no separator: an empty
        // code and phone "9876543210" give "919876543210". By Java string concatenation, a null
        // phone is appended as the text "null".
        return ((!TextUtils.isEmpty(countryCode)) ? countryCode : "91")+phone;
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

    public String getDiocese_name() {
        return diocese_name;
    }

    public void setDiocese_name(String diocese_name) {
        this.diocese_name = diocese_name;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getObituary() {
        return obituary;
    }

    public void setObituary(String obituary) {
        this.obituary = obituary;
    }
}
