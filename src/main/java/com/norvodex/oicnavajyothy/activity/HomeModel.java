/*
 * A plain holder for one profile's place, family, priest and sign-in values, plus a list of
 * HomeEventModel entries. It has no behaviour beyond reading and writing fields, and any field
 * left unset stays null.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class HomeModel {

    /**
     * Every field is package-private, so classes in this package can read or write it directly as
     * well as through the accessors.
     */
    String name;
    String location;
    String familyName;
    String familyGroupName;
    String priest_name;
    String priest_desig;
    String email;
    String username;
    String password;
    /**
     * setNavigationList keeps the caller's list object itself rather than a copy, so later changes
     * to that list show up here too.
     */
    ArrayList<HomeEventModel> navigationList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyGroupName() {
        return familyGroupName;
    }

    public void setFamilyGroupName(String familyGroupName) {
        this.familyGroupName = familyGroupName;
    }

    public String getPriest_name() {
        return priest_name;
    }

    public void setPriest_name(String priest_name) {
        this.priest_name = priest_name;
    }

    public String getPriest_desig() {
        return priest_desig;
    }

    public void setPriest_desig(String priest_desig) {
        this.priest_desig = priest_desig;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNavigationList(ArrayList<HomeEventModel> navigationList) {
        this.navigationList = navigationList;
    }
}
