/*
 * Holds only a title string; with no setter, it is filled by field access in this package or by
 * reflection.
 */
package com.norvodex.oicnavajyothy.activity;

public class FamilyModel {

    String title;

    public String getTitle() {
        return title;
    }
}
