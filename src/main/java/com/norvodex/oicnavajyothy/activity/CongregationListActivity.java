/*
 * Lists religious grouped by home in an expandable list that a search box can narrow. GetWEvents
 * shows the inherited progress dialog, fetches a JSON object with Volley from the URL in
 * AppConfig.homeEventModel, and turns every key into a ReligiousCategory whose members Gson parses
 * from that key's array. Each non-empty response builds a fresh CongregationListAdapter over
 * religiousList, and every keystroke in the search box passes the trimmed text to that adapter's
 * filter. onSync repeats the fetch with the same URL.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CongregationListActivity extends BaseLoginActivity {
    private ExpandableListView mListView;
    private EditText etSearch;
    /**
     * Final and reused across fetches: it is cleared, refilled and handed by reference to each new
     * adapter.
     */
    private final ArrayList<ReligiousCategory> religiousList = new ArrayList<>();
    private String url;
    private CongregationListAdapter congregationListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parish_category);

        mListView = (ExpandableListView) findViewById(R.id.lv_parish_category);
        etSearch = (EditText) findViewById(R.id.et_search);
        url = AppConfig.homeEventModel.getURL();
        GetWEvents(url);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change with surrounding spaces trimmed, so "  ann " and "ann"
                // give the same result.
                search(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onSync() {
        GetWEvents(url);
    }

    private void search(CharSequence text) {
        if (congregationListAdapter != null)
            congregationListAdapter.getFilter().filter(text);
    }

    public void GetWEvents(final String url) {
        // Showing progress dialog before making http request
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // An empty body leaves the current list and adapter as they are; the dialog is
                // still hidden below.
                if (!TextUtils.isEmpty(response)) {
                    religiousList.clear();

                    try {
                        JSONObject json = new JSONObject(response);
                        Iterator<String> keys = json.keys();
                        // each key is a home, its value the list of religious
                        while (keys.hasNext()) {
                            // Example: {"Home A":[{...},{...}],"Home B":[]} yields two categories,
                            // the second with an empty member list.
                            String key = keys.next();
                            ReligiousCategory category = new ReligiousCategory();
                            category.setC_home(key);
                            // getJSONArray throws JSONException if a key's value is not an array,
                            // which stops the loop; categories added before it are kept and still
                            // shown.
                            category.setReligious(new Gson().fromJson(json.getJSONArray(key).toString(), new TypeToken<List<Religious>>() {
                            }.getType()));
                            religiousList.add(category);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try block, so the list is shown even when parsing stopped
                    // early.
                    congregationListAdapter = new CongregationListAdapter(CongregationListActivity.this, religiousList);
                    mListView.setAdapter(congregationListAdapter);

                }

                pDialog.hide();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list keeps its previous contents; the error is only logged and
                // the dialog hidden.
                Log.e("TAG", "Login Error: " + error.getMessage());
                pDialog.hide();
            }
        }) {

        };
        // Allows 3000 ms for the first attempt, with Volley's default retry count and backoff
        // multiplier for later attempts.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 reports the grant result, and an empty result array counts as denied; any
        // other code shows a prompt to tap again.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0

                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
