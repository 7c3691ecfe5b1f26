/*
 * One downloadable item whose title, details, category and doc come from the JSON keys of the same
 * names, plus an expanded flag with a setter.
 */
package com.norvodex.oicnavajyothy.activity;

import com.google.gson.annotations.SerializedName;

public class DownloadModels {

    @SerializedName("title")
    String title;
    @SerializedName("details")
    String details;
    @SerializedName("category")
    String category;
    @SerializedName("doc")
    String doc;

    /**
     * Defaults to false, so each item reports isExpanded false until setExpanded(true) is called.
     */
    private boolean expanded;

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getCategory() {
        return category;
    }

    public String getDoc() {
        return doc;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
