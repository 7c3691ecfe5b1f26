/*
 * Holds one event's Title, Desc, Date and Time strings. SEventsListAdapter shows Title in the
 * group header and shows Date, Time and Desc in the single detail row.
 */
package com.norvodex.oicnavajyothy.activity;

public class SEvents {

    String Title,Desc, Date, Time;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }
}
