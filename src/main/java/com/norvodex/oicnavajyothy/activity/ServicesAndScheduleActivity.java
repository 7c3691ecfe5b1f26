/*
 * Shows the service and schedule entries for one chosen day, loaded from the server. The day is
 * kept in dateValue, with a dd-MM-yyyy copy in date. It changes through the date picker dialog or
 * the left and right arrow buttons, and onSync reloads the current day. After any of these, the
 * progress dialog is shown and LoadEvents requests the homeEventModel URL with "&date=" added.
 * LoadEvents turns the JSON array it gets back into groups of members, each with a final notes
 * row. It then binds a new ServicesScheduleAdapter and updates the date label and the empty-state
 * view.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesAndScheduleActivity extends BaseLoginActivity implements View.OnClickListener {

    /**
     * DatePicker reports a zero-based month, so one is added here and showDate subtracts it again.
     * For example, picking March gives month 2, which is passed as 3 and stored back as Calendar
     * month 2.
     */
    private final DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,
                                      int year, int month, int day) {
                    showDate(year, month + 1, day);
                }
            };
    /**
     * Replaced with a new list on each non-empty response and cleared on an empty one. The manage
     * link reads element 0 of it when clicked, not when it is set up.
     */
    private ArrayList<ServicesScheduleCategoryModel> arrServiceSchedules;
    private ExpandableListView detailList;
    /**
     * The selected day. It is changed in place by the arrows and the picker, so date must be
     * reformatted after every change, or the request would use the old day.
     */
    private Calendar dateValue;
    /**
     * This string is both the date query parameter and the text of the date label.
     */
    private String date;
    private View cvNoEntry;
    private TextView tvManageServiceAndSchedule;

    public ServicesAndScheduleActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_schedules);

        detailList = (ExpandableListView) findViewById(R.id.detaillistview);
        final ImageView rBtn = (ImageView) findViewById(R.id.rightdetailsBtn);
        final ImageView lBtn = (ImageView) findViewById(R.id.leftdetailsBtn);
        cvNoEntry = findViewById(R.id.view_no_entry);
        tvManageServiceAndSchedule = (TextView) findViewById(R.id.tv_manage_services_and_schedule);
        new DatabaseHandler(getApplicationContext());

        final TextView dateLbl = (TextView) findViewById(R.id.dateLblDetail);
        dateLbl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // that is where I call the date picker
                setDate(v);
            }
        });

        // Only the right arrow gets a tag. onClick compares the tag's hash code, and an Integer's
        // hash code equals its value, so 1 means go forward.
        rBtn.setTag(1);

        dateValue = Calendar.getInstance();
        rBtn.setOnClickListener(this);
        lBtn.setOnClickListener(this);
        // The first load is for today's date on the device.
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());

        pDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays up until a response or an error hides it.
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        showDialog();
        // The date is added with "&" rather than "?", so the URL from getURL must already have a
        // query string.
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);

    }

    @Override
    public void onSync() {
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    // For datepicker

    public void setDate(View view) {
        // Dialog id 999 is the date picker, built in onCreateDialog.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            DatePickerDialog dpd = new DatePickerDialog(this, myDateListener,
                    dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH),
                    dateValue.get(Calendar.DAY_OF_MONTH));

            dpd.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));

            return dpd;

        }
        // Any other id produces no dialog.
        return null;
    }

    private void showDate(int year, int month, int day) {
        // month is one-based here and turned back into Calendar's zero-based month below.
        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month - 1);
        dateValue.set(Calendar.YEAR, year);
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    private void LoadEvents(String url) {
        // The empty-state view is hidden before each request and shown again only if the result is
        // empty or cannot be parsed.
        cvNoEntry.setVisibility(View.GONE);
        // The names are compared without regard to case. For these two list types, the events
        // button is hidden.
        if (AppConfig.homeEventModel.getName().equalsIgnoreCase("Priest List")
                || AppConfig.homeEventModel.getName().equalsIgnoreCase("Diocese Functionaries"))
            findViewById(R.id.eventsBtn).setVisibility(View.GONE);


        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("req_parish", "services and schedule Response: " + response);
                try {
                    // The response must be a JSON array. Any other body throws JSONException and
                    // goes to the catch branch below.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        arrServiceSchedules = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            ServicesScheduleCategoryModel category = new ServicesScheduleCategoryModel();
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // optString returns an empty string for a missing key, so absent
                            // fields become "" rather than null.
                            category.setDt_from(object.optString("dt_from"));
                            category.setDt_to(object.optString("dt_to"));
                            category.setTitle(object.optString("title"));
                            category.setRemarks(object.optString("remarks"));
                            category.setCalUrl(object.optString("cal_url"));


                            ArrayList<ServicesScheduleModel> peopleDetails = new ArrayList<>();
                            // optJSONArray returns null when members_details is missing or is not
                            // an array, and the null check below handles that.
                            JSONArray peopleDetailsArray = object.optJSONArray("members_details");
                            if (peopleDetailsArray != null) {
                                if (peopleDetailsArray.length() > 0) {
                                    for (int k = 0; k < peopleDetailsArray.length(); k++) {
                                        JSONObject obj = (JSONObject) peopleDetailsArray.get(k);
                                        // Entries with an empty members value are dropped, so they
                                        // never become child rows.
                                        if (!TextUtils.isEmpty(obj.optString("members"))) {
                                            ServicesScheduleModel peopleDetailModel = new ServicesScheduleModel();
                                            peopleDetailModel.setMembers(obj.optString("members"));
                                            peopleDetailModel.setMembersphone(obj.optString("membersphone"));
                                            peopleDetailModel.setMembersphoto(obj.optString("membersphoto"));
                                            peopleDetailModel.setMembersemail(obj.optString("membersemail"));
                                            peopleDetailModel.setC_code(obj.optString("c_code"));
                                            peopleDetails.add(peopleDetailModel);
                                        }

                                    }
                                }
                            }

                            // the last child of each group carries the notes, remarks and non-members
                            ServicesScheduleModel model = new ServicesScheduleModel();
                            model.setNonmembers(object.optString("nonmembers"));
                            model.setRemarks(object.optString("remarks"));
                            model.setNotes(object.optString("notes"));
                            // This row is appended after all the members, so it is always the last
                            // child, and the adapter depends on that. For example, two members
                            // give three children, and child 2 is the notes row. A group with no
                            // members still has one child.
                            peopleDetails.add(model);


                            category.setMembers_details(peopleDetails);
                            arrServiceSchedules.add(category);
                        }
                    } else {
                        // An empty array clears the list, creating it first if nothing has loaded
                        // yet, so the size check below never sees null.
                        if (arrServiceSchedules == null)
                            arrServiceSchedules = new ArrayList<>();
                        arrServiceSchedules.clear();
                    }

                    if (arrServiceSchedules.size() > 0) {
                        // The manage link appears only when email does not start with "F" or "R"
                        // and the list name contains "Services and Schedules". Clicking it opens
                        // the cal_url of the first group.
                        if (!email.startsWith("F") && !email.startsWith("R") && AppConfig.homeEventModel.getName().contains("Services and Schedules")) {
                            tvManageServiceAndSchedule.setVisibility(View.VISIBLE);
                            tvManageServiceAndSchedule.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri webpage = Uri.parse(arrServiceSchedules.get(0).getCalUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                    startActivity(intent);
                                }
                            });
                        }
                        cvNoEntry.setVisibility(View.GONE);
                    } else {
                        tvManageServiceAndSchedule.setVisibility(View.GONE);
                        cvNoEntry.setVisibility(View.VISIBLE);
                    }
                    // Each successful response binds a new adapter that replaces the previous one.
                    ServicesScheduleAdapter adapter = new ServicesScheduleAdapter(ServicesAndScheduleActivity.this, arrServiceSchedules);
                    detailList.setAdapter(adapter);
                    TextView dateLbl = (TextView) findViewById(R.id.dateLblDetail);
                    // The label is updated only after a successful parse. A failed request leaves
                    // the previous date showing.
                    dateLbl.setText(date);
                    dateLbl.setVisibility(View.VISIBLE);
                    Log.v("req_parish", response);
                    hideDialog();
                } catch (JSONException e) {
                    // After a parse failure, the previously bound adapter stays in place, with the
                    // empty-state view shown alongside it.
                    pDialog.hide();
                    e.printStackTrace();

                    cvNoEntry.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only hides the dialog and shows the error message. The list and
                // the label stay as they were.
                Log.e("req_parish", "Login Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("password", "ffg");

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_parish");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 1 reports whether the permission was granted. Any other code only shows a
        // hint to click again.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }


            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly.
        finish();
    }

    @Override
    public void onClick(View v) {

        // Tag 1 moves one day forward, and any other tag moves one day back. Calendar is lenient,
        // so the day rolls over month ends. For example, day 31 plus one becomes day 1 of the next
        // month, and day 1 minus one becomes the last day of the previous month.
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
