/*
 * Models one catechism lesson as Gson parses it from JSON: date, Sunday number, title, writer,
 * photo, class, language and description. It moves between components as a Parcelable. Besides the
 * server fields it keeps an expanded flag so a list can remember whether a row is open, and that
 * flag travels through parcels with the rest.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentLession implements Parcelable

{


    /**
     * Has no SerializedName. It stays false unless the JSON carries a key literally named
     * expanded, and setExpanded changes it afterwards.
     */
    private boolean expanded;

    @SerializedName("h_date")
    String h_date;
    @SerializedName("sunday_no")
    String sunday_no;
    @SerializedName("h_title")
    String h_title;
    @SerializedName("h_writer")
    String h_writer;
    @SerializedName("h_photo")
    String h_photo;
    /**
     * The JSON key class is a Java keyword, so it is bound to teacherClass instead.
     */
    @SerializedName("class")
    String teacherClass;
    @SerializedName("lang")
    String lang;
    @SerializedName("desc")
    String desc;


    /**
     * The only constructor reads from a parcel. Its reads must follow writeToParcel's order: eight
     * strings in field order, then the flag byte.
     */
    protected StudentLession(Parcel in) {
        h_date = in.readString();
        sunday_no = in.readString();
        h_title = in.readString();
        h_writer = in.readString();
        h_photo = in.readString();
        teacherClass = in.readString();
        lang = in.readString();
        desc = in.readString();
        expanded = in.readByte() != 0;
    }

    public static final Creator<StudentLession> CREATOR = new Creator<StudentLession>() {
        @Override
        public StudentLession createFromParcel(Parcel in) {
            return new StudentLession(in);
        }

        @Override
        public StudentLession[] newArray(int size) {
            return new StudentLession[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(h_date);
        dest.writeString(sunday_no);
        dest.writeString(h_title);
        dest.writeString(h_writer);
        dest.writeString(h_photo);
        dest.writeString(teacherClass);
        dest.writeString(lang);
        dest.writeString(desc);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (expanded ? 1 : 0));
    }

    public String getH_date() {
        return h_date;
    }

    public void setH_date(String h_date) {
        this.h_date = h_date;
    }

    public String getSunday_no() {
        return sunday_no;
    }

    public void setSunday_no(String sunday_no) {
        this.sunday_no = sunday_no;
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

    public String getH_photo() {
        return h_photo;
    }

    public void setH_photo(String h_photo) {
        this.h_photo = h_photo;
    }

    public String getTeacherClass() {
        return teacherClass;
    }

    public void setTeacherClass(String teacherClass) {
        this.teacherClass = teacherClass;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
