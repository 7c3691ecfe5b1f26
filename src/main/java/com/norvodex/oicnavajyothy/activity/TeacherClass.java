/*
 * Holds the class, section and language that identify a teacher's class. Gson fills it from the
 * JSON keys "class", "section" and "lang", and it is passed between activities as a Parcelable
 * intent extra.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TeacherClass implements Parcelable {
    /**
     * Rebuilds instances from a Parcel, and creates arrays of them, for the Android framework.
     */
    public static final Creator<TeacherClass> CREATOR = new Creator<TeacherClass>() {
        @Override
        public TeacherClass createFromParcel(Parcel in) {
            return new TeacherClass(in);
        }

        @Override
        public TeacherClass[] newArray(int size) {
            return new TeacherClass[size];
        }
    };
    /**
     * Mapped to the JSON key "class", which cannot be used as a Java field name.
     */
    @SerializedName("class")
    String teacherClass;
    @SerializedName("section")
    String section;
    @SerializedName("lang")
    String lang;

    /**
     * Reads in the same order writeToParcel writes (class, section, lang); changing either order
     * would mix up the fields.
     */
    protected TeacherClass(Parcel in) {
        teacherClass = in.readString();
        section = in.readString();
        lang = in.readString();
    }

    /**
     * Leaves all three fields null until they are set.
     */
    public TeacherClass() {
    }


    @Override
    public int describeContents() {
        // The object holds no file descriptors, so it reports 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teacherClass);
        dest.writeString(section);
        dest.writeString(lang);
    }

    public String getTeacherClass() {
        return teacherClass;
    }

    public void setTeacherClass(String teacherClass) {
        this.teacherClass = teacherClass;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
