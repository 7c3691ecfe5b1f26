/*
 * Screen that lists guidelines from the URL held in AppConfig.homeEventModel. onCreate caches that
 * URL, shows the menu title and calls loadData. loadData sends a Volley GET, turns the JSON array
 * into Guideline objects with Gson, and either binds them to a GuidelinesAdapter or shows the
 * no-entry view. onSync repeats the same request. The progress dialog pDialog and appColor are
 * inherited from BaseLoginActivity.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideLinesActivity extends BaseLoginActivity {

    private ListView mListview;
    private String url;
    private View cvNoEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidelines);
        mListview = findViewById(R.id.lv_downloads);

        // The URL is cached in a field so onSync reloads the same endpoint that onCreate used.
        url = AppConfig.homeEventModel.getURL();
        ((TextView) findViewById(R.id.tv_menu_name)).setText(AppConfig.homeEventModel.getDisplay_menu());
        cvNoEntry = findViewById(R.id.view_no_entry);
        loadData(url);
    }

    @Override
    public void onSync() {
        loadData(url);
    }

    private void loadData(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // Gson builds an ArrayList for a List type token, so the cast-free assignment to
                // ArrayList works. Gson returns null for an empty body or the literal "null",
                // which the next check handles.
                ArrayList<Guideline> guidelines = new Gson().fromJson(response, new TypeToken<List<Guideline>>() {
                }.getType());
                // A null or empty result shows the no-entry view instead of the list.
                if (guidelines != null && guidelines.size() > 0) {
                    cvNoEntry.setVisibility(View.GONE);
                    // appColor is passed through and used as each row's background colour.
                    GuidelinesAdapter guidelinesAdapter = new GuidelinesAdapter(GuideLinesActivity.this, guidelines, appColor);
                    mListview.setAdapter(guidelinesAdapter);
                } else {
                    cvNoEntry.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is hidden and only a toast with Volley's error message
                // appears; the list and no-entry view stay as they were.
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


        // The "req" tag lets the shared queue group or cancel this request by tag.
        AppController.getInstance().addToRequestQueue(strReq, "req");


    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
