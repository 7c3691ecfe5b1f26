/*
 * Group record for PriestAdapter: a name, an optional photo URL and the list of PriestModel
 * children under it.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class PriestCategoryModel {
    private String name;
    private String priest_photo;
    /**
     * Public and starts empty, so the child count is zero rather than failing until a list is set.
     */
    public ArrayList<PriestModel> itemDetail = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriest_photo() {
        return priest_photo;
    }

    public void setPriest_photo(String priest_photo) {
        this.priest_photo = priest_photo;
    }

    public ArrayList<PriestModel> getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ArrayList<PriestModel> itemDetail) {
        this.itemDetail = itemDetail;
    }

    /**
     * Returns the name, which PriestAdapter's filter lowercases and matches against the search
     * text.
     */
    @Override
    public String toString() {
        return name;
    }
}
