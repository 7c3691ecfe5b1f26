/*
 * Plain holder grouping anniversary and death text with feast, dob and death lists.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

public class PerishDetails {
    String anniversaries;
    String death;
    ArrayList<feast> feastList;

    ArrayList<dob> dobList;

    ArrayList<death> deathList;
}
