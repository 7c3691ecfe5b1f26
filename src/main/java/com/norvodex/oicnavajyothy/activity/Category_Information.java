/*
 * One entry holding a date, a time, a title and a description as strings, plus an expand flag that
 * is not part of the data and is only set through setExpand.
 */
package com.norvodex.oicnavajyothy.activity;

public class Category_Information {

    String date;
    String time;
    String title;
    String description;
    /**
     * A boolean field defaults to false, so every new entry reports isExpand false until
     * setExpand(true) is called.
     */
    boolean expand;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
