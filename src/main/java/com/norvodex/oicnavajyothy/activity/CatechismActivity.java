/*
 * Shows students fetched from the URL of the current home menu entry, one expandable group per
 * student, each with a single child holding the teacher, class, attendance and marks details.
 * onCreate binds the views and starts a load, and onSync reloads. Each load shows the progress
 * dialog, issues a Volley GET, parses the JSON array into CatechismCategoryModel groups and
 * installs a new CatechismAdapter. An empty, "null", unparseable or zero-length response shows the
 * "No students added" panel, and a network error goes to showNetworkIssue.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatechismActivity extends BaseLoginActivity {

    /**
     * Reassigned for each JSON element while parsing, so after a load it refers to the last group
     * built.
     */
    CatechismCategoryModel category;
    ExpandableListView eventList;
    private TextView tvMenuName;
    private View cvNoEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catechism);
        eventList = findViewById(R.id.expview_catechism);
        tvMenuName = findViewById(R.id.tv_menu_name);
        // AppConfig.homeEventModel is shared static state that must be set before this activity
        // starts; it supplies both the heading and the request URL.
        tvMenuName.setText(AppConfig.homeEventModel.getDisplay_menu());
        // The load starts before cvNoEntry is looked up. This works because Volley delivers the
        // response later on the main thread, after onCreate has assigned the view.
        LoadData();
        cvNoEntry = findViewById(R.id.view_no_entry);
        ((TextView) cvNoEntry.findViewById(R.id.tv_no_entry)).setText("No students added");
        eventList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view,
                                        int groupPosition, long id) {
                // The icon is chosen from the state before the click toggles it, so an expanded
                // group about to collapse shows "down". Returning false lets the list perform its
                // default expand or collapse.
                if (parent.isGroupExpanded(groupPosition)) {
                    ((ImageView) view.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.down);
                } else {
                    ((ImageView) view.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.up);
                }
                return false;
            }
        });
    }

    @Override
    public void onSync() {
        LoadData();
    }

    private void LoadData() {
        String tag_string_req = "req_wevent";
        String url = AppConfig.homeEventModel.getURL();
        // pDialog is inherited from BaseLoginActivity; each branch of the response listener hides
        // it.
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<CatechismCategoryModel> items = new ArrayList<>();
                        // An empty body or the literal text "null" in any letter case is treated
                        // as no students, without attempting to parse it.
                        if (TextUtils.isEmpty(response) || response.equalsIgnoreCase("null")) {
                            pDialog.hide();
                            cvNoEntry.setVisibility(View.VISIBLE);
                            return;
                        }
                        try {
                            // Parsing json array response
                            JSONArray jsonarray = new JSONArray(response);
                            // Each array element becomes one group with exactly one child.
                            // getString and getInt throw JSONException when a listed key is
                            // missing or cannot be read as that type, which abandons the whole
                            // list: no adapter is set and the no-entry panel shows.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);

                                CatechismModel catechismModel = new CatechismModel();


                                category = new CatechismCategoryModel();
                                String name = jsonobject.getString("name");
                                category.setStudentImageUrl(jsonobject.getString("student_photo"));
                                category.setName(name);
                                ArrayList<CatechismModel> childs = new ArrayList<>();

                                catechismModel.setName(jsonobject.getString("teachername"));
                                catechismModel.setPhone(jsonobject.getString("teacherphone"));
                                catechismModel.setEmail(jsonobject.getString("teacheremail"));
                                catechismModel.setAbsent(jsonobject.getString("term1absent"));
                                catechismModel.setAbsent1(jsonobject.getString("term2absent"));
                                catechismModel.setDivision(jsonobject.getString("division"));
                                catechismModel.setMclass(jsonobject.getString("class"));
                                catechismModel.setMedium(jsonobject.getString("medium"));
                                catechismModel.setTotalmarks(jsonobject.getString("totalmarks"));
                                catechismModel.setTermmarks(jsonobject.getString("term1marks"));
                                catechismModel.setTeacherImageUrl(jsonobject.getString("teacher_photo"));
                                // These counts are read as ints. The adapter shows the lesson and
                                // download buttons only when the matching count is above zero.
                                catechismModel.setCount_lesson(jsonobject.getInt("count_lesson"));
                                catechismModel.setCount_dwl(jsonobject.getInt("count_dwl"));
                                childs.add(catechismModel);
                                category.setItemDetail(childs);
                                items.add(category);
                            }
                            pDialog.hide();
                            if (items.size() > 0) {
                                cvNoEntry.setVisibility(View.GONE);
                            } else {
                                cvNoEntry.setVisibility(View.VISIBLE);
                            }
                            // A new adapter replaces the previous one on each successful parse,
                            // even when items is empty, so stale rows disappear after a reload.
                            CatechismAdapter adapter = new CatechismAdapter(CatechismActivity.this, items);
                            eventList.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.hide();
                            cvNoEntry.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The network error path delegates entirely to the inherited showNetworkIssue.
                showNetworkIssue();
            }
        }) {

        };
        // Each attempt gets a 3000 ms timeout, with Volley's default retry count and backoff
        // multiplier. The request is queued under the tag "req_wevent".
        final int socketTimeout = 3000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


}
