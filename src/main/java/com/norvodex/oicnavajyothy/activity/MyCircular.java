/*
 * A holder for one circular's title, date and document value, all kept as strings exactly as
 * given, with a getter and setter for each.
 */
package com.norvodex.oicnavajyothy.activity;

public class MyCircular {

    String title;
    String date;
    String document;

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

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }
}
