/*
 * Holds one family entry from the directory JSON. Gson fills its six string fields by their
 * @SerializedName keys through the public no-argument constructor. It also implements Parcelable
 * so entries can be passed between Android components. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, because a Parcel stores values by position, not by
 * name.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FamilyDirectoryMember implements Parcelable{
    /**
     * Gson uses this constructor; any key missing from the JSON leaves its field null.
     */
    public FamilyDirectoryMember() {}

    @SerializedName("family_photo")
    String family_photo;

    @SerializedName("name")
    String name;

    @SerializedName("first_name")
    String first_name;

    @SerializedName("native_parish")
    String native_parish;

    @SerializedName("pres_email")
    String pres_email;

    @SerializedName("pres_phone")
    String pres_phone;

    public String getFamily_photo() {
        return family_photo;
    }

    public void setFamily_photo(String family_photo) {
        this.family_photo = family_photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getNative_parish() {
        return native_parish;
    }

    public void setNative_parish(String native_parish) {
        this.native_parish = native_parish;
    }

    public String getPres_email() {
        return pres_email;
    }

    public void setPres_email(String pres_email) {
        this.pres_email = pres_email;
    }

    public String getPres_phone() {
        return pres_phone;
    }

    public void setPres_phone(String pres_phone) {
        this.pres_phone = pres_phone;
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed order: photo, name, first name, native parish, email,
        // phone; null strings pass through writeString and readString unchanged.
        dest.writeString(this.family_photo);
        dest.writeString(this.name);
        dest.writeString(this.first_name);
        dest.writeString(this.native_parish);
        dest.writeString(this.pres_email);
        dest.writeString(this.pres_phone);
    }

    /**
     * Must read in exactly the write order, or values would land in the wrong fields.
     */
    protected FamilyDirectoryMember(Parcel in) {
        this.family_photo = in.readString();
        this.name = in.readString();
        this.first_name = in.readString();
        this.native_parish = in.readString();
        this.pres_email = in.readString();
        this.pres_phone = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild single entries and arrays of entries from a
     * Parcel.
     */
    public static final Parcelable.Creator<FamilyDirectoryMember> CREATOR = new Parcelable.Creator<FamilyDirectoryMember>() {
        @Override
        public FamilyDirectoryMember createFromParcel(Parcel source) {
            return new FamilyDirectoryMember(source);
        }

        @Override
        public FamilyDirectoryMember[] newArray(int size) {
            return new FamilyDirectoryMember[size];
        }
    };
}
