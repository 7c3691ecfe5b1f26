/*
 * Holds one event group for the events list: title, date, time, id, image, login and user data, a
 * calendar URL, some date and time strings, and the WEventDetails rows that WEventsListAdapter
 * shows under this group. fdate, startTime and endTime have setters only, so nothing shown here
 * reads them.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class WEvent {

    String title;
    /**
     * Starts as "" rather than null; WEventsListAdapter's showText hides the date and time views
     * for either value.
     */
    String eventDate = "";
    String eventTime = "";
    String id;
    String image;
    String login;
    String username;
    String cal_url;
    String fdate;
    String startTime;
    String endTime;
    /**
     * Null means the group has no rows: WEventsListAdapter then reports zero children and hides
     * the group's drop-down arrow.
     */
    ArrayList<WEventDetails> eventDetails;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCal_url() {
        return cal_url;
    }

    public void setCal_url(String cal_url) {
        this.cal_url = cal_url;
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<WEventDetails> getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(ArrayList<WEventDetails> eventDetails) {
        this.eventDetails = eventDetails;
    }
}
