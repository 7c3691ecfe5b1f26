/*
 * Parcelable holder for a list of HolyMassTitle entries that Gson fills from the JSON key title,
 * so the list can be passed between Android components.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HolyMassModel implements Parcelable {

    @SerializedName("title")
    private ArrayList<HolyMassTitle> title;

    protected HolyMassModel(Parcel in) {
        // Reads the list back in the same order that writeToParcel writes it; the two must stay
        // paired.
        title = in.createTypedArrayList(HolyMassTitle.CREATOR);
    }

    public static final Creator<HolyMassModel> CREATOR = new Creator<HolyMassModel>() {
        @Override
        public HolyMassModel createFromParcel(Parcel in) {
            return new HolyMassModel(in);
        }

        @Override
        public HolyMassModel[] newArray(int size) {
            return new HolyMassModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(title);
    }

    public ArrayList<HolyMassTitle> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<HolyMassTitle> title) {
        this.title = title;
    }
}
