/*
 * Binds each quiz question to a card with a title and four radio options, and renders the last
 * list position as a submit button. The caller appends an empty item for that purpose. Each option
 * change writes the chosen button id and option number back into the QuizModel at that position.
 * View recycling then restores the choice from the model. Submitting sums marks for answers whose
 * option equals the answer key and hands the list and total to the OnSubmitQuiz callback.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.util.ArrayList;

public class QuizAdapter extends BaseAdapter {

    private RadioGroup.OnCheckedChangeListener checkChangeListeenr;

    /**
     * Caches a row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    private static class MyViewHolder {
        CardView cvQuestion;
        LinearLayout llQuestion;
        Button btnSubmit;
        TextView tvTitle;
        RadioButton rbOptionOne, rbOptionTwo, rbOptionThree, rbOptionFour;
        RadioGroup rgOptions;

        public MyViewHolder(View item) {
            cvQuestion = item.findViewById(R.id.cv_question);
            llQuestion = item.findViewById(R.id.ll_question);
            btnSubmit = item.findViewById(R.id.btn_submit);
            tvTitle = item.findViewById(R.id.tv_title);
            rbOptionOne = item.findViewById(R.id.rb_option_one);
            rbOptionTwo = item.findViewById(R.id.rb_option_two);
            rbOptionThree = item.findViewById(R.id.rb_option_three);
            rbOptionFour = item.findViewById(R.id.rb_option_four);
            rgOptions = item.findViewById(R.id.rg_quiz);
        }
    }

    private final Context mContext;
    private final ArrayList<QuizModel> quiz;
    private final OnSubmitQuiz onSubmitQuiz;
    private final String appColor;

    public QuizAdapter(Context context, ArrayList<QuizModel> quizs, OnSubmitQuiz onSubmitQuiz, String appColor) {
        mContext = context;
        quiz = quizs;
        this.onSubmitQuiz = onSubmitQuiz;
        this.appColor = appColor;
    }

    @Override
    public int getCount() {
        return quiz.size();
    }

    @Override
    public Object getItem(int position) {
        return quiz.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.item_quiz, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        QuizModel item = (QuizModel) getItem(position);

        // The last position is the appended empty item, so it shows only the submit button and
        // never reads question fields.
        if (position == quiz.size() - 1) {
            holder.cvQuestion.setVisibility(View.GONE);
            ((View) holder.btnSubmit.getParent()).setVisibility(View.VISIBLE);
            holder.btnSubmit.setBackgroundColor(Color.parseColor(appColor));
            holder.btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitMarks();
                }
            });
        } else {
            holder.cvQuestion.setVisibility(View.VISIBLE);
            ((View) holder.btnSubmit.getParent()).setVisibility(View.GONE);
            // The listener is removed before check() restores the stored choice. Otherwise a
            // recycled row's old listener would fire and write this selection into the model of
            // the row's previous position.
            holder.rgOptions.setOnCheckedChangeListener(null);
            holder.rgOptions.check(item.getSelectedResource());
            holder.tvTitle.setText(Html.fromHtml(item.getQ_title()));
            holder.rbOptionOne.setText(Html.fromHtml(item.getOption1()));
            holder.rbOptionTwo.setText(Html.fromHtml(item.getOption2()));
            holder.rbOptionThree.setText(Html.fromHtml(item.getOption3()));
            holder.rbOptionFour.setText(Html.fromHtml(item.getOption4()));

            Utils.changeCompoundButtonColor(holder.rbOptionOne, appColor);
            Utils.changeCompoundButtonColor(holder.rbOptionTwo, appColor);
            Utils.changeCompoundButtonColor(holder.rbOptionThree, appColor);
            Utils.changeCompoundButtonColor(holder.rbOptionFour, appColor);


            checkChangeListeenr = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // position is captured per listener, so each listener updates only the model
                    // its row was bound to.
                    quiz.get(position).setSelectedResource(checkedId);
                    // Maps the checked button to option 1 to 4; any other id, including a cleared
                    // group, maps to 0.
                    quiz.get(position).setSelectedOption(checkedId == R.id.rb_option_one ? 1 : (checkedId == R.id.rb_option_two ? 2 : (checkedId == R.id.rb_option_three ? 3 : (checkedId == R.id.rb_option_four ? 4 : 0))));
                    QuizAdapter.this.notifyDataSetChanged();
                }
            };
            holder.rgOptions.setOnCheckedChangeListener(checkChangeListeenr);

        }
        return convertView;
    }

    private void submitMarks() {
        int score = 0;
        // Stops at size - 1 to skip the trailing submit item. For example, three questions each
        // worth "2" with two answered correctly give a score of 4.
        for (int i = 0; i < quiz.size() - 1; i++) {
            QuizModel q = quiz.get(i);
            // ans_key and marks are parsed with Integer.parseInt, so a non-numeric value throws
            // NumberFormatException. An unanswered question has option 0 and scores only if its
            // key is "0".
            score += q.getSelectedOption() == Integer.parseInt(q.getAns_key()) ? Integer.parseInt(q.getMarks()) : 0;
        }
        onSubmitQuiz.onSubmit(quiz, score);
    }
}
