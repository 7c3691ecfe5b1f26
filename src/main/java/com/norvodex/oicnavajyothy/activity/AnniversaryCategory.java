/*
 * Holds one header row of the anniversary list: the display name, a comma-joined subtitle, two
 * photo URLs, and the detail entries shown when the row expands. The activity fills it from each
 * response entry, and the adapter reads it back when drawing.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class AnniversaryCategory {
    private String name;
    private String subTitle;
    private String image_male;
    private String image_female;
    /**
     * Starts as an empty list, so getItemDetail returns null only if setItemDetail was given null.
     */
    public ArrayList<Anniversary> itemDetail = new ArrayList<Anniversary>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_male() {
        return image_male;
    }

    public void setImage_male(String image) {
        this.image_male = image;
    }

    public String getImage_female() {
        return image_female;
    }

    public void setImage_female(String image_female) {
        this.image_female = image_female;
    }

    public ArrayList<Anniversary> getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ArrayList<Anniversary> itemDetail) {
        this.itemDetail = itemDetail;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
