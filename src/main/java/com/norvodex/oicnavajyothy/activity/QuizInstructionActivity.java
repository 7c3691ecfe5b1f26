/*
 * Shows either the quiz instructions with a start button or a winners list, choosing between them
 * from one GET response for the current home menu entry. onCreate wires the views and calls
 * GetSEvents; onSync and a successful return from the quiz screen (request code 1001) fetch the
 * same menu URL again. Tapping start stores the tap time under "start_time" in the shared
 * settings, then opens QuizActivity. setListViewHeight sets the expandable list's layout height
 * from its measured rows, both after an adapter is set and on each group click.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizInstructionActivity extends BaseLoginActivity {

    private TextView tvTitleOne, tvTitle, tvInstruction;
    private ExpandableListView familyListView;
    private ImageView ivBanner;
    private Button btnStartQuiz;

    private WinnersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_instruction);
        setUpHeader();

        findViewById(R.id.ll_banner).setBackgroundColor(Color.parseColor(appColor));
        familyListView = (ExpandableListView) findViewById(R.id.lv_winner);
        ivBanner = (ImageView) findViewById(R.id.iv_banner);

        tvTitleOne = (TextView) findViewById(R.id.tv_title_one);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvInstruction = (TextView) findViewById(R.id.tv_instruction);

        btnStartQuiz = (Button) findViewById(R.id.btn_start_quiz);
        btnStartQuiz.setBackgroundColor(Color.parseColor(appColor));

        // Read once here; onSync and onActivityResult read AppConfig.homeEventModel.getURL() again
        // rather than reusing this local.
        String url = AppConfig.homeEventModel.getURL();
        showDialog();
        btnStartQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit() writes synchronously, so the stored start time is saved before
                // QuizActivity is launched.
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong("start_time", Calendar.getInstance().getTimeInMillis());
                editor.commit();

                Intent intent = new Intent(QuizInstructionActivity.this,
                        QuizActivity.class);
                // Request code 1001 is the value onActivityResult checks before reloading this
                // screen.
                startActivityForResult(intent, 1001);
            }
        });

        familyListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition, long id) {
                        // Passing the clicked position makes setListViewHeight count the children
                        // of the groups that will be open after this click toggles. Returning
                        // false leaves the list to do its normal expand or collapse.
                        setListViewHeight(parent, groupPosition, 40);
                        return false;
                    }
                });
        GetSEvents(url);

    }

    @Override
    public void onSync() {
        pDialog.show();
        GetSEvents(AppConfig.homeEventModel.getURL());
    }

    /**
     * One request serves both modes: a URL containing "QuizWinner" is parsed as QuizInstruction
     * winner data, any other URL as QuizModel instructions. An empty response leaves every view as
     * it was; a failed request only calls showNetworkIssue.
     */
    private void GetSEvents(final String url) {
        // Tag used to cancel the request
        String tag_string_req = "req_sevent";

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Hidden before any parsing, so an empty response also clears the dialog.
                pDialog.hide();
                if (!TextUtils.isEmpty(response)) {

                    if (url.contains("QuizWinner")) {
                        Gson gson = new Gson();
                        ArrayList<QuizInstruction> instructions = gson.fromJson(response, new TypeToken<List<QuizInstruction>>() {
                        }.getType());
                        if (instructions != null && instructions.size() > 0) {

                            QuizInstruction quizInstruction = instructions.get(0);
                            if (quizInstruction != null) {

                                // A missing status is treated as "1", so title2 is shown unless
                                // status equals "0" ignoring case. Example: status "0" shows
                                // title1, null becomes "1" and shows title2, and a missing chosen
                                // title shows an empty string.
                                if (quizInstruction.getStatus() == null)
                                    quizInstruction.setStatus("1");

                                ((View) tvTitle.getParent().getParent()).setVisibility(View.GONE);
                                // Winner mode hides the instruction views and the start button and
                                // shows only the expandable list.
                                tvTitle.setVisibility(View.GONE);
                                familyListView.setVisibility(View.VISIBLE);
                                btnStartQuiz.setVisibility(View.GONE);
                                tvInstruction.setVisibility(View.GONE);

                                tvTitleOne.setText(Html.fromHtml(quizInstruction.getStatus().equalsIgnoreCase("0") ?
                                        !TextUtils.isEmpty(quizInstruction.getTitle1())
                                                ? quizInstruction.getTitle1() : ""
                                        : !TextUtils.isEmpty(quizInstruction.getTitle2())
                                        ? quizInstruction.getTitle2() : ""));

                                if (!TextUtils.isEmpty(quizInstruction.getBanner())) {
                                    Picasso.with(QuizInstructionActivity.this).load(quizInstruction.getBanner())
                                            .placeholder(R.drawable.default_profile).into(ivBanner);
                                }

                                if (quizInstruction.getWinner_lists() != null && quizInstruction.getWinner_lists().size() > 0) {
                                    ArrayList<QuizWinner> list = quizInstruction.getWinner_lists();
                                    // For each winner, a Family row is built from the winner's own
                                    // name, email, phone, country code and congrats, then inserted
                                    // at index 0 of its members. Example: a winner with 2 members
                                    // ends up with 3 child rows, the winner first. Each response
                                    // is parsed into fresh objects, so repeated loads do not stack
                                    // extra rows.
                                    for (int i = 0; i < list.size(); i++) {
                                        ArrayList<Family> members = list.get(i).getMembers();
                                        // A winner with no members still gets a list, so it shows
                                        // as a single child row.
                                        if (members == null)
                                            members = new ArrayList<Family>();

                                        Family family = new Family();
                                        family.setFirst_name(list.get(i).getFirst_name());
                                        family.setEmail(list.get(i).getEmail());
                                        family.setPhone(list.get(i).getPhone());
                                        family.setCountryCode(list.get(i).getCountryCode());
                                        family.setCongrats(list.get(i).getCongrats());
                                        members.add(0, family);


                                        list.get(i).setMembers(members);
                                    }
                                    adapter = new WinnersAdapter(QuizInstructionActivity.this, quizInstruction.getWinner_lists(), appColor);
                                    familyListView.setAdapter(adapter);
                                    // Group -1 means no group is toggling, so only group header
                                    // rows are counted in the height.
                                    setListViewHeight(familyListView, -1, 40);
                                }
                                // When forane lists are present this adapter replaces the winners
                                // adapter set just above, so forane data wins if both arrive.
                                if (quizInstruction.getForane_lists() != null && quizInstruction.getForane_lists().size() > 0) {
                                    familyListView.setAdapter(new WinnersForaneAdapter(QuizInstructionActivity.this, quizInstruction.getForane_lists()));
                                    setListViewHeight(familyListView, -1, 40);
                                }
                            }
                        }
                    } else {
                        // Instruction data is parsed with a lenient Gson, unlike the winner branch
                        // above.
                        Gson gson = new GsonBuilder().setLenient().create();
                        ArrayList<QuizModel> quizzes = gson.fromJson(response, new TypeToken<List<QuizModel>>() {
                        }.getType());
                        // An empty or unparsable-to-null list returns early, leaving the current
                        // views untouched.
                        if (quizzes == null || quizzes.isEmpty())
                            return;

                        // Only the first quiz is used; its title3 is kept in the shared
                        // AppConfig.QUIZ_INSTRUCTION field.
                        AppConfig.QUIZ_INSTRUCTION = quizzes.get(0).getTitle3();

                        tvTitle.setVisibility(View.VISIBLE);
                        familyListView.setVisibility(View.GONE);
                        btnStartQuiz.setVisibility(View.VISIBLE);
                        tvInstruction.setVisibility(View.VISIBLE);

                        tvTitle.setText("Instruction");
                        tvTitleOne.setText(!TextUtils.isEmpty(quizzes.get(0).getTitle()) ? Html.fromHtml(quizzes.get(0).getTitle()) : "");
                        tvInstruction.setText(Html.fromHtml(!TextUtils.isEmpty(quizzes.get(0).getRemarks()) ? quizzes.get(0).getRemarks() : ""));
                        if (!TextUtils.isEmpty(quizzes.get(0).getBanner())) {
                            Picasso.with(QuizInstructionActivity.this).load(quizzes.get(0).getBanner())
                                    .placeholder(R.drawable.default_profile).into(ivBanner);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkIssue();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 reports whether the first permission was granted; any other code shows
        // the "Click again to call" prompt.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(QuizInstructionActivity.this, "Click again to call", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Sums measured row heights so the list's layout height matches what it will show. Group rows
     * are always counted; a group's children are counted only when a group position is passed and
     * that group ends up open after the toggle.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group, int padding) {

        ExpandableListAdapter listAdapter = listView
                .getExpandableListAdapter();
        int totalHeight = 0;
        // Rows are measured at the list's current width exactly with unspecified height, so each
        // reports its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth , View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // Children are counted only when a group was clicked and that group is about to toggle
            if (group > -1 && (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group)))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth , View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n groups have n-1 dividers between them. Example: 3 groups of 100 px with a 2 px divider
        // give 300 + 4 = 304, and padding 40 sets 344.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // With no groups the sum is minus one divider height, below 10, so the height falls back
        // to 200, or 240 with padding 40.
        if (height < 10)
            height = 200;
        params.height = height + padding;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the quiz started with code 1001 reloads the data.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            pDialog.show();
            GetSEvents(AppConfig.homeEventModel.getURL());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
