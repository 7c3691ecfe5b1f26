/*
 * Carries one downloadable record whose title, category, class, medium and doc fields Gson fills
 * from the JSON keys named in the annotations, plus an expanded flag that has no such annotation.
 * The object can cross Android component boundaries as a Parcelable: writeToParcel writes the five
 * strings and then the flag as one byte, and the Parcel constructor, reached through CREATOR,
 * reads them back in exactly that order.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CatechismDownload implements Parcelable {
    @SerializedName("title")
    String title;
    @SerializedName("category")
    String category;
    @SerializedName("class")
    String teacherClass;
    @SerializedName("medium")
    String medium;
    @SerializedName("doc")
    String doc;

    private boolean expanded;

    /**
     * Reads fields in the same order writeToParcel writes them; adding a field means inserting it
     * at the same position in both, or every later field is read shifted.
     */
    protected CatechismDownload(Parcel in) {
        title = in.readString();
        category = in.readString();
        teacherClass = in.readString();
        medium = in.readString();
        doc = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        expanded = in.readByte() != 0;
    }

    public static final Creator<CatechismDownload> CREATOR = new Creator<CatechismDownload>() {
        @Override
        public CatechismDownload createFromParcel(Parcel in) {
            return new CatechismDownload(in);
        }

        @Override
        public CatechismDownload[] newArray(int size) {
            return new CatechismDownload[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(category);
        dest.writeString(teacherClass);
        dest.writeString(medium);
        dest.writeString(doc);
        dest.writeByte((byte) (expanded ? 1 : 0));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTeacherClass() {
        return teacherClass;
    }

    public void setTeacherClass(String teacherClass) {
        this.teacherClass = teacherClass;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
