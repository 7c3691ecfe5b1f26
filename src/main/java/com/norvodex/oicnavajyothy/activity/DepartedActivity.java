/*
 * Shows a searchable list of departed priests loaded as JSON from the URL passed in the launching
 * intent, or else from the tile last chosen on the home screen. LoadDeparted shows a progress
 * dialog and sends a GET through the shared Volley queue. On success it turns every array in the
 * response object into PriestCategoryModel rows, each holding one PriestModel detail with name,
 * diocese and obituary. A new adapter is built and hooked to the search field on every load, so a
 * sync rebuilds the whole list.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartedActivity extends SearchActivity {

    private DepartedAdapter adapter;
    private ArrayList<PriestCategoryModel> arrDepartedList;
    private View cvNoEntry;
    private EditText etSearch;
    private ListView detailList;
    /**
     * Kept so that onSync reloads from the same source the screen first opened with.
     */
    private String apiUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);

        detailList = findViewById(R.id.lv_detail);
        cvNoEntry = findViewById(R.id.view_no_entry);
        etSearch = findViewById(R.id.et_search);

        Bundle bundle = getIntent().getExtras();
        // An explicit url extra wins; otherwise the URL of AppConfig.homeEventModel is used, which
        // HomeActivity sets to the tapped tile before opening this screen.
        if (bundle != null && bundle.containsKey("url")) {
            apiUrl = bundle.getString("url");
        } else {
            apiUrl = AppConfig.homeEventModel.getURL();
        }
        LoadDeparted(apiUrl);
    }

    @Override
    public void onSync() {
        LoadDeparted(apiUrl);
    }

    /**
     * Method load the departed priests, each with his obituary, from server
     */
    private void LoadDeparted(String url) {
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A new list for every response, so rows from an earlier load never mix with the
                // new ones.
                arrDepartedList = new ArrayList<PriestCategoryModel>();
                try {
                    // An empty body or the text null is parsed as an empty object, which gives no
                    // rows and shows the no-entry view instead of throwing.
                    JSONObject jObj = new JSONObject(TextUtils.isEmpty(response) || response.equalsIgnoreCase("null") ? "{}" : response);
                    // Every top-level key is read and its arrays are joined:
                    // {"a":[p1,p2],"b":[p3]} gives three rows. A value that is not an array makes
                    // optJSONArray return null, and the loop condition skips it.
                    Iterator<String> iter = jObj.keys();
                    while (iter.hasNext()) {
                        JSONArray resultArray = jObj.optJSONArray(iter.next());
                        for (int i = 0; resultArray != null && i < resultArray.length(); i++) {
                            PriestCategoryModel priest = new PriestCategoryModel();
                            PriestModel priestDetail = new PriestModel();
                            JSONObject dataObj = resultArray.getJSONObject(i);
                            // Each field is copied only when present and not JSON null; name goes
                            // to both the list row and its detail.
                            if (!dataObj.isNull("name")) {
                                priest.setName(dataObj.getString("name"));
                                priestDetail.setName(dataObj.getString("name"));
                            }
                            if (!dataObj.isNull("priest_photo")) {
                                priest.setPriest_photo(dataObj.getString("priest_photo"));
                            }
                            if (!dataObj.isNull("diocese_name")) {
                                priestDetail.setDiocese_name(dataObj.getString("diocese_name"));
                            }
                            if (!dataObj.isNull("obituary")) {
                                priestDetail.setObituary(dataObj.getString("obituary"));
                            }
                            // Each row gets exactly one detail, holding the name, diocese and
                            // obituary parsed for the same priest.
                            priest.getItemDetail().add(priestDetail);
                            arrDepartedList.add(priest);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The no-entry card and the search field swap visibility, so search is offered
                // only when there is at least one row.
                cvNoEntry.setVisibility(arrDepartedList.size() > 0 ? View.GONE : View.VISIBLE);
                etSearch.setVisibility(arrDepartedList.size() > 0 ? View.VISIBLE : View.GONE);

                adapter = new DepartedAdapter(DepartedActivity.this, arrDepartedList, appColor);
                detailList.setAdapter(adapter);
                // The search field is hooked to the new adapter on every load, since the previous
                // adapter was replaced.
                attachSearch(etSearch, adapter);
                hideDialog();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is closed and Volley's error message is shown; the list
                // from any earlier load stays on screen.
                Log.e("req_departed", "Departed Error: " + error.getMessage());
                hideDialog();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Queued under the tag req_departed in the app-wide request queue.
        AppController.getInstance().addToRequestQueue(strReq, "req_departed");
    }
}
