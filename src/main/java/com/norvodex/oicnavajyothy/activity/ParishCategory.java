/*
 * A titled group of Parish rows. toString returns only the title, so anything that shows this
 * object through toString shows just that title.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class ParishCategory {

    String title;
    ArrayList<Parish> parish;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Parish> getParish() {
        return parish;
    }

    public void setParish(ArrayList<Parish> parish) {
        this.parish = parish;
    }

    @Override
    public String toString() {
        return title;
    }
}
