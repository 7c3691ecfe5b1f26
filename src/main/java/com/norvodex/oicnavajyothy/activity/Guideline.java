/*
 * A guideline with title, description and attachment strings that are read-only through getters,
 * plus an expanded flag that starts false and is the only field with a setter.
 */
package com.norvodex.oicnavajyothy.activity;

public class Guideline {

    String title;
    String desc;
    String attach;
    boolean expanded;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAttach() {
        return attach;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
