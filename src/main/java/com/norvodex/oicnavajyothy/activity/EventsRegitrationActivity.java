/*
 * Lists the events from AppConfig.homeEventModel's URL in an expandable list. The response is a
 * JSON object, and each key's value is a JSON array whose first object describes one event. Each
 * event becomes a MyEvent with one details entry and an optional document list; the events are
 * sorted by name and given to EventsRegistrationAdapter with the user's email as the login. The
 * list is fetched again on sync and when the registration screen started with request code 103
 * returns.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsRegitrationActivity extends BaseLoginActivity {

    private EventsRegistrationAdapter eventsRegistrationAdapter;
    private ArrayList<MyEvent> wEventsList;
    private ExpandableListView eventList;
    private View cvNoEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        setUpHeader();
        // Starts empty so the field is never null before the first response arrives.
        wEventsList = new ArrayList<>();
        String url = AppConfig.homeEventModel.getURL();
        eventList = findViewById(R.id.eventListView);
        getEventList(url);
        TextView tvMenuName = findViewById(R.id.tv_menu_name);
        cvNoEntry = findViewById(R.id.view_no_entry);
        tvMenuName.setText(AppConfig.homeEventModel.getDisplay_menu());
    }

    @Override
    public void onSync() {
        getEventList(AppConfig.homeEventModel.getURL());
    }

    @Override
    public void onAppBack() {
        super.finish();
    }

    @Override
    public void onAppHomePressed() {
        // Home only closes this screen, unlike the registration screen, which starts HomeActivity
        // with clear-top.
        finish();
    }

    private void getEventList(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A new list is made on each response so a reload replaces the events instead of
                // adding duplicates.
                wEventsList = new ArrayList<>();
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            MyEvent event = new MyEvent();

                            // The value is read as a string and parsed again as an array; only
                            // element 0 is used, and any further elements are ignored.
                            String values = jsonObject.getString(key);
                            JSONArray array = new JSONArray(values);
                            JSONObject eventDetailsJson = (JSONObject) array.get(0);
                            event.setSub_cat_id(eventDetailsJson.optString("sub_cat_id"));
                            event.setGroup_id(eventDetailsJson.optString("group_id"));
                            event.setDescription(eventDetailsJson.optString("description"));
                            event.setSub_cat_name(eventDetailsJson.optString("sub_cat_name"));
                            event.setAvl_seat(eventDetailsJson.optString("avl_seat"));
                            // user_id holds comma-separated ids, e.g. "12,15" gives ["12","15"];
                            // when it is empty the event's member ids are left unset.
                            if (!TextUtils.isEmpty(eventDetailsJson.optString("user_id")))
                                event.setMemberIds(Arrays.asList(eventDetailsJson.optString("user_id").split(",")));

                            ArrayList<MyEventDetails> eventDetailsList = new ArrayList<>();
                            // Exactly one details entry is added, so each group in the list has
                            // one child.
                            eventDetailsList.add(new MyEventDetails(eventDetailsJson.optString("last_reg_date"), eventDetailsJson.optString("remarks")));
                            event.setEventDetails(eventDetailsList);

                            // getString throws JSONException when "docs" is missing, which sends
                            // control to the catch block. Empty and literal "null" values skip the
                            // documents.
                            if (eventDetailsJson.getString("docs") != null && !TextUtils.isEmpty(eventDetailsJson.getString("docs")) && !eventDetailsJson.getString("docs").equalsIgnoreCase("null")) {
                                JSONArray documentArray = new JSONArray(eventDetailsJson.getString("docs"));
                                ArrayList<MyEventDocument> myEventDocumentList = new ArrayList<>();
                                for (int i = 0; i < documentArray.length(); i++) {
                                    // Each document element is turned back into JSON text and
                                    // mapped by Gson onto MyEventDocument.
                                    myEventDocumentList.add(new Gson().fromJson(documentArray.get(i).toString(), MyEventDocument.class));
                                }
                                event.setDocs(myEventDocumentList);
                            }
                            wEventsList.add(event);
                        }
                        pDialog.hide();

                        // Sorts by name ignoring case, e.g. "baptism" comes before "Confirmation".
                        Collections.sort(wEventsList, (o1, o2) -> o1.getSub_cat_name().compareToIgnoreCase(o2.getSub_cat_name()));
                        eventsRegistrationAdapter = new EventsRegistrationAdapter(EventsRegitrationActivity.this, wEventsList, email, appColor);
                        eventList.setAdapter(eventsRegistrationAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error the no-entry view is shown and the adapter set earlier
                        // is kept.
                        cvNoEntry.setVisibility(View.VISIBLE);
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
        }
        );

        // Uses a 6000 ms initial timeout with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(6000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        getSupportActionBar().hide();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from request 103 triggers a reload, whatever the resultCode, so seat counts
        // and registrations are refreshed.
        if (requestCode == 103) {
            getEventList(AppConfig.homeEventModel.getURL());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
