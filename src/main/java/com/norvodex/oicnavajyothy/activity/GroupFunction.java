/*
 * Gson-mapped, Parcelable record of a representative's name, designation, phone, email and photo,
 * plus a country code taken from the c_code key. Outside code can only read the representative
 * fields; countryCode is the one field with a setter. getPhoneWithCode joins the country code and
 * the phone number.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GroupFunction implements Parcelable {


    public static final Parcelable.Creator<GroupFunction> CREATOR = new Parcelable.Creator<GroupFunction>() {
        @Override
        public GroupFunction createFromParcel(Parcel in) {
            return new GroupFunction(in);
        }

        @Override
        public GroupFunction[] newArray(int size) {
            return new GroupFunction[size];
        }
    };
    @SerializedName("rep_name")
    String rep_name;
    @SerializedName("rep_desig")
    String rep_desig;
    @SerializedName("rep_phone")
    String rep_phone;
    @SerializedName("rep_email")
    String rep_email;
    @SerializedName("rep_photo")
    String rep_photo;
    @SerializedName("c_code")
    String countryCode;

    public GroupFunction() {
    }

    /**
     * The read order must match writeToParcel exactly, including countryCode placed between
     * rep_phone and rep_email. Because every field is a String, a mismatch would shift values into
     * the wrong fields without any error.
     */
    protected GroupFunction(Parcel in) {
        rep_name = in.readString();
        rep_desig = in.readString();
        rep_phone = in.readString();
        countryCode = in.readString();
        rep_email = in.readString();
        rep_photo = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rep_name);
        dest.writeString(rep_desig);
        dest.writeString(rep_phone);
        dest.writeString(countryCode);
        dest.writeString(rep_email);
        dest.writeString(rep_photo);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getRep_name() {
        return rep_name;
    }

    public String getRep_desig() {
        return rep_desig;
    }

    public String getRep_phone() {
        return rep_phone;
    }

    /**
     * Uses "91" when countryCode is null or empty. For example, rep_phone "9000000000" with no
     * code gives "919000000000", and with code "44" gives "449000000000".
     */
    public String getPhoneWithCode() {
        return (!TextUtils.isEmpty(countryCode) ? countryCode : "91") + rep_phone;
    }

    public String getRep_email() {
        return rep_email;
    }

    public String getRep_photo() {
        return rep_photo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
