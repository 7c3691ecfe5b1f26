/*
 * Holds the four strings of a profile card (name, photo and two text lines) and implements
 * Parcelable so a Profile can travel in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class Profile implements Parcelable {

    String name;
    String photo;
    String lineOne;
    String lineTwo;

    public Profile() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; changing one order without
     * the other would put each value into the wrong field.
     */
    protected Profile(Parcel in) {
        name = in.readString();
        photo = in.readString();
        lineOne = in.readString();
        lineTwo = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR; the platform calls createFromParcel to rebuild a
     * Profile, and newArray to allocate arrays of them.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLineOne() {
        return lineOne;
    }

    public void setLineOne(String lineOne) {
        this.lineOne = lineOne;
    }

    public String getLineTwo() {
        return lineTwo;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(lineOne);
        dest.writeString(lineTwo);
    }
}
