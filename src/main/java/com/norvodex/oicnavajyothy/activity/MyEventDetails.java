/*
 * Holds an event's last registration date and its remarks as two strings. Gson fills it from JSON,
 * code can build it with the two-argument constructor, or Android can pass it between components
 * as a Parcelable.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MyEventDetails implements Parcelable {
    protected MyEventDetails(Parcel in) {
        last_reg_date = in.readString();
        remarks = in.readString();
    }

    public MyEventDetails() {
    }

    /**
     * Takes the date first and the remarks second. Both are stored as given, null included.
     */
    public MyEventDetails(String last_reg_date, String reamrks) {
        this.last_reg_date = last_reg_date;
        this.remarks = reamrks;
    }

    public static final Creator<MyEventDetails> CREATOR = new Creator<MyEventDetails>() {
        @Override
        public MyEventDetails createFromParcel(Parcel in) {
            return new MyEventDetails(in);
        }

        @Override
        public MyEventDetails[] newArray(int size) {
            return new MyEventDetails[size];
        }
    };

    @SerializedName("last_reg_date")
    String last_reg_date;
    @SerializedName("remarks")
    String remarks;

    public String getLast_reg_date() {
        return last_reg_date;
    }

    public void setLast_reg_date(String last_reg_date) {
        this.last_reg_date = last_reg_date;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // last_reg_date goes first and remarks second, the order the Parcel constructor reads
        // them. Swapping the order on one side only would exchange the two values.
        dest.writeString(last_reg_date);
        dest.writeString(remarks);
    }
}
