/*
 * Fetches a list of associates from the URL of the static AppConfig.homeEventModel and shows it in
 * a ListView through AssociatesAdapter. It also hooks the search box to that adapter through
 * SearchActivity's attachSearch. A null body, or an empty list, shows the no-entry view and hides
 * the search box. The same load runs at start and on sync. The permission callback only reports
 * the result for request code 1 in a toast.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssociatesActivity extends SearchActivity {
    private ListView mListView;
    private ArrayList<Associate> arryList;
    private AssociatesAdapter arrayAdapter;
    private EditText etSearch;
    private View cvNoEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);

        cvNoEntry = findViewById(R.id.view_no_entry);
        etSearch = (EditText) findViewById(R.id.et_search);
        mListView = (ListView) findViewById(R.id.lv_detail);

        etSearch = (EditText) findViewById(R.id.et_search);
        loadAssociates(AppConfig.homeEventModel.getURL());

    }

    @Override
    public void onSync() {
        loadAssociates(AppConfig.homeEventModel.getURL());
    }

    public void loadAssociates(String URL) {
        pDialog.show();
        // Tag used to cancel the request
        String tag_wevent_loader = "req_wevent";
        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A literal "null" body, compared ignoring case, is treated the same as no data.
                if (response == null || response.equalsIgnoreCase("null")) {
                    cvNoEntry.setVisibility(View.VISIBLE);
                    etSearch.setVisibility(View.GONE);
                } else {
                    // The body may be an object that wraps the list. For example, {"items":[...]}
                    // is replaced by the array under its first key. If the body is already an
                    // array, the JSONObject constructor throws, the catch leaves response
                    // unchanged, and Gson parses the array directly.
                    try {
                        JSONObject walkObject = new JSONObject(response);
                        String firstKey = walkObject.keys().next();
                        JSONArray arr = walkObject.getJSONArray(firstKey);
                        response = arr.toString();
                    } catch (JSONException e) {

                    }
                    Gson gson = new Gson();
                    arryList = gson.fromJson(response, new TypeToken<List<Associate>>() {
                    }.getType());

                    pDialog.hide();
                    // An empty list still gets an adapter and the search hookup below; only the
                    // no-entry view and the search box visibility change.
                    if (arryList.size() == 0) {
                        cvNoEntry.setVisibility(View.VISIBLE);
                        etSearch.setVisibility(View.GONE);
                    }
                    arrayAdapter = new AssociatesAdapter(AssociatesActivity.this, arryList);
                    mListView.setAdapter(arrayAdapter);
                    attachSearch(etSearch, arrayAdapter);
                }

                pDialog.hide();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the log and the progress dialog change; the no-entry view is not
                // shown.
                Log.e("TAG", "Login Error: " + error.getMessage());
                pDialog.hide();
            }
        }) {

        };
        // The initial timeout is 30 * 100 = 3000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30 * 100,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq, tag_wevent_loader);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 1 checks only the first result; an empty grantResults array, as when
            // the request is interrupted, counts as denied.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Any other request code shows the prompt to tap again.
            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }

}
