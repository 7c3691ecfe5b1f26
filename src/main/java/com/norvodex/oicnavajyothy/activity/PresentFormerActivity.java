/*
 * Shows two expandable lists of people, one for present holders and one for former holders, filled
 * from a single JSON GET request to the URL held by AppConfig.homeEventModel.
 * loadPresentFormerData turns each array-valued key of the response into a PresentFormerCategory,
 * keeps these in arrPresentFormerList, and binds the first category to detailList and the second
 * to detailListFormer through PresentFormerAdapter. setListViewHeight sets each list's height to
 * the measured height of its rows, both after binding and on every group click. onSync repeats the
 * same load, and the back and home actions close the screen.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentFormerActivity extends BaseLoginActivity {

    /**
     * Parsed categories in the order the response keys were iterated. Only indexes 0 and 1 are
     * ever displayed. The list is cleared at the start of every load, so a sync replaces the data
     * instead of appending to it.
     */
    private final ArrayList<PresentFormerCategory> arrPresentFormerList = new ArrayList<>();

    private CardView cvTitle;
    private TextView tvPresent, tvFormer, tvDioceseName;
    private ExpandableListView detailList, detailListFormer;
    private View cvNoEntry;
    private TextView titleOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_former);

        setUpHeader();

        cvTitle = findViewById(R.id.cv_title);

        tvPresent = findViewById(R.id.tv_present);
        tvFormer = findViewById(R.id.tv_former);
        detailList = (ExpandableListView) findViewById(R.id.detaillistview);
        detailListFormer = (ExpandableListView) findViewById(R.id.detaillistview_former);
        cvNoEntry = findViewById(R.id.view_no_entry);
        titleOne = findViewById(R.id.title_one);

        // email comes from BaseLoginActivity. When it starts with "P", the diocese line appears
        // and joins the stored name and user_location with ", ", so "A" and "B" display as "A, B".
        // Otherwise the view is never looked up or shown.
        if (email.startsWith("P")) {
            tvDioceseName = findViewById(R.id.tv_diocese_name);
            tvDioceseName.setVisibility(View.VISIBLE);
            tvDioceseName.setText(String.format("%s, %s", settings.getString("name", ""), settings.getString("user_location", "")));
        }

        // Returning false lets the list expand or collapse the group after this listener runs. The
        // height is therefore computed for the state the click is about to produce, with
        // groupPosition telling setListViewHeight which group will toggle.
        detailList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView listView, View view,
                                        int groupPosition, long id) {

                setListViewHeight(listView, groupPosition);

                return false;
            }
        });
        // Same handling as the present list, so both lists resize independently on their own
        // clicks.
        detailListFormer.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView listView, View view,
                                        int groupPosition, long id) {

                setListViewHeight(listView, groupPosition);

                return false;
            }
        });

        // The progress dialog is closed by the success, JSON-failure and network-error paths of
        // the request.
        showDialog();
        loadPresentFormerData(AppConfig.homeEventModel.getURL());
    }


    @Override
    public void onSync() {
        // Shows the inherited dialog directly and reloads from the same URL as the first load.
        pDialog.show();
        loadPresentFormerData(AppConfig.homeEventModel.getURL());
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        finish();
    }

    private void loadPresentFormerData(String url) {

        // Cleared before the request is queued, so the list is empty while a reload is in flight.
        arrPresentFormerList.clear();

        StringRequest stringReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("req_parish", "Perish Response: " + response);

                try {
                    JSONObject obj = new JSONObject(response);
                    PresentFormerCategory item;
                    PresentFormerCategoryModel model = null;
                    PresentFormerModel childModel = null;
                    // Every top-level key is visited. Any key containing "title" only sets the
                    // heading from "title1". Every other key must map to a JSONArray, otherwise
                    // getJSONArray throws and the catch branch shows the no-entry view instead of
                    // any list.
                    Iterator i = obj.keys();
                    while (i.hasNext()) {
                        // A fresh category is created for every key, but it is added to the list
                        // only in the non-title branch.
                        item = new PresentFormerCategory();
                        String key = (String) i.next();

                        if (key.contains("title")) {
                            titleOne.setText(obj.optString("title1"));
                        } else {
                            item.setTitle(key);

                            JSONArray jsonArray = obj.getJSONArray(key);
                            ArrayList<PresentFormerCategoryModel> arr = new ArrayList<>();
                            if (jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    // The fields are split between two objects. The header model
                                    // gets the name, designation, photo and to_date, while the
                                    // detail child gets the name, both dates, phone, profile,
                                    // email and status. isNull is true for both absent and JSON
                                    // null keys, so those fields are simply left unset.
                                    model = new PresentFormerCategoryModel();
                                    childModel = new PresentFormerModel();
                                    JSONObject json = (JSONObject) jsonArray.get(j);
                                    if (!json.isNull("priest_name")) {
                                        model.setName(json.getString("priest_name"));
                                        childModel.setName(json.getString("priest_name"));
                                    }
                                    if (!json.isNull("designation")) {
                                        model.setDesignation(json.getString("designation"));
                                    }
                                    if (!json.isNull("priest_photo")) {
                                        model.setImage(json.getString("priest_photo"));
                                    }
                                    if (!json.isNull("from_date")) {
                                        childModel.setFrom_date(json.getString("from_date"));
                                    }
                                    if (!json.isNull("to_date")) {
                                        childModel.setTo_date(json.getString("to_date"));
                                        model.setTo_date(json.getString("to_date"));
                                    }
                                    if (!json.isNull("phone")) {
                                        childModel.setPhone(json.getString("phone"));
                                    }
                                    if (!json.isNull("priest_profile")) {
                                        childModel.setPriest_profile(json.getString("priest_profile"));
                                    }
                                    if (!json.isNull("email")) {
                                        childModel.setEmail(json.getString("email"));
                                    }
                                    if (!json.isNull("status")) {
                                        childModel.setStatus(json.getString("status"));
                                    }
                                    // Each header gets exactly one child, so expanding a person
                                    // shows a single detail row.
                                    ArrayList<PresentFormerModel> childArr = new ArrayList<>();
                                    childArr.add(childModel);

                                    model.setItemDetail(childArr);
                                    arr.add(model);
                                }
                            }
                            item.setData(arr);
                            arrPresentFormerList.add(item);
                        }
                    }

                    // The first category feeds the present list and the second feeds the former
                    // list. Any further categories are parsed but not shown. A key whose array is
                    // empty still counts as a category and yields a list with zero groups.
                    if (arrPresentFormerList.size() > 0) {
                        cvNoEntry.setVisibility(View.GONE);
                        tvPresent.setText(arrPresentFormerList.get(0).getTitle());
                        PresentFormerAdapter disPresentFormerAdapter = new PresentFormerAdapter(PresentFormerActivity.this, arrPresentFormerList.get(0).getData(), appColor);
                        detailList.setAdapter(disPresentFormerAdapter);
                        // Passing -1 means no group is toggling, so no children are measured and
                        // the height fits the collapsed rows only.
                        setListViewHeight(detailList, -1);
                        if (arrPresentFormerList.size() > 1) {
                            tvFormer.setText(arrPresentFormerList.get(1).getTitle());
                            PresentFormerAdapter disFormerAdapter = new PresentFormerAdapter(PresentFormerActivity.this, arrPresentFormerList.get(1).getData(), appColor);
                            detailListFormer.setAdapter(disFormerAdapter);
                            setListViewHeight(detailListFormer, -1);
                        } else {
                            // With just one category, the former heading is hidden and
                            // detailListFormer keeps whatever adapter it had before.
                            tvFormer.setVisibility(View.GONE);
                        }
                    } else {
                        cvNoEntry.setVisibility(View.VISIBLE);
                        tvFormer.setVisibility(View.GONE);
                        tvPresent.setVisibility(View.GONE);
                    }

                    Log.v("req_parish", response);

                    hideDialog();

                } catch (JSONException e) {
                    // On malformed JSON the whole content area is replaced by the no-entry view,
                    // and the title card is also hidden.
                    pDialog.hide();
                    e.printStackTrace();
                    cvNoEntry.setVisibility(View.VISIBLE);
                    tvFormer.setVisibility(View.GONE);
                    tvPresent.setVisibility(View.GONE);
                    cvTitle.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed and the message is shown as a
                // toast. Views keep whatever they showed before.
                Log.e("req_parish", "Login Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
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
        AppController.getInstance().addToRequestQueue(stringReq, "req_parish");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 reports the first permission's outcome. Any other code only asks the user
        // to tap again to place the call.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The support action bar is hidden every time the options menu is created.
        getSupportActionBar().hide();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // Sizes the list to its content; group is the clicked group whose expansion state is about to toggle, or -1 for none.
    private void setListViewHeight(ExpandableListView listView,
                                   int group) {
        // Requires an adapter to be set already, which is why it is called only after setAdapter.
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Rows are measured at the list's current width with EXACTLY, so wrapped text takes its
        // real line count. Height is UNSPECIFIED, so each row reports its full natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            // Each row is inflated fresh with a null convertView and measured as collapsed,
            // independent of what is on screen.
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // A group's children are counted when it is expanded and not the clicked one (it stays
            // open), or when it is collapsed and is the clicked one (it is about to open).
            // Example: group 0 is expanded and group 1 is collapsed. Clicking 1 counts both sets
            // of children, while clicking 0 counts neither.
            if (group > -1 && (((listView.isGroupExpanded(i)) && (i != group))
                    || (!listView.isGroupExpanded(i) && (i == group)))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of groups. Two 100 px groups with a 2 px divider give
        // 202 px.
        totalHeight += listView.getDividerHeight()
                * (listAdapter.getGroupCount() - 1);
        // Very small totals, such as from an empty category, are replaced with a fixed 200 px so
        // the list keeps some room.
        if (totalHeight < 10) {
            totalHeight = 200;
        }
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

}
