/*
 * Shows the entries of one chosen category in a list. onCreate reads the category text from the
 * "data" extra, shows it in a header view and opens the inherited progress dialog, then GetSEvents
 * fetches a JSON array with Volley from the URL in AppConfig.homeEventModel. The response handler
 * turns each element into a Category_Information, keeps those whose news_cat appears in the
 * category text, and hands the kept list to showView, which binds a CategoryDataAdapter and hides
 * the dialog. onSync repeats the fetch.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDataActivity extends BaseLoginActivity {
    private ListView mlistView;
    private String intent_data;
    /**
     * Made anew on each answer and passed by reference to the adapter, so the adapter and this field
     * share one list.
     */
    private ArrayList<Category_Information> category_informations = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category__data);

        intent_data = getIntent().getStringExtra("data");
        mlistView = findViewById(R.id.tv_cat_inf);

        String url = AppConfig.homeEventModel.getURL();

        showDialog();

        TextView textView = (TextView) findViewById(R.id.data);
        textView.setText(intent_data);

        GetSEvents(url);
    }

    @Override
    public void onSync() {
        pDialog.show();
        GetSEvents(AppConfig.homeEventModel.getURL());
    }

    private void showView(ArrayList<Category_Information> list) {
        CategoryDataAdapter adapter = new CategoryDataAdapter(CategoryDataActivity.this, list);
        mlistView.setAdapter(adapter);
        hideDialog();
    }

    private void GetSEvents(final String url) {
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // A new list for each answer, so a repeat call through onSync starts from an empty
                    // list instead of appending duplicates, and the list shown keeps its rows meanwhile.
                    category_informations = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Category_Information category_information = new Category_Information();
                        // getString throws JSONException when a key is absent, which aborts the
                        // whole loop and skips showView.
                        category_information.setDate(jsonObject.getString("news_date"));
                        // news_cat is stored through setTime; the filter below reads it back with
                        // getTime.
                        category_information.setTime(jsonObject.getString("news_cat"));
                        category_information.setTitle(jsonObject.getString("news_title"));
                        category_information.setDescription(jsonObject.getString("desc"));

                        // keep only entries whose category matches the selected one
                        if (intent_data.toLowerCase().contains(category_information.getTime().toLowerCase())) {
                            // Matching is a case-insensitive substring test: with category text
                            // "Youth Ministry" and news_cat "youth", "youth ministry" contains
                            // "youth", so the entry is kept; news_cat "Family" is dropped.
                            category_informations.add(category_information);
                        }
                    }

                    showView(category_informations);

                    hideDialog();
                } catch (JSONException e) {
                    // JSON error
                    pDialog.hide();
                    // On a parse failure showView is never called, so no new adapter is set; the
                    // dialog is only hidden.
                    e.printStackTrace();
                }


            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is logged and its message shown in a toast; the list
                // is not touched.
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.hide();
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
        AppController.getInstance().addToRequestQueue(strReq, "req_sevent");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

}
