/*
 * Maps one roll-call row from a Gson response: the weekday, parish, diocese, class, section and
 * language, then a student's id, name, photo and contacts, plus the attendance value, which starts
 * at "0" and is the only field a setter can change. getPhoneWithCode adds a country code to the
 * phone for calling or messaging.
 */
package com.norvodex.oicnavajyothy.activity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TeacherRollClass {

    @SerializedName("weekday")
    String weekday;
    @SerializedName("parish_id")
    String parish_id;
    @SerializedName("diocese_id")
    String diocese_id;
    /**
     * The JSON key "class" is a Java keyword, so it is mapped onto a field with a different name.
     */
    @SerializedName("class")
    String teacherClass;
    @SerializedName("section")
    String section;
    @SerializedName("lang")
    String lang;
    @SerializedName("student_id")
    String student_id;
    /**
     * Gson keeps this "0" when the response has no "value" key, because it builds the object
     * through the class's no-argument constructor; an explicit JSON null still overwrites it.
     */
    @SerializedName("value")
    String value = "0";
    @SerializedName("name")
    String name;
    @SerializedName("photo")
    String photo;
    @SerializedName("email")
    String email;
    @SerializedName("phone")
    String phone;
    @SerializedName("c_code")
    String countryCode;

    public String getWeekday() {
        return weekday;
    }

    public String getParish_id() {
        return parish_id;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public String getTeacherClass() {
        return teacherClass;
    }

    public String getSection() {
        return section;
    }

    public String getLang() {
        return lang;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getValue() {
        return value;
    }

    /**
     * The only setter here, so the value is the one field meant to change after parsing; it is
     * stored as given, without checks.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Puts "91" in front when countryCode is null or empty, otherwise the code itself: code "44"
     * with phone "7700900123" gives "447700900123".
     */
    public String getPhoneWithCode() {
        return (TextUtils.isEmpty(countryCode) ? "91" : countryCode) + phone;
    }
}
