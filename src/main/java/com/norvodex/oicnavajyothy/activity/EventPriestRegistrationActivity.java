/*
 * Shows one event's members as a checkbox list and sends the checked user ids back to the server.
 * onCreate reads the parcelled "event" from the intent and builds the member-list URL from it and
 * the login credentials. getMemberList then fetches that list, rebuilds the shared members list
 * and creates a new adapter over it. The submit button calls submitAttendance, which runs
 * HttpAsyncTask so that POST sends a JSON body off the UI thread. onPostExecute copies the
 * submitted ids into the event and shows the server status. A submit needs a finished member load
 * first, because the request takes parish, diocese and user ids from the first member.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPriestRegistrationActivity extends BaseLoginActivity {

    /**
     * Replaced on every successful load; stays null until the first member list has been parsed.
     */
    private EventPriestRegistrationAdapter arrayAdapter;
    /**
     * Shared with the adapter, which toggles each Member's checked flag in place, so submit reads
     * the user's current choices from these objects.
     */
    private ArrayList<Member> members;
    /**
     * Kept so onSync can refetch the same list without rebuilding it.
     */
    private String url;
    private ListView mListView;
    private View viewNoEntry;
    private MyEvent event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_member_registration);
        setUpHeader();
        TextView tvTitle = findViewById(R.id.tv_title);
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("event")) {
            event = bundle.getParcelable("event");
            if (event != null) {
                tvTitle.setText(HtmlCompat.fromHtml(event.getSub_cat_name(),HtmlCompat.FROM_HTML_MODE_COMPACT));
            }
        }
        // Adds the event's sub_cat_id to the base list URL, with username and password query
        // parameters; Uri.encode escapes reserved characters in the credentials.
        url = String.format("%s%s&username=%s&pwd=%s", AppConfig.GROUP_MEMBERS_LIST_URL, event.getSub_cat_id(), Uri.encode(email), Uri.encode(password));
        mListView = findViewById(R.id.lv_detail);
        viewNoEntry = findViewById(R.id.view_no_entry);
        TextView tvNoEntry = findViewById(R.id.tv_no_entry);
        tvNoEntry.setText(R.string.no_member);
        getMemberList(url);
        Button btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitAttendance reads members.get(0), so it runs only after a load has produced
                // an adapter and at least one member.
                if (arrayAdapter != null && !members.isEmpty())
                    submitAttendance(arrayAdapter.getMemberIds());
            }
        });
        ((CardView) btnSubmit.getParent()).setCardBackgroundColor(Color.parseColor(appColor));
    }


    @Override
    public void onSync() {
        getMemberList(url);
    }

    @Override
    public void onAppBack() {
        super.finish();
    }

    @Override
    public void onAppHomePressed() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void submitAttendance(final String memberIds) {
        // The arguments are passed in the order POST expects: URL, ids, parish, sub_cat_id,
        // diocese, user. The last one is "1" only when every member is checked, because
        // isUnchecked returns true as soon as any member is unchecked.
        new HttpAsyncTask().execute(AppConfig.EVENT_REGISTRATION_SUBMIT_URL, memberIds,
                members.get(0).getParish_id(), event.getSub_cat_id(), members.get(0).getDiocese_id(), members.get(0).getUser_id(),
                arrayAdapter.isUnchecked() ? "0" : "1");
    }

    /**
     * AsyncTask passes the seven strings from execute to doInBackground as a varargs array, so
     * urls[0] is the URL and urls[1..6] are the body fields.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return POST(urls[0], urls[1], urls[2], urls[3], urls[4], urls[5], urls[6]);
        }

        @Override
        protected void onPostExecute(String response) {
            // POST returns null only when it caught an exception, so a null response goes to the
            // network-issue handler and the event is left as it was.
            if (response == null) {
                showNetworkIssue();
                return;
            }
            // Records the submitted selection on the event. For example "12,15," splits into
            // ["12","15"], because String.split drops trailing empty strings, while an empty
            // selection gives a single empty string.
            event.setMemberIds(Arrays.asList(arrayAdapter.getMemberIds().split(",")));
            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(response), Toast.LENGTH_LONG).show();
            pDialog.hide();
        }
    }

    /**
     * Builds a JSON object from the fields, posts it as UTF-8 application/json and returns the
     * response body as one string. It returns "Did not work!" when the entity has no content
     * stream and null on any exception.
     */
    public static String POST(final String url, String memberIds, String parishIds, String sub_cat_id, String diocese_id, String userId, String uncheck) {

        InputStream inputStream;
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // Spaces are the only characters escaped here; everything else in the URL goes through
            // unchanged.
            String URL = url.replace(" ", "%20");
            HttpPost httpPost = new HttpPost(URL);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("sub_cat_id", sub_cat_id);
            jsonObject.put("parish_id", parishIds);
            // getMemberIds ends each id with a comma, so this cuts off the last one, e.g. "12,15,"
            // becomes "12,15". An empty selection is sent as "".
            jsonObject.put("registeration", TextUtils.isEmpty(memberIds) ? "" : memberIds.substring(0, memberIds.lastIndexOf(",")));
            jsonObject.put("diocese_id", diocese_id);
            jsonObject.put("uncheck", uncheck);

            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType("application/json");
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            return null;
        }

        return result;
    }

    /**
     * Joins the lines read from the stream with nothing between them, so any line breaks in the
     * response are lost.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * Volley GET that expects a JSON array of member objects; each parse builds a new members list
     * and a new adapter instead of updating the old ones.
     */
    public void getMemberList(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The literal text "null" from the server counts as no data, so the "no member"
                // view is shown instead of a list.
                if (response != null && !response.equalsIgnoreCase("null")) {
                    try {
                        members = new ArrayList<>();
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = (JSONObject) array.get(i);
                            Member member = new Member();
                            member.setUser_id(jsonObject.optString("user_id"));
                            member.setMember_id(jsonObject.optString("member_id"));
                            member.setParish_id(jsonObject.optString("parish_id"));
                            member.setDiocese_id(jsonObject.optString("diocese_id"));
                            member.setRegistered_id(jsonObject.optString("registered_id"));
                            // A member starts checked when the server returned a non-empty
                            // registered_id, so members already registered show up ticked.
                            member.setChecked(!TextUtils.isEmpty(member.getRegistered_id()));
                            member.setName(jsonObject.optString("name"));
                            members.add(member);
                        }
                        pDialog.hide();
                        arrayAdapter = new EventPriestRegistrationAdapter(EventPriestRegistrationActivity.this, members, appColor);
                        mListView.setAdapter(arrayAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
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
        }
        );

        // Uses a 3000 ms initial timeout with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 reports whether the first permission was granted; any other code shows a
        // prompt to tap call again.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // The menu is inflated but the support action bar is hidden right away.
        getSupportActionBar().hide();
        return true;
    }
}
