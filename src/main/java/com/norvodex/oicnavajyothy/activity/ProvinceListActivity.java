/*
 * Loads a grouped listing from the URL held in AppConfig.homeEventModel and turns the JSON
 * response into ParishCategory groups of Parish rows. It shows them in an expandable list through
 * ProvinceListAdapter. onCreate binds the views and starts the first request, and onSync repeats
 * it with the same stored URL. Each successful response replaces parishCategoriesList, builds a
 * new adapter over it and hands that adapter to the inherited search hookup on etSearch. Item
 * clicks and the back and home actions start or close activities.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceListActivity extends SearchActivity {
    private ExpandableListView mListView;
    private EditText etSearch;
    private ProvinceListAdapter parishCategoryAdapter;
    /**
     * Kept from onCreate so onSync can reissue the same request without rereading AppConfig.
     */
    private String url;

    /**
     * Replaced by a fresh list on each successful response rather than cleared in place. The
     * adapter built earlier keeps its own list, while the click listener always reads the newest
     * one.
     */
    private ArrayList<ParishCategory> parishCategoriesList = new ArrayList<ParishCategory>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parish_category);
        setUpHeader();
        mListView = (ExpandableListView) findViewById(R.id.lv_parish_category);
        etSearch = (EditText) findViewById(R.id.et_search);


        // homeEventModel must be set before this screen opens, because its URL is read only once,
        // here.
        url = AppConfig.homeEventModel.getURL();
        GetWEvents(url);

        // Sets the shared MainActivity.eventType before launching it. The clicked position is used
        // directly as an index into the category list to pick the title sent as the key extra.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MainActivity.eventType = "wevent";
                Intent intent = new Intent(ProvinceListActivity.this, MainActivity.class);
                intent.putExtra("parishtiming", "parishtiming");
                intent.putExtra("key", parishCategoriesList.get(position).getTitle());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onSync() {
        GetWEvents(url);
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // Closing all the Activities
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Shows the inherited progress dialog and issues a GET through the app-wide Volley queue. On
     * success it rebuilds the whole list. Both listeners end by calling hideDialog, whichever way
     * they go.
     */
    public void GetWEvents(final String url) {
        // Tag used to cancel the request
        String tag_string_req = "req_wevent";

        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body or the literal text null leaves the current list and adapter
                // untouched.
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    parishCategoriesList = new ArrayList<ParishCategory>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Each top-level key becomes one group titled by that key. Its value is
                        // parsed as a JSON array, and only the first element of that array is
                        // used.
                        Iterator<String> iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            // Get key/category of the array
                            String key = iter.next();
                            String value = jsonObject.getString(key);
                            ParishCategory parishCategory = new ParishCategory();
                            parishCategory.setTitle(key);

                            // Get objects inside the array
                            ArrayList<Parish> parishLists = new ArrayList<Parish>();
                            JSONArray array = new JSONArray(value);
                            if (array.length() > 0) {
                                JSONObject jsonObject1 = array.getJSONObject(0);
                                // A missing lists key throws JSONException here, as does a missing
                                // present array below. Either one aborts the whole parse and shows
                                // a toast, and no list is built.
                                if (jsonObject1.get("lists") instanceof JSONObject) {
                                    JSONObject objectPresentData = jsonObject1.getJSONObject("lists");
                                    JSONArray objectPresentArray = objectPresentData.getJSONArray("present");
                                    if (objectPresentArray.length() > 0) {
                                        for (int j = 0; j < objectPresentArray.length(); j++) {
                                            Parish parish = new Gson().fromJson(objectPresentArray.getJSONObject(j).toString(), Parish.class);
                                            parishLists.add(parish);
                                        }
                                    }
                                    // Rows are appended in a fixed order: present members first,
                                    // then a header copy of the same first element. For example,
                                    // two present entries give member, member, header and then the
                                    // button row.
                                    Parish header = new Gson().fromJson(jsonObject1.toString(), Parish.class);
                                    header.setHeader(true);
                                    parishLists.add(header);
                                }
                                // The action-button row is added whenever the array is non-empty,
                                // even when lists is not an object, so such a group shows only the
                                // buttons.
                                Parish memberButton = new Gson().fromJson(jsonObject1.toString(), Parish.class);
                                memberButton.setMemberButton(true);
                                parishLists.add(memberButton);
                            }

                            // Only an empty array reaches this point, and it yields one
                            // placeholder row flagged no_data.
                            if (parishLists.size() == 0) {
                                Parish noData = new Parish();
                                noData.setNo_data(true);
                                parishLists.add(noData);
                            }
                            parishCategory.setParish(parishLists);
                            parishCategoriesList.add(parishCategory);
                        }

                        // email and appColor are inherited fields, passed through to the adapter
                        // for URL building and group colouring.
                        parishCategoryAdapter = new ProvinceListAdapter(ProvinceListActivity.this, parishCategoriesList, email, appColor);
                        mListView.setAdapter(parishCategoryAdapter);

                        // Reattached on every refresh, because each response creates a new
                        // adapter.
                        attachSearch(ProvinceListActivity.this.etSearch, parishCategoryAdapter);
                    } catch (JSONException e) {
                        // JSON error
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                }
                hideDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the previous list stays on screen, and only the dialog is
                // dismissed.
                Log.e("TAG", "Login Error: " + error.getMessage());
                hideDialog();
            }
        }) {
        };

        // The policy is a 3000 ms timeout, one retry and a backoff multiplier of 1.0. Volley grows
        // the timeout by itself times the multiplier, so the retry waits up to 6000 ms, about 9 s
        // in the worst case before the error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                1,
                1.0f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // The menu is inflated, yet the action bar is hidden at once. Returning true still marks
        // the menu as created.
        getSupportActionBar().hide();
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 reports the grant result. Any other code shows a prompt to tap the
        // call action again.
        if (requestCode == 1) {
            // Note: If request is cancelled, the result array is empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }
}
