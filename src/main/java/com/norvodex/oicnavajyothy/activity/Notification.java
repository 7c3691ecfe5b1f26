/*
 * A notification holder with a title, date, message, id, alert category and document count. It
 * also has a nested list of further Notification entries, so one item can carry details of its own
 * type.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class Notification {

    String title;
    String date;
    String msg;
    String id;
    String alert_cat;
    /**
     * An int, so it stays 0 unless setDoc_count changes it.
     */
    int doc_count;
    /**
     * Null until set; setNotificationDetails stores the given list object itself, not a copy.
     */
    ArrayList<Notification> notificationDetails;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAlert_cat(String alert_cat) {
        this.alert_cat = alert_cat;
    }

    public int getDoc_count() {
        return doc_count;
    }

    public void setDoc_count(int doc_count) {
        this.doc_count = doc_count;
    }

    public ArrayList<Notification> getNotificationDetails() {
        return notificationDetails;
    }

    public void setNotificationDetails(ArrayList<Notification> notificationDetails) {
        this.notificationDetails = notificationDetails;
    }
}
