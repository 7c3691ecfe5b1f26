/*
 * Shows one day's calendar entries in an expandable list and lets the user step between days. The
 * selected day lives in `dateValue`, and `date` holds the same day formatted as dd-MM-yyyy. Every
 * date change (arrow buttons, the date picker, `onSync`, `onClick`) reformats `date` and calls
 * `LoadEvents` with the URL of `AppConfig.homeEventModel` plus a `&date=` parameter. `LoadEvents`
 * parses the JSON reply into `DailyCalendarGroup` lists and installs a fresh
 * `DailyCalendarAdapter`. `dailyMenu` captures the global model when the activity is constructed,
 * and `onResume` puts it back after the adapter's group icons have replaced it.
 */
package com.norvodex.oicnavajyothy.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyCalendarActivity extends BaseLoginActivity implements View.OnClickListener {

    // detaillistview
    private ExpandableListView detailList;
    /**
     * The picker reports a zero-based month, so it is shifted to 1-based here, and `showDate`
     * shifts it back before writing it into `dateValue`.
     */
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int year, int month, int day) {
            // month is zero-based
            showDate(year, month + 1, day);
        }
    };
    private ArrayList<DailyCalendarGroup> arrDailyCalendars;
    private DailyCalendarAdapter adapter;
    private String date;
    private Calendar dateValue;
    private TextView dateTxt;
    private View cvNoEntry;
    /**
     * Read at construction time, before `onCreate`, so it holds the model that opened this screen;
     * `onResume` restores it.
     */
    private final HomeEventModel dailyMenu = AppConfig.homeEventModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_calendar_list);
        detailList = findViewById(R.id.detaillistview);
        cvNoEntry = findViewById(R.id.view_no_entry);
        dateValue = Calendar.getInstance();
        // The pattern pads day and month to two digits, so day 5 of month 3 formats as "05-03-"
        // followed by the four-digit year; the server receives this exact text.
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        showDialog();
        ImageView previousDateButton, nextDateButton;
        previousDateButton = findViewById(R.id.leftdetailsBtn);
        nextDateButton = findViewById(R.id.rightdetailsBtn);
        dateTxt = findViewById(R.id.dateLblDetail);

        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        dateTxt.setText(date);

        dateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A default `Calendar` is lenient, so on the 1st, setting `DAY_OF_MONTH` to 0
                // rolls back to the last day of the previous month rather than failing.
                int day = dateValue.get(Calendar.DAY_OF_MONTH);
                dateValue.set(Calendar.DAY_OF_MONTH, day - 1);
                date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
                dateTxt.setText(date);
                pDialog.show();
                LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
            }
        });

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leniency also handles the forward step: in a 31-day month, day 31 + 1 = 32
                // becomes the 1st of the next month.
                int day = dateValue.get(Calendar.DAY_OF_MONTH);
                dateValue.set(Calendar.DAY_OF_MONTH, day + 1);
                date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
                dateTxt.setText(date);
                pDialog.show();
                LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
            }

        });

        // First load for today's date, using the model URL in effect when the activity is created.
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a group's icon leaves the calendar it opened in AppConfig.homeEventModel
        AppConfig.homeEventModel = dailyMenu;
    }

    @Override
    public void onSync() {
        // Reloads the currently selected day rather than today.
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    public void setDate(View view) {
        // Removing the cached dialog first forces `onCreateDialog` to build a new picker, so it
        // opens on the current `dateValue` instead of the date from its first showing.
        removeDialog(999);
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // 999 is the id that `setDate` uses; any other id gets no dialog.
        if (id == 999) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    myDateListener, dateValue.get(Calendar.YEAR),
                    dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setBackgroundColor(Color
                    .parseColor("#FFFFFF"));
            return datePickerDialog;
        }
        return null;
    }

    /**
     * Expects a 1-based month, which is why the listener adds 1 and this method subtracts it
     * again.
     */
    private void showDate(int year, int month, int day) {
        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month - 1);
        dateValue.set(Calendar.YEAR, year);
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        dateTxt.setText(date);
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    @Override
    public final boolean isValidEmail(String target) {
        // Returns false for null or empty input; otherwise the whole string must match Android's
        // `Patterns.EMAIL_ADDRESS`.
        if (TextUtils.isEmpty(target) || target.length() <= 0) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Loads the calendar entries for the given URL and shows them in the list
     */
    private void LoadEvents(final String url) {
        // The same tag labels the log lines and the request in the shared Volley queue.
        String tag_string_req = "req_parish";

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(tag_string_req, "Perish Response: " + response);
                try {
                    // Each top-level key becomes a group title. Only array values are read, and
                    // their first element must itself be the array of entries: {"House
                    // Calendar":[[{…},{…}]]} gives group "House Calendar" with two children. Keys
                    // with non-array values are skipped.
                    JSONObject jObj = new JSONObject(response);
                    Iterator<String> iterator = jObj.keys();
                    Class<?> valueClass;
                    String value;
                    String key;
                    // A new list is built for every response, so groups from the previous day do
                    // not carry over.
                    arrDailyCalendars = new ArrayList<>();
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        valueClass = jObj.get(key).getClass();
                        value = jObj.get(key).toString();
                        DailyCalendarGroup group = new DailyCalendarGroup();
                        group.setTitle(key);
                        ArrayList<DailyCalendarChild> children = new ArrayList<>();
                        if (valueClass == JSONArray.class) {
                            JSONArray nestedKeys = new JSONArray(value);
                            // If the outer array is empty or its first element is not an array,
                            // this throws `JSONException` and control goes to the catch block
                            // below.
                            JSONArray jsonArray = nestedKeys.getJSONArray(0);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Gson fills `DailyCalendarChild` from each entry by matching
                                    // field names.
                                    children.add(new Gson().fromJson(jsonArray.get(i).toString(), DailyCalendarChild.class));
                                }
                            }
                            group.setCalendarEntry(children);
                            // Groups with no entries are dropped, so an empty list means no group
                            // had any entries.
                            if (children.size() > 0) {
                                arrDailyCalendars.add(group);
                            }
                        }
                    }

                    // The "no entry" card is shown only when every group was empty or skipped.
                    if (arrDailyCalendars.size() > 0) {
                        cvNoEntry.setVisibility(View.GONE);
                    } else {
                        cvNoEntry.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is built on every load; it snapshots
                    // `AppConfig.homeEventModel` as it is at this moment.
                    adapter = new DailyCalendarAdapter(DailyCalendarActivity.this, arrDailyCalendars, appColor);
                    detailList.setAdapter(adapter);
                    hideDialog();
                } catch (JSONException e) {
                    // JSON error
                    pDialog.hide();
                    // A malformed reply closes the whole screen after the toast, rather than only
                    // clearing the list.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No events today.",
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list and the shown date keep whatever they held before;
                // only the progress dialog is hidden and the message is shown.
                Log.e(tag_string_req, "Login Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Request parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    // dialler
    public void makeCall(DailyCalendarChild item) {
        // `ACTION_DIAL` only opens the dialer with the number filled in. When `CALL_PHONE` is not
        // yet granted, it requests the permission with request code 1 and returns without dialing,
        // so the user has to tap again after granting.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + item.getContact_person_phone()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            startActivity(intent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the request in `makeCall`. This branch only reports the outcome and does
        // not start the dial.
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
            default: {
                // Reached for any request code other than 1.
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly instead of using the default back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        // An `Integer` tag of 1 has hash code 1, so it moves forward one day; any other tag moves
        // back one day. Both branches rely on the same lenient roll-over as the arrow buttons.
        if (v.getTag().hashCode() == 1) {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, day + 1);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        } else {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, day - 1);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        }
        showDialog();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

}
