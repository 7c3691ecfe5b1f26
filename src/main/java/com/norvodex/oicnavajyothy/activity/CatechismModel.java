/*
 * Describes one person record, carrying contact details, class, division, medium, absence and mark
 * strings, two integer counts and two image URLs, all mapped by Gson from the JSON keys in the
 * annotations. The public no-argument constructor lets Gson or callers create an empty instance,
 * while the Parcel constructor rebuilds an instance that writeToParcel flattened, so it can travel
 * between Android components. getPhoneWithCode joins a country code to the phone number.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CatechismModel implements Parcelable {
    @SerializedName("name")
    String name;
    @SerializedName("email")
    String email;
    @SerializedName("phone")
    String phone;

    /**
     * Declared ahead of its field; countryCode is filled from the c_code JSON key.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @SerializedName("c_code")
    String countryCode;
    @SerializedName("mclass")
    String mclass;
    @SerializedName("division")
    String division;
    @SerializedName("medium")
    String medium;
    @SerializedName("absent")
    String absent;
    @SerializedName("absent1")
    String absent1;
    @SerializedName("totalmarks")
    String totalmarks;
    @SerializedName("termmarks")
    String termmarks;
    /**
     * Numeric JSON fields; a key missing from the JSON leaves them at 0 after Gson parsing.
     */
    @SerializedName("count_lesson")
    int count_lesson;
    @SerializedName("count_dwl")
    int count_dwl;
    @SerializedName("studentImageUrl")
    String studentImageUrl;
    @SerializedName("teacherImageUrl")
    String teacherImageUrl;

    /**
     * Reads thirteen strings and two ints in the exact sequence writeToParcel writes them: the
     * eleven strings from name through termmarks, then the two counts, then the two image URLs.
     * Reordering either side, or adding a field to only one, shifts every later read onto the
     * wrong field.
     */
    public CatechismModel(Parcel in) {
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        countryCode = in.readString();
        mclass = in.readString();
        division = in.readString();
        medium = in.readString();
        absent = in.readString();
        absent1 = in.readString();
        totalmarks = in.readString();
        termmarks = in.readString();
        count_lesson = in.readInt();
        count_dwl = in.readInt();
        studentImageUrl = in.readString();
        teacherImageUrl = in.readString();
    }

    /**
     * Creates an empty instance with all strings null and both counts 0, to be filled by Gson or
     * by setters.
     */
    public CatechismModel() { }

    public static final Creator<CatechismModel> CREATOR = new Creator<CatechismModel>() {
        @Override
        public CatechismModel createFromParcel(Parcel in) {
            return new CatechismModel(in);
        }

        @Override
        public CatechismModel[] newArray(int size) {
            return new CatechismModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor's order; the ints sit between termmarks and studentImageUrl,
     * so they must be read with readInt at that same point.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeString(mclass);
        dest.writeString(division);
        dest.writeString(medium);
        dest.writeString(absent);
        dest.writeString(absent1);
        dest.writeString(totalmarks);
        dest.writeString(termmarks);
        dest.writeInt(count_lesson);
        dest.writeInt(count_dwl);
        dest.writeString(studentImageUrl);
        dest.writeString(teacherImageUrl);
    }

    public String getTeacherImageUrl() {
        return teacherImageUrl;
    }

    public void setTeacherImageUrl(String teacherImageUrl) {
        this.teacherImageUrl = teacherImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }
    /**
     * Prefixes countryCode, or the literal "91" when countryCode is null or empty, directly before
     * phone with no separator. Example: countryCode "44" and phone "7700" give "447700"; a null
     * countryCode with the same phone gives "917700". A null phone is appended as the text null.
     */
    public String getPhoneWithCode() {
        return (!TextUtils.isEmpty(countryCode) ? countryCode : "91")+phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMclass() {
        return mclass;
    }

    public void setMclass(String mclass) {
        this.mclass = mclass;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getAbsent1() {
        return absent1;
    }

    public void setAbsent1(String absent1) {
        this.absent1 = absent1;
    }

    public String getTotalmarks() {
        return totalmarks;
    }

    public void setTotalmarks(String totalmarks) {
        this.totalmarks = totalmarks;
    }

    public String getTermmarks() {
        return termmarks;
    }

    public void setTermmarks(String termmarks) {
        this.termmarks = termmarks;
    }

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public void setStudentImageUrl(String studentImageUrl) {
        this.studentImageUrl = studentImageUrl;
    }

    public int getCount_lesson() {
        return count_lesson;
    }

    public void setCount_lesson(int count_lesson) {
        this.count_lesson = count_lesson;
    }

    public int getCount_dwl() {
        return count_dwl;
    }

    public void setCount_dwl(int count_dwl) {
        this.count_dwl = count_dwl;
    }
}
