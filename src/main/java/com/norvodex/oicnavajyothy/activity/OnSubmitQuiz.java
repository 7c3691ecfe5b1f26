/*
 * Package-private callback that receives a QuizModel list and an int score.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.ArrayList;

interface OnSubmitQuiz {

    void onSubmit(ArrayList<QuizModel> list, int score);
}
