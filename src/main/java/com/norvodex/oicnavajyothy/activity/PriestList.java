/*
 * Holds a group title and its Priest entries for PriestListAdapter, which shows the title as the
 * group row and each Priest as a child row.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.List;

public class PriestList {

    String priestName;
    List<Priest> priestDetails;

    public List<Priest> getPriestDetails() {
        return priestDetails;
    }

    public void setPriestDetails(List<Priest> priestDetails) {
        this.priestDetails = priestDetails;
    }

    public String getPriestName() {
        return priestName;
    }

    public void setPriestName(String priestName) {
        this.priestName = priestName;
    }
}
