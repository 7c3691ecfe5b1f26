/*
 * Groups a dated schedule block (from and to dates, a title, a calendar URL and remarks) with the
 * ServicesScheduleModel members listed under it, all set and read through plain accessors.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class ServicesScheduleCategoryModel {

    String dt_from;
    String dt_to;
    String title;
    String calUrl;
    String remarks;
    /**
     * Null until setMembers_details runs, and the getter returns that same list, so callers should
     * check for null before iterating.
     */
    ArrayList<ServicesScheduleModel> members_details;

    public String getDt_from() {
        return dt_from;
    }

    public void setDt_from(String dt_from) {
        this.dt_from = dt_from;
    }

    public String getDt_to() {
        return dt_to;
    }

    public void setDt_to(String dt_to) {
        this.dt_to = dt_to;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCalUrl() {
        return calUrl;
    }

    public void setCalUrl(String calUrl) {
        this.calUrl = calUrl;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public ArrayList<ServicesScheduleModel> getMembers_details() {
        return members_details;
    }

    public void setMembers_details(ArrayList<ServicesScheduleModel> members_details) {
        this.members_details = members_details;
    }
}
