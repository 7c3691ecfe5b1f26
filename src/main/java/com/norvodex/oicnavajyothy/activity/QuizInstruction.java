/*
 * Maps the quiz instruction response through Gson: a status, two titles, a banner and two winner
 * lists. Only status has a setter; everything else is filled by Gson and then only read.
 */
package com.norvodex.oicnavajyothy.activity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuizInstruction {

    @SerializedName("status")
    String status;
    @SerializedName("title1")
    String title1;
    @SerializedName("title2")
    String title2;
    @SerializedName("banner")
    String banner;
    /**
     * Gson builds these lists from the JSON arrays; a key missing from the response leaves the
     * list null, so callers must check before iterating.
     */
    @SerializedName("winner_lists")
    ArrayList<QuizWinner> winner_lists;
    @SerializedName("forane_lists")
    ArrayList<QuizWinnerMonthly> forane_lists;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getBanner() {
        return banner;
    }

    public ArrayList<QuizWinner> getWinner_lists() {
        return winner_lists;
    }

    public ArrayList<QuizWinnerMonthly> getForane_lists() {
        return forane_lists;
    }
}
