/*
 * Holds one reading parsed from the JSON keys title, prayer and desc, and can be passed between
 * components as a Parcelable.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ReadingModel implements Parcelable {

    @SerializedName("title")
    String title;

    @SerializedName("prayer")
    String prayer;

    @SerializedName("desc")
    String desc;

    public ReadingModel() {

    }

    /**
     * Fields must be read in the same order writeToParcel writes them: title, prayer, desc.
     */
    protected ReadingModel(Parcel in) {
        this.title = in.readString();
        this.prayer = in.readString();
        this.desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(prayer);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReadingModel> CREATOR = new Creator<ReadingModel>() {
        @Override
        public ReadingModel createFromParcel(Parcel in) {
            return new ReadingModel(in);
        }

        @Override
        public ReadingModel[] newArray(int size) {
            return new ReadingModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        // Prefers the prayer text and falls back to the description when prayer is null or empty;
        // if both are missing the result is desc, possibly null.
        return !TextUtils.isEmpty(prayer) ? prayer : desc;
    }
}
