/*
 * A Parcelable record for one row of parish data that Gson can fill from JSON through the
 * SerializedName keys. The parcel constructor and writeToParcel move 17 strings and then 3 boolean
 * flags, in one fixed order that both sides must keep. getPhoneWithCode derives a dialable number
 * from countryCode and phone.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Parish implements Parcelable
{

    /**
     * The JSON key names match the field names, except c_code, which fills countryCode.
     */
    @SerializedName("parish_id")
    String parish_id;
    @SerializedName("diocese_id")
    String diocese_id;
    @SerializedName("parish_name")
    String parish_name;
    @SerializedName("diocese_name")
    String diocese_name;
    @SerializedName("location")
    String location;
    @SerializedName("address")
    String address;
    @SerializedName("off_email")
    String off_email;
    @SerializedName("off_phone")
    String off_phone;
    @SerializedName("p_website")
    String p_website;
    @SerializedName("g_map")
    String g_map;
    @SerializedName("priest_name")
    String priest_name;
    @SerializedName("designation")
    String designation;
    @SerializedName("phone")
    String phone;
    /**
     * Holds the JSON "c_code" value; getPhoneWithCode falls back to a fixed prefix when it is
     * empty.
     */
    @SerializedName("c_code")
    String countryCode;
    @SerializedName("email")
    String email;
    @SerializedName("priest_profile")
    String priest_profile;
    @SerializedName("priest_photo")
    String priest_photo;
    /**
     * These flags have no SerializedName, so Gson matches them by field name. They are kept across
     * parcelling so that a restored object has the same flags.
     */
    private boolean header;
    private boolean no_data;
    private boolean memberButton;

    public Parish() {
    }


    /**
     * Reads the fields in the exact order writeToParcel wrote them. Adding, removing or reordering
     * a field on one side only would shift every later value into the wrong field.
     */
    protected Parish(Parcel in) {
        parish_id = in.readString();
        diocese_id = in.readString();
        parish_name = in.readString();
        diocese_name = in.readString();
        location = in.readString();
        address = in.readString();
        off_email = in.readString();
        off_phone = in.readString();
        p_website = in.readString();
        g_map = in.readString();
        priest_name = in.readString();
        designation = in.readString();
        phone = in.readString();
        countryCode = in.readString();
        email = in.readString();
        priest_profile = in.readString();
        priest_photo = in.readString();
        // Each boolean travels as one byte: nonzero reads back as true and zero as false.
        header = in.readByte() != 0;
        no_data = in.readByte() != 0;
        memberButton = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parish_id);
        dest.writeString(diocese_id);
        dest.writeString(parish_name);
        dest.writeString(diocese_name);
        dest.writeString(location);
        dest.writeString(address);
        dest.writeString(off_email);
        dest.writeString(off_phone);
        dest.writeString(p_website);
        dest.writeString(g_map);
        dest.writeString(priest_name);
        dest.writeString(designation);
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeString(email);
        dest.writeString(priest_profile);
        dest.writeString(priest_photo);
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeByte((byte) (no_data ? 1 : 0));
        dest.writeByte((byte) (memberButton ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks for this static CREATOR field by name to rebuild a Parish and to create arrays
     * of it.
     */
    public static final Creator<Parish> CREATOR = new Creator<Parish>() {
        @Override
        public Parish createFromParcel(Parcel in) {
            return new Parish(in);
        }

        @Override
        public Parish[] newArray(int size) {
            return new Parish[size];
        }
    };

    public String getParish_id() {
        return parish_id;
    }

    public void setParish_id(String parish_id) {
        this.parish_id = parish_id;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public void setDiocese_id(String diocese_id) {
        this.diocese_id = diocese_id;
    }

    public String getParish_name() {
        return parish_name;
    }

    public void setParish_name(String parish_name) {
        this.parish_name = parish_name;
    }

    public String getDiocese_name() {
        return diocese_name;
    }

    public void setDiocese_name(String diocese_name) {
        this.diocese_name = diocese_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOff_email() {
        return off_email;
    }

    public void setOff_email(String off_email) {
        this.off_email = off_email;
    }

    public String getOff_phone() {
        return off_phone;
    }

    public void setOff_phone(String off_phone) {
        this.off_phone = off_phone;
    }

    public String getP_website() {
        return p_website;
    }

    public void setP_website(String p_website) {
        this.p_website = p_website;
    }

    public String getG_map() {
        return g_map;
    }

    public void setG_map(String g_map) {
        this.g_map = g_map;
    }

    public String getPriest_name() {
        return priest_name;
    }

    public void setPriest_name(String priest_name) {
        this.priest_name = priest_name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Joins the prefix and phone with no separator: countryCode "44" and phone "987" give "44987",
     * while a null or empty countryCode gives "91987".
     */
    public String getPhoneWithCode() {
        String code = "91";
        if (!TextUtils.isEmpty(countryCode))
            code = countryCode;
        return code + phone;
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

    public String getPriest_profile() {
        return priest_profile;
    }

    public void setPriest_profile(String priest_profile) {
        this.priest_profile = priest_profile;
    }

    public String getPriest_photo() {
        return priest_photo;
    }

    public void setPriest_photo(String priest_photo) {
        this.priest_photo = priest_photo;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isNo_data() {
        return no_data;
    }

    public void setNo_data(boolean no_data) {
        this.no_data = no_data;
    }

    public boolean isMemberButton() {
        return memberButton;
    }

    public void setMemberButton(boolean memberButton) {
        this.memberButton = memberButton;
    }
}
