/*
 * Describes one person within a titled section (name, designation, image and a to_date), together
 * with the PresentFormerModel records nested under that person.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class PresentFormerCategoryModel {

    private String name;
    private String designation;
    private String image;
    private String to_date;
    /**
     * Starts as an empty list rather than null, so getItemDetail can be iterated before any setter
     * runs; setItemDetail stores the caller's list object itself, which may be null.
     */
    private ArrayList<PresentFormerModel> itemDetail = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public ArrayList<PresentFormerModel> getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ArrayList<PresentFormerModel> itemDetail) {
        this.itemDetail = itemDetail;
    }
}
