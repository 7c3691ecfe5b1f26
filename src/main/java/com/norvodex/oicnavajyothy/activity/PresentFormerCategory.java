/*
 * Holds one titled section of a present/former listing: a title and the PresentFormerCategoryModel
 * entries shown under it, read and written through plain accessors.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class PresentFormerCategory {

    private String title;
    /**
     * Null until setData runs; getData returns this same list object, so a caller's edits to it
     * change this section.
     */
    private ArrayList<PresentFormerCategoryModel> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PresentFormerCategoryModel> getData() {
        return data;
    }

    public void setData(ArrayList<PresentFormerCategoryModel> data) {
        this.data = data;
    }
}
