/*
 * A read-only holder for one live video's title, link, date and start time, with the AM/PM part
 * kept apart from the time; the class declares no setters.
 */
package com.norvodex.oicnavajyothy.activity;

public class LiveVideo {

    String title;
    String url;
    String from_date;
    String start_time;
    String start_ampm;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStart_ampm() {
        return start_ampm;
    }
}
