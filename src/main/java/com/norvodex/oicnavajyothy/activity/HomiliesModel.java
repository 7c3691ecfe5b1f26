/*
 * Holds one homily record, parsed by Gson from the JSON keys named in the annotations, and carries
 * it between activities as a Parcelable. HomiliesAdapter parcels whole lists of these into an
 * intent, and HomiliesDetailsActivity rebuilds them through CREATOR. All seven fields are strings,
 * including the type code and the URL.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomiliesModel implements Parcelable {
    @SerializedName("h_date")
    String h_date;
    @SerializedName("h_title")
    String h_title;
    @SerializedName("h_writer")
    String h_writer;
    /**
     * String type code; HomiliesDetailsActivity treats "1" and "2" as video entries.
     */
    @SerializedName("htype")
    String htype;
    @SerializedName("hurl")
    String hurl;
    @SerializedName("h_image")
    String h_image;
    @SerializedName("desc")
    String desc;

    /**
     * No-argument constructor for building an instance without a parcel, such as by Gson or
     * through the setters.
     */
    public HomiliesModel() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one place but not the other shifts every later value.
     */
    protected HomiliesModel(Parcel in) {
        h_date = in.readString();
        h_title = in.readString();
        h_writer = in.readString();
        htype = in.readString();
        hurl = in.readString();
        h_image = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(h_date);
        dest.writeString(h_title);
        dest.writeString(h_writer);
        dest.writeString(htype);
        dest.writeString(hurl);
        dest.writeString(h_image);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        // Zero, since the parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Static factory Android needs to rebuild single instances and arrays when unparcelling, as
     * getParcelableArrayList does.
     */
    public static final Creator<HomiliesModel> CREATOR = new Creator<HomiliesModel>() {
        @Override
        public HomiliesModel createFromParcel(Parcel in) {
            return new HomiliesModel(in);
        }

        @Override
        public HomiliesModel[] newArray(int size) {
            return new HomiliesModel[size];
        }
    };

    public String getH_date() {
        return h_date;
    }

    public void setH_date(String h_date) {
        this.h_date = h_date;
    }

    public String getH_title() {
        return h_title;
    }

    public void setH_title(String h_title) {
        this.h_title = h_title;
    }

    public String getH_writer() {
        return h_writer;
    }

    public void setH_writer(String h_writer) {
        this.h_writer = h_writer;
    }

    public String getHtype() {
        return htype;
    }

    public void setHtype(String htype) {
        this.htype = htype;
    }

    public String getHurl() {
        return hurl;
    }

    public void setHurl(String hurl) {
        this.hurl = hurl;
    }

    public String getH_image() {
        return h_image;
    }

    public void setH_image(String h_image) {
        this.h_image = h_image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
