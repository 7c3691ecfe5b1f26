/*
 * Shows the members of one family group and links on to its circulars. onCreate reads the id,
 * username and login extras set by FamilyGroupAdapter, shows the group image, then builds the
 * member URL once and loads it; onSync reruns the same URL. GetWEvents parses the member array
 * stored under the group id into FamilyDetailModel items for FamilyDetailAdapter. The circulars
 * button forwards this activity's intent extras, so FamilyGroupCircularActivity receives the same
 * four keys.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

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
 * pDialog, password and the onSync hook are not declared here; they come from BaseLoginActivity.
 */
public class FamilyGroupDetailPage extends BaseLoginActivity {

    private ListView mListView;
    private String url;

    private String id;
    private String username;
    private String login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.familygroupdetailpage);

        mListView = findViewById(R.id.lv_detail);

        ImageView profileImage = findViewById(R.id.iv_profile);

        // Not cancelable; each response path below hides it again.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");

        // Missing keys fall back to empty strings; if there are no extras, the fields stay null.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            id = data.getString("id", "");
            username = data.getString("username", "");
            login = data.getString("login", "");
            String familyGroupImage = data.getString("family_group", "");

            if (!TextUtils.isEmpty(familyGroupImage)) {
                Picasso.with(this)
                        .load(familyGroupImage)
                        .placeholder(R.drawable.default_profile)
                        .into(profileImage);
            }
        }


        // Same pattern as the circular page but against AppConfig.FAMILY_URL. Each parameter is
        // URL-encoded, so a space in login is sent as %20.
        url = AppConfig.FAMILY_URL + Uri.encode(id) + "&username=" + Uri.encode(username) + "&pwd=" + Uri.encode(password) + "&login=" + Uri.encode(login);
        GetWEvents(url);
        // putExtras(getIntent()) copies every extra, including family_group, so the circular page
        // can show the same image.
        findViewById(R.id.btn_circulars).setOnClickListener(v ->
                startActivity(new Intent(this, FamilyGroupCircularActivity.class).putExtras(getIntent())));
    }

    @Override
    public void onSync() {
        GetWEvents(url);
    }

    public void GetWEvents(String url) {
        pDialog.show();

        StringRequest eventReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Only the literal text null counts as no data here, and this page has no
                        // no-entry view to reveal.
                        if (!response.equalsIgnoreCase("null")) {

                            try {
                                ArrayList<FamilyDetailModel> list = new ArrayList<>();
                                JSONObject jsonobject = new JSONObject(response);
                                // The object is keyed by group id, so id 7 reads the array at key
                                // "7". A missing key throws JSONException, which is caught and
                                // leaves the list unchanged.
                                String array = jsonobject.get(id).toString();
                                JSONArray jsonArray = new JSONArray(array);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = (JSONObject) jsonArray.get(i);
                                    FamilyDetailModel familyModel = new FamilyDetailModel();
                                    // The member's title comes from name, and the contact fields
                                    // come from the pres_phone and pres_email keys.
                                    familyModel.setTitle(json.optString("name"));
                                    familyModel.setMobile(json.optString("pres_phone"));
                                    familyModel.setEmail(json.optString("pres_email"));
                                    familyModel.setPhotoUrl(json.optString("family_photo"));
                                    // family_photo is preferred; when it is missing or empty,
                                    // photo is used instead, so
                                    // {"family_photo":"","photo":"p.jpg"} yields p.jpg.
                                    if (TextUtils.isEmpty(familyModel.getPhotoUrl())) {
                                        familyModel.setPhotoUrl(json.optString("photo"));
                                    }
                                    list.add(familyModel);
                                }

                                pDialog.hide();

                                // A new adapter replaces the previous list contents on every
                                // successful parse.
                                FamilyDetailAdapter adapter = new FamilyDetailAdapter(FamilyGroupDetailPage.this, list);
                                mListView.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
        // Same 3-second timeout with Volley's default retries and backoff as on the circular page.
        eventReq.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(eventReq, "req_wevent");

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
            Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }
}
