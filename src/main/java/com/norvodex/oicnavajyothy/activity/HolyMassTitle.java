/*
 * An id and title pair filled from the JSON keys id and title, which can be passed between screens
 * in an Intent or Bundle through Parcelable. Its toString returns the title, so widgets that show
 * objects through toString display the title.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HolyMassTitle implements Parcelable {

    @SerializedName("id")
    String id;

    @SerializedName("title")
    private String title;

    /**
     * Reads id, then title, in the same order writeToParcel writes them; changing one order
     * without the other would swap the two values.
     */
    protected HolyMassTitle(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public static final Creator<HolyMassTitle> CREATOR = new Creator<HolyMassTitle>() {
        @Override
        public HolyMassTitle createFromParcel(Parcel in) {
            return new HolyMassTitle(in);
        }

        @Override
        public HolyMassTitle[] newArray(int size) {
            return new HolyMassTitle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the title alone, which is null when the JSON had no title.
     */
    @Override
    public String toString() {
        return title;
    }
}
