/*
 * A titled group holding a list of DailyCalendarChild entries. The getter returns the stored list
 * itself, so changing that list changes the group, and the list stays null until it is set.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class DailyCalendarGroup {

    String title;
    ArrayList<DailyCalendarChild> calendarEntry;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<DailyCalendarChild> getCalendarEntry() {
        return calendarEntry;
    }

    public void setCalendarEntry(ArrayList<DailyCalendarChild> calendarEntry) {
        this.calendarEntry = calendarEntry;
    }
}
