/*
 * A named obituary group with an image and a diocese name, holding its ObituaryModel entries in
 * itemDetail.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class ObituaryCategoryModel {
    private String name;
    private String image;
    private String diocese_name;
    /**
     * Starts as an empty list, so getItemDetail returns null only after setItemDetail is passed
     * null; being public, the list can also be changed directly.
     */
    public ArrayList<ObituaryModel> itemDetail = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDiocese_name() {
        return diocese_name;
    }

    public void setDiocese_name(String diocese_name) {
        this.diocese_name = diocese_name;
    }

    public ArrayList<ObituaryModel> getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ArrayList<ObituaryModel> itemDetail) {
        this.itemDetail = itemDetail;
    }
}
