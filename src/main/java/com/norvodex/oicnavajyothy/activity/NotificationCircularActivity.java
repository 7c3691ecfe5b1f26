/*
 * Shows the circulars belonging to one notification. The id and alert_name extras choose the
 * notification and set the title, and the id is appended to AppConfig.NOTIFICATION_CIRCULAR_URL.
 * The GET response is a JSON object whose member keyed by that id holds an array of circulars.
 * Each element becomes a MyCircular with title, date and document, shown through
 * NotificationCircularAdapter. onSync repeats the request with the stored URL.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCircularActivity extends BaseLoginActivity {

    private ListView mListView;
    private String id, url;
    private View viewNoEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_circular);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        mListView = (ListView) findViewById(R.id.lv_detail);
        viewNoEntry = findViewById(R.id.view_no_entry);
        ((TextView)findViewById(R.id.tv_no_entry)).setText("Sorry, No Circulars.");

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Missing keys default to empty strings. With no extras at all, id stays null.
            id = extras.getString("id", "");
            String title = extras.getString("alert_name", "");
            tv_title.setText(Html.fromHtml(title));
        }

        url = AppConfig.NOTIFICATION_CIRCULAR_URL + id;
        getCirculars(url);

    }

    @Override
    public void onSync() {
        getCirculars(url);

    }

    public void getCirculars(String url) {
        pDialog.show();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A body that is the literal text "null" is treated like no body and shows the
                // no-entry view.
                if (response != null && !response.equalsIgnoreCase("null")) {
                    try {
                        ArrayList<MyCircular> myCirculars = new ArrayList<>();
                        JSONObject responseJson = new JSONObject(response);
                        // Re-parsing toString() accepts the member whether it arrives as a nested
                        // array or as a string holding one. For example, with id "42",
                        // {"42":[{"title":"A","date":"d","document":"x"}]} yields one circular. A
                        // missing key throws JSONException, which is only printed.
                        JSONArray jsonArray = new JSONArray(responseJson.get(id).toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject circularJson = (JSONObject) jsonArray.get(i);
                            MyCircular myCircular = new MyCircular();
                            // optString returns "" for absent keys instead of throwing, so an
                            // incomplete circular still gets a row.
                            myCircular.setTitle(circularJson.optString("title"));
                            myCircular.setDate(circularJson.optString("date"));
                            myCircular.setDocument(circularJson.optString("document"));

                            myCirculars.add(myCircular);
                        }
                        pDialog.hide();
                        NotificationCircularAdapter notificationCircularAdapter = new NotificationCircularAdapter(NotificationCircularActivity.this, myCirculars);
                        mListView.setAdapter(notificationCircularAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    viewNoEntry.setVisibility(View.VISIBLE);
                }
                // Reached on every path through onResponse, so the dialog is always dismissed once
                // a response arrives.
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

        // A first attempt waits 3000 ms and one retry is allowed. With multiplier 1, Volley adds
        // 3000 × 1 to the timeout, so the retry waits 6000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1f));
        AppController.getInstance().addToRequestQueue(request, "req_wevent");
    }
}
