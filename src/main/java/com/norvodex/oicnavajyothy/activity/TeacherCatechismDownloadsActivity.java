/*
 * Lists the downloads for one teacher class. onCreate keeps the TeacherClass handed over under
 * extra_object. onSync, overriding the BaseLoginActivity hook, builds the download-list URL from
 * the stored login and that class and calls loadData. loadData fetches JSON with Volley, parses it
 * into CatechismDownload items and binds them, or shows the no-entry view when there is nothing to
 * list. No request is made while the extra is absent.
 */
package com.norvodex.oicnavajyothy.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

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

public class TeacherCatechismDownloadsActivity extends BaseLoginActivity {


    private ListView mListView;

    private View view_no_entry;

    private TeacherClass teacherClass;
    private TeacherCateshismDownloadsAdapter arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_teacher_catechism_downloads);
        mListView = (ListView) findViewById(R.id.lv_lessions);
        view_no_entry = findViewById(R.id.view_no_entry);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays null if the intent has no extras, and then onSync requests nothing.
            teacherClass = extras.getParcelable("extra_object");
        }
    }

    @Override
    public void onSync() {
        if (teacherClass != null) {
            // Email and password are URL-encoded; lang and class are inserted as they are, in that
            // argument order.
            String url = String.format(AppConfig.TEACHER_DOWNLOAD_LIST, Uri.encode(email), Uri.encode(password), teacherClass.getLang(), teacherClass.getTeacherClass());
            loadData(url);
        }
    }

    public void loadData(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // A body reading null in any letter case counts as empty. For the List type token,
                // Gson builds an ArrayList.
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();
                    ArrayList<CatechismDownload> downloads = gson.fromJson(response, new TypeToken<List<CatechismDownload>>() {
                    }.getType());

                    // An empty list is still bound, so any earlier rows are replaced while the
                    // no-entry view shows.
                    if (downloads == null || downloads.size() == 0) {
                        view_no_entry.setVisibility(View.VISIBLE);
                    }
                    arrayAdapter = new TeacherCateshismDownloadsAdapter(TeacherCatechismDownloadsActivity.this, downloads);
                    mListView.setAdapter(arrayAdapter);
                } else {
                    view_no_entry.setVisibility(View.VISIBLE);
                }
                pDialog.hide();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                pDialog.hide();
            }
        }) {
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, 1,
                1.0f));

        // Uses the retry policy set above: 3000 ms timeout and one retry, and the 1.0 multiplier
        // keeps the retry's timeout at 3000 ms too.
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }


}
