/*
 * A Parcelable record of six strings that Gson fills from JSON through the SerializedName keys.
 * The parcel constructor reads the fields in the same order writeToParcel writes them: cal_time,
 * event_date, title, cal_url, attachment, desc. Keeping that order identical on both sides is what
 * lets a parcelled object come back intact.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ParishAnnouncement implements Parcelable {
    /**
     * Each JSON key matches its field name, so renaming a field needs its annotation kept.
     */
    @SerializedName("cal_time")
    String cal_time;
    @SerializedName("event_date")
    String event_date;
    @SerializedName("title")
    String title;
    @SerializedName("cal_url")
    String cal_url;
    @SerializedName("attachment")
    String attachment;
    @SerializedName("desc")
    String desc;

    public ParishAnnouncement() {
    }


    /**
     * The read order must stay in step with writeToParcel; a mismatch would put each later string
     * into the wrong field.
     */
    protected ParishAnnouncement(Parcel in) {
        cal_time = in.readString();
        event_date = in.readString();
        title = in.readString();
        cal_url = in.readString();
        attachment = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cal_time);
        dest.writeString(event_date);
        dest.writeString(title);
        dest.writeString(cal_url);
        dest.writeString(attachment);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks for this static CREATOR field by name to rebuild instances and to create
     * arrays of them.
     */
    public static final Creator<ParishAnnouncement> CREATOR = new Creator<ParishAnnouncement>() {
        @Override
        public ParishAnnouncement createFromParcel(Parcel in) {
            return new ParishAnnouncement(in);
        }

        @Override
        public ParishAnnouncement[] newArray(int size) {
            return new ParishAnnouncement[size];
        }
    };

    public String getCal_time() {
        return cal_time;
    }

    public void setCal_time(String cal_time) {
        this.cal_time = cal_time;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCal_url() {
        return cal_url;
    }

    public void setCal_url(String cal_url) {
        this.cal_url = cal_url;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
