/*
 * Shows the circulars of one family group. onCreate reads the id, username and login extras, shows
 * the group image and builds a single request URL, which the first load, the reload button and
 * onSync all reuse. getCirculars fetches that URL with Volley, reads the JSON array stored under
 * the group id and hands MyCircular items to FamilyGroupCircularAdapter. A null body or a network
 * error reveals the no-entry view instead. The page also offers home and logout navigation, a
 * custom top bar whose logo opens the web site, and a dial helper that first asks for the call
 * permission.
 */
package com.norvodex.oicnavajyothy.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The password used in the request URL and the onSync hook come from BaseLoginActivity.
 */
public class FamilyGroupCircularActivity extends BaseLoginActivity {

    private ProgressDialog pDialog;
    private ListView mListView;


    /**
     * Assigned only in onCreate; reload and onSync reuse it unchanged.
     */
    private String url;
    private String id;
    private String username;
    private String login;
    /**
     * Made visible on a null body or a request error. Nothing in this class hides it again, so it
     * stays visible after a later successful reload.
     */
    private View viewNoEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familygroup_circular);

        mListView = findViewById(R.id.lv_detail);

        ImageView profileImage = findViewById(R.id.iv_profile);

        viewNoEntry = findViewById(R.id.view_no_entry);
        TextView tvNoEntry = findViewById(R.id.tv_no_entry);
        tvNoEntry.setText(R.string.no_circulars);

        // Not cancelable, so the user waits until the response or error callback hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");

        // Missing keys default to empty strings; if there are no extras at all, the fields stay
        // null.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            id = data.getString("id", "");
            username = data.getString("username", "");
            login = data.getString("login", "");
            String familyGroupImage = data.getString("family_group", "");

            // The image is loaded only when a URL was passed; otherwise iv_profile keeps its
            // layout image.
            if (!TextUtils.isEmpty(familyGroupImage)) {
                Picasso.with(this)
                        .load(familyGroupImage)
                        .placeholder(R.drawable.default_profile)
                        .into(profileImage);
            }
        }


        // Each value is URL-encoded before it is joined, so a username like a&b is sent as a%26b
        // and cannot split the query. The id is appended directly after
        // AppConfig.FAMILY_CIRCULAR_URL with no separator.
        url = AppConfig.FAMILY_CIRCULAR_URL + Uri.encode(id) + "&username=" + Uri.encode(username) + "&pwd=" + Uri.encode(password) + "&login=" + Uri.encode(login);
        getCirculars(url);

        ImageButton buttonBack = findViewById(R.id.backbtn);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ImageButton buttonHome = findViewById(R.id.homebtn);

        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                // CLEAR_TOP removes the activities above an existing HomeActivity from the back
                // stack instead of stacking a new copy on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        ImageButton buttonReload = findViewById(R.id.reloadData);

        buttonReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCirculars(url);
            }
        });

        ImageButton buttonLogout = findViewById(R.id.logoutbtn);

        buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FamilyGroupCircularActivity.this);
                builder.setTitle("");
                builder.setMessage("Do you want to logout?");
                builder.setCancelable(false);

                // Yes opens LoginActivity with CLEAR_TOP; the No handler below is empty, so that
                // choice only closes the dialog.
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id){
                                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                        }
                );

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id){
                            }
                        }
                );

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    @Override
    public void onSync() {
        // Sync requests from the base activity rerun the same URL.
        getCirculars(url);
    }
    public void getCirculars(String url) {

        // The dialog is shown before the request is queued and hidden again in each callback
        // below.
        pDialog.show();

        StringRequest eventReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Both a null body and the literal text null count as no data.
                        if ((response != null) && (!response.equalsIgnoreCase("null"))) {

                            try {
                                ArrayList<MyCircular> list = new ArrayList<>();
                                JSONObject jsonobject = new JSONObject(response);
                                // The payload is an object keyed by group id, for example
                                // {"12":[{"title":…,"date":…,"document":…}]} for id 12. get()
                                // throws JSONException when the key is absent; that exception is
                                // caught below, and the previous list stays on screen.
                                String array = jsonobject.get(id).toString();
                                JSONArray jsonArray = new JSONArray(array);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = (JSONObject) jsonArray.get(i);
                                    MyCircular circular = new MyCircular();
                                    // optString returns an empty string for a missing field, so an
                                    // absent document gives an empty link, which the adapter
                                    // ignores on tap.
                                    circular.setTitle(json.optString("title"));
                                    circular.setDate(json.optString("date"));
                                    circular.setDocument(json.optString("document"));
                                    list.add(circular);
                                }

                                pDialog.hide();

                                // Each load builds a new adapter, replacing whatever the list
                                // showed before.
                                FamilyGroupCircularAdapter adapter = new FamilyGroupCircularAdapter(FamilyGroupCircularActivity.this, list);
                                mListView.setAdapter(adapter);
                            } catch (JSONException e) {
                                // On malformed JSON no rows change and the no-entry view keeps its
                                // current state.
                                e.printStackTrace();
                            }
                        }else{
                            viewNoEntry.setVisibility(View.VISIBLE);
                        }
                        pDialog.hide();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                viewNoEntry.setVisibility(View.VISIBLE);
                pDialog.hide();
            }
        }) {
        };
        // Each attempt times out after 3 seconds (3 * 1000 ms), with Volley's default retry count
        // and backoff multiplier.
        eventReq.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(eventReq, "req_wevent");

    }

    /**
     * Opens the dialer for the model's mobile number. Without CALL_PHONE it only requests the
     * permission under request code 1 and returns, so the user must tap again after granting;
     * onRequestPermissionsResult answers that code with a toast.
     */
    public void makeCall(FamilyDetailModel familyModel) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + familyModel.getMobile()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other request code gets the hint to tap again.
            Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        // The stock home icon and title are hidden and replaced by the custom_topbar view on a
        // white background.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_topbar, null);

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        ImageView tvTitle = mCustomView.findViewById(R.id.imageButton2);
        // Tapping the top-bar logo opens AppConfig.WEB_URL in whichever app handles VIEW intents.
        tvTitle.setOnClickListener(v -> {
            Uri webpage = Uri.parse(AppConfig.WEB_URL);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        });

        // Returning true lets the inflated menu be shown.
        return true;
    }
}
