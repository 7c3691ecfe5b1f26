/*
 * Fetches a parish's family directory as JSON with Volley and turns it into FamilyDirectoryMember
 * objects with Gson. The members are listed through FamilyDirectoryMemberAdapter, with a search
 * box that filters the list as the user types. onCreate reads the parish and directory name from
 * the intent extras, builds the request URL once and starts the first load; onSync reloads the
 * same URL. Each successful load replaces both the member list and the adapter, and the text
 * watcher always sends changes to the current adapter's filter.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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

public class FamilyDirectoryActivity extends BaseLoginActivity {

    private ArrayList<FamilyDirectoryMember> arryList;
    private EditText etSearch;
    private ListView mListView;
    /**
     * Stays null until the first usable response arrives, which is why the search watcher checks
     * it.
     */
    private FamilyDirectoryMemberAdapter arrayAdapter;
    /**
     * Built once in onCreate and reused unchanged by onSync.
     */
    private String url;
    private Parish parishData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_directory);
        setUpHeader();
        mListView = (ListView) findViewById(R.id.lv_detail);
        etSearch = (EditText) findViewById(R.id.et_search);

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // The "parish" extra must be present, because its id is read when the URL is built
            // below.
            parishData = bundle.getParcelable("parish");
            // Defaults to "", so the hint reads just "Search " when no name is passed.
            String name = bundle.getString("directory_name","");
            etSearch.setHint("Search " + name);
        }


        // String.format fills the URL template's placeholders in order with the inherited email
        // value and then the parish id.
        url = String.format(AppConfig.FAMILY_DIRECTORY_URL, email, parishData.getParish_id());

        loadFamilyDirectory(url);

        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the first response has nothing to filter, so it is ignored.
                if (arrayAdapter == null) {
                    return;
                }
                // Filter.filter works asynchronously; the adapter swaps its rows when the result
                // is published.
                arrayAdapter.getFilter().filter(s.toString());
            }
        });
    }

    @Override
    public void onSync() {
        loadFamilyDirectory(url);
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        Intent intHome = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task instead of
        // stacking a new copy on top.
        intHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intHome);
    }

    public void loadFamilyDirectory(String url) {
        // The progress dialog is shown before the request and hidden in both the success and error
        // callbacks.
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The server may send the literal text "null" (in any case) for no data; the
                // current list and adapter are then kept.
                if (response != null && !response.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();

                    // For a List type Gson builds an ArrayList, which is what makes this cast
                    // hold.
                    arryList = (ArrayList<FamilyDirectoryMember>) gson.fromJson(response, new TypeToken<List<FamilyDirectoryMember>>() {
                    }.getType());
                    pDialog.hide();
                    // Each load creates a new adapter over the new list, so the view shows the
                    // whole directory again.
                    arrayAdapter = new FamilyDirectoryMemberAdapter(FamilyDirectoryActivity.this, arryList);
                    mListView.setAdapter(arrayAdapter);
                }
                pDialog.hide();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error or timeout only a log entry is written; any list already
                // shown stays on screen.
                Log.e("TAG", "Login Error: " + error.getMessage());
                pDialog.hide();
            }
        }) {

        };
        // 3 second timeout with one retry
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // Any request code other than 1 only shows this prompt, whatever the grant result.
            default:
                Toast.makeText(FamilyDirectoryActivity.this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        getSupportActionBar().hide();

        return true;
    }
}
