/*
 * Holds a named group of CatechismModel entries plus one image URL; itemDetail starts empty, so
 * getItemDetail returns null only after setItemDetail(null).
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class CatechismCategoryModel {

    String name;
    public ArrayList<CatechismModel> itemDetail = new ArrayList<>();
    private String studentImageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public void setStudentImageUrl(String studentImageUrl) {
        this.studentImageUrl = studentImageUrl;
    }

    public ArrayList<CatechismModel> getItemDetail() {
        return itemDetail;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through here.
     */
    public void setItemDetail(ArrayList<CatechismModel> itemDetail) {
        this.itemDetail = itemDetail;
    }
}
