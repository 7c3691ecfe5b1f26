/*
 * Fetches a JSON object from the URL held by AppConfig.homeEventModel and turns each top-level key
 * into a WCategoryEvent titled with that key. These are listed with search attached. onSync
 * repeats the fetch against the stored URL. A tap sets the static MainActivity.eventType and
 * starts MainActivity with the tapped title as the key extra.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

// The parishes whose timings and locations can be seen: a tap opens one parish's timings
public class ParishCategoryActivity extends SearchActivity {
    private ListView mListView;
    private EditText etSearch;
    private ParishTimingCategoryAdapter parishTimingCategoryAdapter;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parish_timing_category);
        setUpHeader();
        mListView = (ListView) findViewById(R.id.lv_parish_timing);
        etSearch = (EditText) findViewById(R.id.et_search);

        // The URL is read once and kept, so later syncs use this same address even if
        // AppConfig.homeEventModel changes.
        url = AppConfig.homeEventModel.getURL();
        GetWEvents(url);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before startActivity, so the static value is in place when MainActivity
                // starts.
                MainActivity.eventType = "wevent";
                Intent intent = new Intent(ParishCategoryActivity.this, MainActivity.class);
                intent.putExtra("parishtiming", "parishtiming");
                // The key extra is the JSON key that became this row's title.
                intent.putExtra("key", ((WCategoryEvent) parishTimingCategoryAdapter.getItem(position)).getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSync() {
        GetWEvents(url);
    }

    public void GetWEvents(final String url) {
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body or the literal text null leaves the current list as it is; the
                // dialog is still hidden below.
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    ArrayList<WCategoryEvent> wEventCategoriesList = new ArrayList<WCategoryEvent>();
                    try {
                        // one key a parish, holding its timings by weekday
                        Iterator<String> iter = new JSONObject(response).keys();
                        while (iter.hasNext()) {
                            WCategoryEvent category = new WCategoryEvent();
                            category.setTitle(iter.next());
                            wEventCategoriesList.add(category);
                        }
                        // Each usable response builds a new adapter and attaches search to it, so
                        // the search box works on the latest list.
                        parishTimingCategoryAdapter = new ParishTimingCategoryAdapter(ParishCategoryActivity.this, wEventCategoriesList);
                        mListView.setAdapter(parishTimingCategoryAdapter);
                        attachSearch(etSearch, parishTimingCategoryAdapter);
                    } catch (JSONException e) {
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
                Log.e("TAG", "Login Error: " + error.getMessage());
                hideDialog();
            }
        });
        // Volley policy: the first attempt times out after 3000 ms, and the single retry gets 3000
        // + 3000 × 1.0 = 6000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }
}
