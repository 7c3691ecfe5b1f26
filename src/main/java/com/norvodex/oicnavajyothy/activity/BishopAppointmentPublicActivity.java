/*
 * Shows one day's appointments in an expandable list. GetSEvents fetches them from
 * AppConfig.homeEventModel's URL, with the day appended as "&date=dd-MM-yyyy". The Calendar
 * dateValue and its formatted string date are the shared state: the previous and next buttons, the
 * date picker and each successful status update change or reuse them and then fetch again. Each
 * reply is a JSON array whose "appointment" entries set up the button that opens
 * AppointmentActivity and whose other entries become Appointment rows for
 * BishopAppointmentPublicAdapter. The status, delete, archive and decline methods confirm with the
 * user and pass the action's URL to UpdateStatus, which reloads the current day on success.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import org.json.JSONObject;

public class BishopAppointmentPublicActivity extends BaseLoginActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private ExpandableListView appointmentList;

    private Button appointmentBtn;


    /**
     * Replaced by a new adapter on every GetSEvents reply; null until the first reply arrives.
     */
    private BishopAppointmentPublicAdapter bishopAppontmentsListAdapter;
    /**
     * One list is reused for every day: each reply clears and refills it, then hands it to the new
     * adapter.
     */
    private ArrayList<Appointment> mAppointments;
    private TextView dateTxt;
    /**
     * The day being shown; starts at today and is moved by the arrow buttons and the picker.
     */
    private Calendar dateValue;
    private View noEntry;
    /**
     * dd-MM-yyyy form of dateValue, appended to every request URL and reused by UpdateStatus to
     * reload the same day.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bishop_appointment_public);

        appointmentBtn = (Button) findViewById(R.id.apppointmentBtn);
        noEntry = findViewById(R.id.view_no_entry);

        // The loader goes up before the first fetch; GetSEvents calls showDialog too, which the
        // isShowing guard makes harmless.
        showDialog();

        this.mAppointments = new ArrayList<Appointment>();

        appointmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(BishopAppointmentPublicActivity.this, AppointmentActivity.class);
                startActivity(i);
            }
        });
        appointmentList = (ExpandableListView) findViewById(R.id.eventListView);
        appointmentList.setOnGroupClickListener(new android.widget.ExpandableListView.OnGroupClickListener() {

            public boolean onGroupClick(android.widget.ExpandableListView parent, View v, int groupPosition, long id) {

                // Runs before the list toggles the group, so an expanded group, about to collapse,
                // gets the down arrow and a collapsed one gets the up arrow.
                if(parent.isGroupExpanded(groupPosition))
                {
                    ((ImageView)v.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.down);

                }
                else
                {
                    ((ImageView)v.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.up);
                }

                // Returning false leaves expanding and collapsing to the list itself; true would
                // block it.
                return false;
            }
        });
        // Removes the default group arrow, since each group row draws its own dropDownImage.
        appointmentList.setGroupIndicator(null);
        appointmentList.setOnChildClickListener(new android.widget.ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(android.widget.ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Not consumed, so child rows keep the list's default click handling.
                return false;
            }
        });


        dateValue = Calendar.getInstance();
        View leftDetailsBtn = findViewById(R.id.leftdetailsBtn);
        View rightDetailsBtn = findViewById(R.id.rightdetailsBtn);
        dateTxt = (TextView) findViewById(R.id.dateLblDetail);

        // Two-digit day and month and a four-digit year, joined by hyphens and formatted in the
        // default locale.
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        dateTxt.setText(date);

        dateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);

            }
        });

        leftDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dateValueInt = dateValue.get(Calendar.DAY_OF_MONTH);
                // Calendar is lenient by default, so day 1 minus 1 becomes the last day of the
                // previous month, and the first of January moves back into December of the year
                // before.
                dateValue.set(Calendar.DAY_OF_MONTH, dateValueInt - 1);
                date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
                dateTxt.setText(date);
                showDialog();
                GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);

            }
        });


        rightDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dateValueInt = dateValue.get(Calendar.DAY_OF_MONTH);
                // Overflow rolls forward the same way: the last day of a month plus 1 becomes day
                // 1 of the next month.
                dateValue.set(Calendar.DAY_OF_MONTH, dateValueInt + 1);
                date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
                dateTxt.setText(date);
                showDialog();
                GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);

            }
        });

        GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onGroupClick(android.widget.ExpandableListView parent, View v, int groupPosition, long id) {

        return false;
    }


    public void EditMethod(Appointment appointment) {
        Intent i = new Intent(this, AddAppointmentActivity.class);
        // The chosen appointment and its edit URL reach AddAppointmentActivity through its static
        // fields, so they must be set before startActivity; they stay there until the next edit
        // overwrites them.
        AddAppointmentActivity.selectedAppointment = appointment;
        AddAppointmentActivity.addAppointmentURL = appointment.editActionURL;
        startActivity(i);
    }

    public void StatusMethod(final Appointment appointment) {


        // Posted through runOnUiThread, so the dialog can be raised even when the caller is not on
        // the main thread; the title and message come from the appointment itself.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                AlertDialog alertDialog = new AlertDialog.Builder(
                        BishopAppointmentPublicActivity.this).setTitle(appointment.getTitle()).setMessage(appointment.getPopText()).setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only Yes sends the request; No just closes the dialog, and
                                // setCancelable(false) stops back or an outside tap from
                                // dismissing it.
                                UpdateStatus(appointment.getStatusURL());

                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                alertDialog.show();
            }
        });
    }


    public void DeleteMethod(final Appointment appointment) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                AlertDialog alertDialog = new AlertDialog.Builder(
                        BishopAppointmentPublicActivity.this).setTitle(appointment.getDeletetext()).setMessage(appointment.getPopdeletetext()).setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Delete goes through the same UpdateStatus path and differs only
                                // in its texts and URL.
                                UpdateStatus(appointment.getDeleteurl());

                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                alertDialog.show();
            }
        });
    }

    public void ArchiveMethod(final Appointment appointment) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                AlertDialog alertDialog = new AlertDialog.Builder(
                        BishopAppointmentPublicActivity.this).setTitle(appointment.getArchivetext()).setMessage(appointment.getPoparchivetext()).setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Archive also goes through UpdateStatus, using the appointment's
                                // archive URL.
                                UpdateStatus(appointment.getArchiveurl());

                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                alertDialog.show();
            }
        });
    }

    public void DeclineMethod(final Appointment appointment) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                AlertDialog alertDialog = new AlertDialog.Builder(
                        BishopAppointmentPublicActivity.this).setTitle(appointment.getDeclineText()).setMessage(appointment.getPopdeclineText()).setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Decline also goes through UpdateStatus, using the appointment's
                                // decline URL.
                                UpdateStatus(appointment.getDeclineURL());

                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                alertDialog.show();
            }
        });
    }

    public void setDate(View view) {
        // An activity-managed dialog with id 999, separate from the base showDialog(). Removing
        // the cached instance first makes onCreateDialog build a new picker, so it opens on the
        // current dateValue rather than on the date it showed last time.
        removeDialog(999);
        showDialog(999);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 is handled; any other id yields null.
        if (id == 999) {


            DatePickerDialog datePickerDialog = new DatePickerDialog(BishopAppointmentPublicActivity.this,
                    myDateListener, dateValue.get(Calendar.YEAR),
                    dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return datePickerDialog;
        }
        return null;
    }


    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // DatePicker months run 0 to 11. Adding 1 here and subtracting it in showDate leaves
            // the Calendar value unchanged: March arrives as 2, is passed as 3 and is stored back
            // as 2.
            showDate(year, month+1, day);
        }
    };

    private void showDate(int year, int month, int day){

        // Fields are set one at a time on a lenient Calendar, which recomputes its time only when
        // getTime is read below.
        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month-1);
        dateValue.set(Calendar.YEAR, year);
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        dateTxt.setText(date);
        showDialog();
        GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);


    }

    @Override
    public void onResume() {
        super.onResume();

        // A logout flagged through HomeActivity's static field closes this screen as soon as it
        // comes back to the front.
        if (HomeActivity.isLogoutClick == true) {

            // onBackPressed here only calls finish.
            this.onBackPressed();
        }

    }

    public void UpdateStatus(String url) {
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                try {

                    // Success reloads the same day; the loader stays up until that fetch's reply
                    // hides it.
                    GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
                    // Notifies the adapter that exists now; the reload above replaces it with a
                    // new adapter once its reply arrives. Any exception in this block hides the
                    // loader and shows a toast.
                    bishopAppontmentsListAdapter.notifyDataSetChanged();


                } catch (Exception e) {


                    e.printStackTrace();

                    hideDialog();
                    Toast.makeText(getApplicationContext(),
                            "No data found.  Please try after sometime.", Toast.LENGTH_LONG).show();


                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request logs, shows Volley's error message as a toast and closes the
                // loader; the list stays as it was.
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();

                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_sevent");
    }

    @Override
    public void onBackPressed() {

        // Plain finish; the back stack below decides what shows next.
        this.finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    private void GetSEvents(String url) {
        // The empty-state view is hidden at each fetch and shown again only if the reply yields no
        // rows.
        noEntry.setVisibility(View.GONE);
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                Log.d(TAG, "Sevents Response: " + response.toString());
                // Cleared only when a reply arrives; a failed request leaves the previous day's
                // rows on screen.
                mAppointments.clear();
                try {


                    // The reply must be a JSON array; any other body throws into the catch, which
                    // shows the now-empty list and the empty-state view.
                    JSONArray array = new JSONArray(response);

                    for (int i = 0; i < array.length(); i++) {


                        Appointment appointment = new Appointment();
                        JSONObject jsonObject = (JSONObject) array.get(i);

                        // An entry holding an "appointment" object is not a row. It supplies the
                        // URL and title for the button that opens AppointmentActivity, stored in
                        // that activity's static selectedAppointment, and the loop moves to the
                        // next entry.
                        if (jsonObject.has("appointment")) {

                            JSONObject appointJsonObject = jsonObject.optJSONObject("appointment");
                            appointmentBtn.setVisibility(View.VISIBLE);
                            // Created once and then reused, so later replies overwrite the same
                            // HomeEventModel.
                            if(AppointmentActivity.selectedAppointment == null)
                                AppointmentActivity.selectedAppointment = new HomeEventModel();
                            AppointmentActivity.selectedAppointment.setURL(appointJsonObject.optString("url"));
                            AppointmentActivity.selectedAppointment.setName(appointJsonObject.optString("title"));

                            appointmentBtn.setText(AppointmentActivity.selectedAppointment.getName());

                            continue;
                        }

                        // Hides the button only while it is not already visible; once an entry has
                        // shown it, it stays visible for later entries and later days.
                        if (appointmentBtn.getVisibility() != View.VISIBLE) {
                            appointmentBtn.setVisibility(View.GONE);
                        }

                        // optString returns an empty string for a missing key, so absent fields do
                        // not stop parsing.
                        appointment.setFull_date(jsonObject.optString("full_date"));
                        appointment.setFrom(jsonObject.optString("from"));
                        appointment.setTo(jsonObject.optString("to"));
                        appointment.setType(jsonObject.optString("type"));
                        appointment.setTitle(jsonObject.optString("title"));
                        appointment.setLocation(jsonObject.optString("location"));
                        appointment.setBishop(jsonObject.optString("bishop"));
                        appointment.setStatus(jsonObject.optString("status"));
                        appointment.setTime(jsonObject.optString("time"));
                        appointment.setDate(jsonObject.optString("date"));
                        appointment.setNotes(jsonObject.optString("notes"));

                        appointment.setRemarks(jsonObject.optString("remarks"));

                        appointment.setContact_person(jsonObject.optString("contact_person"));
                        appointment.setContact_person_email(jsonObject.optString("contact_person_email"));
                        appointment.setContact_person_phone(jsonObject.optString("contact_person_phone"));

                        // Only rows with a title are kept; an entry with "title":"" is dropped.
                        // getString throws when title is absent, which ends the loop there, and
                        // the catch shows the rows parsed so far.
                        if (!jsonObject.getString("title").isEmpty()) {
                            mAppointments.add(appointment);
                        }
                    }

                    // Give the list an 80dp bottom margin while the appointment button is hidden
                    if (appointmentBtn.getVisibility() == View.GONE) {


                        // 80 dp converted to pixels for this screen, e.g. 160 px at density 2.0.
                        final int bottomMargin = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 80, getResources()
                                        .getDisplayMetrics());

                        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) appointmentList
                                .getLayoutParams();
                        // Keeps the other three margins and changes only the bottom one.
                        vp.setMargins(vp.leftMargin, vp.topMargin, vp.rightMargin, bottomMargin);
                        appointmentList.setLayoutParams(vp);
                    }

                    // With no rows kept, the empty-state view appears, while the list still gets
                    // an adapter over the empty list.
                    if (mAppointments.size() == 0)
                        noEntry.setVisibility(View.VISIBLE);
                    // A new adapter for every reply, coloured with appColor from the base class.
                    bishopAppontmentsListAdapter = new BishopAppointmentPublicAdapter(BishopAppointmentPublicActivity.this, mAppointments, appColor);
                    appointmentList.setAdapter(bishopAppontmentsListAdapter);
                    hideDialog();

                    Log.v("req_sevent", "" + mAppointments.size());


                } catch (Exception e) {


                    // A parse failure still shows the rows added before the error, or the
                    // empty-state view if there are none.
                    if (mAppointments.size() == 0)
                        noEntry.setVisibility(View.VISIBLE);
                    bishopAppontmentsListAdapter = new BishopAppointmentPublicAdapter(BishopAppointmentPublicActivity.this, mAppointments, appColor);
                    appointmentList.setAdapter(bishopAppontmentsListAdapter);
                    hideDialog();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the message is shown and the loader closed, with
                // the list unchanged.
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();

                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_sevent");
    }

    @Override
    public void onSync() {

    }
}
