/*
 * Wraps a single title, and toString returns that title (null if it was never set) for anything
 * that renders the object as text.
 */
package com.norvodex.oicnavajyothy.activity;

public class WCategoryEvent {

    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
