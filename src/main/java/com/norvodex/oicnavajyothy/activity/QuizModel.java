/*
 * Maps one quiz question from the server through Gson: its ids, the question text, four options,
 * the answer key and the marks, plus the instruction page's fields. The two private int fields are
 * not in the JSON; they record the user's answer, and their setters are the only way this object
 * changes after parsing.
 */
package com.norvodex.oicnavajyothy.activity;

import com.google.gson.annotations.SerializedName;

public class QuizModel {

    /**
     * These ids come from the response and are only read back through getters; the class never
     * checks or converts them.
     */
    @SerializedName("quiz_id")
    String quiz_id;
    @SerializedName("family_id")
    String family_id;
    @SerializedName("parish_id")
    String parish_id;
    @SerializedName("diocese_id")
    String diocese_id;
    @SerializedName("q_title")
    String q_title;
    @SerializedName("option1")
    String option1;
    @SerializedName("option2")
    String option2;
    @SerializedName("option3")
    String option3;
    @SerializedName("option4")
    String option4;
    /**
     * Held as a string exactly as it arrives; any comparison with selectedOption (an int) must
     * convert one side first.
     */
    @SerializedName("ans_key")
    String ans_key;
    @SerializedName("marks")
    String marks;

    // the instruction page's fields
    @SerializedName("title")
    String title;
    @SerializedName("title3")
    String title3;
    @SerializedName("remarks")
    String remarks;
    @SerializedName("banner")
    String banner;

    // the answer: 1 to 4 (0 = none), and the checked RadioButton's id (-1 = none)
    private int selectedOption;
    /**
     * Needs an explicit -1 because the int default 0 could be a real view id; selectedOption needs
     * no initializer since its default 0 is already its "no answer" value.
     */
    private int selectedResource = -1;

    public String getQuiz_id() {
        return quiz_id;
    }

    public String getFamily_id() {
        return family_id;
    }

    public String getParish_id() {
        return parish_id;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public String getQ_title() {
        return q_title;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getAns_key() {
        return ans_key;
    }

    public String getMarks() {
        return marks;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle3() {
        return title3;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getBanner() {
        return banner;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    /**
     * Stores any int without checking it, so keeping it within 0 to 4 is up to the caller.
     */
    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }

    public int getSelectedResource() {
        return selectedResource;
    }

    public void setSelectedResource(int selectedResource) {
        this.selectedResource = selectedResource;
    }
}
