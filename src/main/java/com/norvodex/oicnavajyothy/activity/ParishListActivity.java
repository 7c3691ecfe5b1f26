/*
 * Loads parishes or institutions as an expandable list, one group per key of the response object.
 * The URL comes from the url extra when given, else from AppConfig.homeEventModel. A group's
 * children come from the first element of its array: the entries under lists.present, then that
 * element as a header row, or one no-data row if the array is empty. Tapping a header row that has
 * a parish id opens FamilyDirectoryActivity.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParishListActivity extends SearchActivity {
    private ExpandableListView mListView;
    private EditText etSearch;
    private ParishListAdapter parishListAdapter;
    private String url;

    /**
     * Each usable response replaces this with a fresh list, so old groups never mix with new ones.
     */
    private ArrayList<ParishCategory> parishCategoriesList = new ArrayList<ParishCategory>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parish_category);
        setUpHeader();
        mListView = (ExpandableListView) findViewById(R.id.lv_parish_category);
        etSearch = (EditText) findViewById(R.id.et_search);

        Bundle bundle = getIntent().getExtras();
        // The url extra takes priority; whichever URL is chosen is kept for onSync.
        if (bundle != null && bundle.containsKey("url")) {
            url = bundle.getString("url");
        } else {
            url = AppConfig.homeEventModel.getURL();
        }
        GetParishes(url);

        // a parish's own row (its address card) leads to the parish's family directory
        mListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Parish parish = (Parish) parishListAdapter.getChild(groupPosition, childPosition);
            // Returning false for member rows, no-data rows or headers without a parish id leaves
            // those clicks unhandled here.
            if (!parish.isHeader() || TextUtils.isEmpty(parish.getParish_id())) {
                return false;
            }
            Intent intent = new Intent(ParishListActivity.this, FamilyDirectoryActivity.class);
            intent.putExtra("parish", parish);
            intent.putExtra("directory_name", ((ParishCategory) parishListAdapter.getGroup(groupPosition)).getTitle());
            startActivity(intent);
            return true;
        });
    }

    @Override
    public void onSync() {
        GetParishes(url);
    }

    public void GetParishes(final String url) {
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    parishCategoriesList = new ArrayList<ParishCategory>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Iterator<String> iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            // each key is a parish or an institution
                            String key = iter.next();
                            ParishCategory parishCategory = new ParishCategory();
                            parishCategory.setTitle(key);

                            ArrayList<Parish> parishLists = new ArrayList<Parish>();
                            // The value is reparsed as an array, so a key whose value is not an
                            // array throws JSONException and abandons the whole load.
                            JSONArray array = new JSONArray(jsonObject.getString(key));
                            if (array.length() > 0) {
                                JSONObject jsonObject1 = array.getJSONObject(0);
                                // opt with instanceof skips lists when it is missing or not an
                                // object; once lists is an object, though, it must hold a present
                                // array or the parse throws.
                                if (jsonObject1.opt("lists") instanceof JSONObject) {
                                    JSONArray objectPresentArray = jsonObject1.getJSONObject("lists").getJSONArray("present");
                                    for (int j = 0; j < objectPresentArray.length(); j++) {
                                        parishLists.add(new Gson().fromJson(objectPresentArray.getJSONObject(j).toString(), Parish.class));
                                    }
                                }
                                // The header goes after the members, so a first element with two
                                // present entries gives three children: member, member, header.
                                Parish header = new Gson().fromJson(jsonObject1.toString(), Parish.class);
                                // This flag is what lets the child click handler open the family
                                // directory.
                                header.setHeader(true);
                                parishLists.add(header);
                            }

                            // Reached only when the array is empty, since a non-empty array always
                            // adds the header; the no-data row keeps the group from having no
                            // children.
                            if (parishLists.size() == 0) {
                                Parish noData = new Parish();
                                noData.setNo_data(true);
                                parishLists.add(noData);
                            }
                            parishCategory.setParish(parishLists);
                            parishCategoriesList.add(parishCategory);
                        }

                        parishListAdapter = new ParishListAdapter(ParishListActivity.this, parishCategoriesList, appColor);
                        mListView.setAdapter(parishListAdapter);

                        attachSearch(etSearch, parishListAdapter);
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
                Log.e("TAG", "Parish list error: " + error.getMessage());
                hideDialog();
            }
        });

        // The same policy as the timings list: 3000 ms first, then one retry at 6000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));

        AppController.getInstance().addToRequestQueue(strReq, "req_parish");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 1, only the first result decides between the granted and denied toasts;
        // any other code just tells the user to tap again to call.
        if (requestCode == 1) {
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
