/*
 * Carries one event document's title and attachment value. Gson fills it from the JSON keys title
 * and attach, and as a Parcelable it can travel between Android components.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MyEventDocument implements Parcelable {
    /**
     * The reads must follow writeToParcel's order, title then attach; swapping either side would
     * put each value into the other field.
     */
    protected MyEventDocument(Parcel in) {
        title = in.readString();
        attach = in.readString();
    }

    public static final Creator<MyEventDocument> CREATOR = new Creator<MyEventDocument>() {
        @Override
        public MyEventDocument createFromParcel(Parcel in) {
            return new MyEventDocument(in);
        }

        @Override
        public MyEventDocument[] newArray(int size) {
            return new MyEventDocument[size];
        }
    };

    @SerializedName("title")
    String title;
    @SerializedName("attach")
    String attach;

    public String getTitle() {
        return title;
    }

    public String getAttach() {
        return attach;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(attach);
    }
}
