/*
 * Fetches family groups from the URL in AppConfig.homeEventModel with a Volley GET request and
 * shows them in an expandable list, titled with that model's display name. onCreate sets up the
 * list and starts the request. The response callback turns the JSON into WEvent groups, each
 * holding WEventDetails children, then installs a new FamilyGroupAdapter.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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

public class ActivityFamilyGroup extends BaseLoginActivity{

    private ArrayList<WEvent> wEventsList;
    private ExpandableListView eventList;
    private FamilyGroupAdapter wEventsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_group);
        wEventsList = new ArrayList<WEvent>();
        String URL=(AppConfig.homeEventModel).getURL();
        eventList = (ExpandableListView) findViewById(R.id.eventListView);
        GetWEvents(URL);
        TextView tv_menu_name = (TextView) findViewById(R.id.tv_menu_name);
        tv_menu_name.setText((AppConfig.homeEventModel).getDisplay_menu());
    }

    @Override
    public void onSync() {

    }

    /**
     * pDialog is shown before the request is queued, and every callback path hides it again.
     */
    private void GetWEvents(String urlString) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                urlString, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                wEventsList = new ArrayList<WEvent>();
                // An empty body or the literal text "null" skips parsing, so no adapter is set and
                // the list keeps whatever it showed before.
                if(!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    try {
                        JSONObject parentObject = new JSONObject(response);
                        // Each top-level key becomes one group title. Its value is a string
                        // holding a JSON array, and only the first element of that array is read.
                        Iterator iterator = parentObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            WEvent event = new WEvent();
                            String strIn = parentObject.getString(key);
                            ArrayList<WEventDetails> eventDetailsList = new ArrayList<WEventDetails>();
                            event.setTitle(key);
                            JSONArray array = new JSONArray(strIn);
                            JSONObject imageObj = (JSONObject) array.get(0);
                            event.setId(imageObj.optString("sub_cat_id"));
                            event.setImage(imageObj.optString("patron_photo"));
                            event.setLogin(imageObj.optString("login"));
                            event.setUsername(imageObj.optString("username"));
                            // "rep" is itself a JSON-encoded string. For example, a "rep" of
                            // "[{…},{…}]" gives two member details, and the extra entry added
                            // after the loop makes the group's child count three.
                            JSONArray subArray = new JSONArray(imageObj.getString("rep"));
                            //Adding Indivisual Data element
                            for (int i = 0; i < subArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) subArray.get(i);
                                WEventDetails eventDetails = new WEventDetails();
                                eventDetails.setTitle(jsonObject.optString("name"));
                                eventDetails.setEmail(jsonObject.optString("email"));
                                eventDetails.setPhone(jsonObject.optString("phone"));
                                eventDetails.setDesignation(jsonObject.optString("designation"));
                                eventDetails.setImageUrl(jsonObject.optString("photo"));
                                eventDetailsList.add(eventDetails);
                            }
                            //Add here last element
                            WEventDetails eventDetails = new WEventDetails();
                            eventDetails.setId(event.getId());
                            eventDetails.setImageUrl("NOT_REAL");
                            eventDetailsList.add(eventDetails);
                            event.setEventDetails(eventDetailsList);
                            wEventsList.add(event);

                        }
                        pDialog.hide();
                        wEventsListAdapter = new FamilyGroupAdapter(ActivityFamilyGroup.this, wEventsList);
                        eventList.setAdapter(wEventsListAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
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
        // The timeout is 6000 ms, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(6000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The "req_wevent" tag identifies this request in the shared queue.
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }
}
