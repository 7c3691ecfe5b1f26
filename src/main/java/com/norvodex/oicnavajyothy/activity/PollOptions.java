/*
 * Represents one poll choice: its id, its label text and whether it is selected. Gson fills it,
 * and it passes between components as a Parcelable.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PollOptions implements Parcelable {


    @SerializedName("op_id")
    String op_id;

    @SerializedName("option")
    String option;

    protected PollOptions(Parcel in) {
        op_id = in.readString();
        option = in.readString();
        // The flag travels as one byte, and any non-zero byte reads back as true, which matches
        // the 1 or 0 written in writeToParcel.
        selected = in.readByte()!=0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(op_id);
        dest.writeString(option);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PollOptions> CREATOR = new Creator<PollOptions>() {
        @Override
        public PollOptions createFromParcel(Parcel in) {
            return new PollOptions(in);
        }

        @Override
        public PollOptions[] newArray(int size) {
            return new PollOptions[size];
        }
    };

    public String getOp_id() {
        return op_id;
    }

    public void setOp_id(String op_id) {
        this.op_id = op_id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Mapped from the "selected" JSON key; PollModel.getSelectedOption scans this flag to find the
     * chosen option.
     */
    @SerializedName("selected")
    boolean selected;
}
