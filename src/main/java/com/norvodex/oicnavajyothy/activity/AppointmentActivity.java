/*
 * Shows the appointments that belong to the static selectedAppointment entry as an expandable
 * list, and lets the user add, edit, change the status of, decline, archive or delete them. The
 * list is fetched from selectedAppointment's URL every time the screen resumes or is synced.
 * GetSEvents parses the JSON array into Appointment objects and installs a new AppointmentAdapter.
 * The adapter's row buttons call back into the public handler methods here. All of them except
 * Edit ask for confirmation in a dialog, then UpdateStatus calls the action URL and reloads the
 * list. selectedAppointment must be set before this activity starts, because onCreate and onResume
 * read it without a null check.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentActivity extends BaseLoginActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set by the launching screen before this activity starts; it supplies the header title
     * (getName) and the list URL (getURL) used on every load.
     */
    public static HomeEventModel selectedAppointment;
    /**
     * Replaced with a new instance on every successful load; UpdateStatus calls
     * notifyDataSetChanged on whichever instance is current at that moment.
     */
    private AppointmentAdapter appointmentAdapter;
    /**
     * Created once in onCreate and passed by reference to every adapter built from it, so clearing
     * it at the start of a load also empties the list the current adapter shows.
     */
    private ArrayList<Appointment> appointments;
    private ExpandableListView appointmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        // The progress dialog stays up until the first load started from onResume finishes or
        // fails.
        pDialog.show();

        appointments = new ArrayList<Appointment>();
        Button addAppointment = (Button) findViewById(R.id.addAppointmentBtn);
        addAppointment.setText(R.string.add_appointment);
        addAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addAppointmentActivity = new Intent(AppointmentActivity.this, AddAppointmentActivity.class);
                // Clearing the static selection tells AddAppointmentActivity that this is a new
                // appointment rather than an edit; addAppointmentURL keeps the value the last load
                // stored.
                AddAppointmentActivity.selectedAppointment = null;
                startActivity(addAppointmentActivity);

            }
        });

        TextView actionBarTitle = (TextView) findViewById(R.id.tv_appointment_label);
        actionBarTitle.setText(selectedAppointment.getName());


        appointmentList = (ExpandableListView) findViewById(R.id.eventListView);
        appointmentList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // isGroupExpanded reports the state before the click toggles it, so an expanded
                // group is about to collapse and gets the down arrow, while a collapsed one gets
                // the up arrow.
                if (parent.isGroupExpanded(groupPosition)) {
                    ((ImageView) v.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.down);

                } else {
                    ((ImageView) v.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.up);

                }

                // Returning false lets the list carry out its default expand or collapse.
                return false;
            }
        });
        // The default indicator is removed because the group layout shows its own dropDownImage
        // arrow, which the listener above switches.
        appointmentList.setGroupIndicator(null);
        appointmentList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                final String selected = ((TextView) v.findViewById(R.id.descEvent))
                        .getText().toString();


                // Returning false leaves the click unconsumed.
                return false;
            }


        });
    }

    /**
     * The list uses the anonymous listeners set in onCreate; this interface method and
     * onGroupClick below do nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Opens AddAppointmentActivity in edit mode by passing the appointment and its edit action URL
     * through static fields, which must be set before startActivity. The list reloads in onResume
     * when the user comes back.
     */
    public void EditMethod(Appointment appointment) {
        Intent intent = new Intent(this, AddAppointmentActivity.class);
        AddAppointmentActivity.selectedAppointment = appointment;
        AddAppointmentActivity.addAppointmentURL = appointment.editActionURL;
        startActivity(intent);

    }

    /**
     * Asks for confirmation of a status change, using the title and pop text from the server. Yes
     * passes the appointment's status URL to UpdateStatus and No only closes the dialog.
     * setCancelable(false) means back or a tap outside cannot close it, so the user must choose
     * one of the two buttons.
     */
    public void StatusMethod(final Appointment appointment) {
        // runOnUiThread runs the block at once when already on the UI thread, as it is when called
        // from a button click, and posts it otherwise, so the dialog is always built on the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(AppointmentActivity.this)
                        .setTitle(appointment.getTitle())
                        .setMessage(appointment.getPopText())
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                UpdateStatus(appointment.getStatusURL());

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Same confirm-then-UpdateStatus flow as StatusMethod, using the delete texts and the delete
     * URL.
     */
    public void DeleteMethod(final Appointment appointment) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(AppointmentActivity.this)
                        .setTitle(appointment.getDeletetext())
                        .setMessage(appointment.getPopdeletetext())
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                  UpdateStatus(appointment.getDeleteurl());

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Same confirm-then-UpdateStatus flow, using the archive texts and the archive URL.
     */
    public void ArchiveMethod(final Appointment appointment) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(AppointmentActivity.this)
                        .setTitle(appointment.getArchivetext())
                        .setMessage(appointment.getPoparchivetext())
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                UpdateStatus(appointment.getArchiveurl());

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Same confirm-then-UpdateStatus flow, using the decline texts and the decline URL;
     * popdeclinetext was read with optString, so the message is empty when the server leaves it
     * out.
     */
    public void DeclineMethod(final Appointment appointment) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(AppointmentActivity.this)
                        .setTitle(appointment.getDeclineText())
                        .setMessage(appointment.getPopdeclineText())
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                UpdateStatus(appointment.getDeclineURL());

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Reloading on every resume refreshes the list after the user returns from
     * AddAppointmentActivity. The request is queued before the logout check, so when isLogoutClick
     * is set the activity starts a load and then finishes right away.
     */
    public void onResume() {
        super.onResume();
        GetSEvents(selectedAppointment.getURL());
        if (HomeActivity.isLogoutClick) onBackPressed();

    }

    @Override
    public void onSync() {
        // A manual sync reloads the same URL that onResume uses.
        GetSEvents(selectedAppointment.getURL());
    }

    /**
     * Sends a GET to an action URL (status, decline, archive or delete) and ignores the response
     * body. Any success triggers a full reload; an HTTP or network failure shows the error message
     * as a toast and hides the progress dialog.
     */
    public void UpdateStatus(String status_Url) {
        pDialog.show();
        StringRequest StringReq = new StringRequest(Request.Method.GET,
                status_Url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            // GetSEvents is asynchronous, so the notify below runs on the current
                            // adapter before the new data arrives, and the reload later installs a
                            // new adapter. The progress dialog shown above stays up until that
                            // reload finishes.
                            GetSEvents(selectedAppointment.getURL());
                            appointmentAdapter.notifyDataSetChanged();


                        } catch (Exception e) {
                            e.printStackTrace();
                            pDialog.hide();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.hide();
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
        AppController.getInstance().addToRequestQueue(StringReq, "req_sevent");


    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity; onResume also calls this to leave the screen after
        // logout.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    /**
     * Loads the appointment list from URL. The body must be a JSON array of objects, and each
     * object becomes one Appointment. Keys read with getString are required, while keys read with
     * optString default to an empty string. Objects with an empty title are skipped. On success a
     * new adapter is built over the refilled list and the progress dialog is hidden.
     */
    private void GetSEvents(String URL) {
        pDialog.show();

        StringRequest StringReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Sevents Response: " + response.toString());
                // The list is cleared before parsing, so a parse failure leaves it empty and
                // installs no new adapter.
                appointments.clear();
                try {

                    JSONArray mainObject = new JSONArray(response);
                    for (int i = 0; i < mainObject.length(); i++) {
                        Appointment appointment = new Appointment();
                        JSONObject appointmentJson = (JSONObject) mainObject.get(i);

                            appointment.setAddAppointment(appointmentJson.getString("addappointment"));
                            // This field is overwritten for every object, so after the loop
                            // AddAppointmentActivity holds the add URL of the last object in the
                            // array, even when that object is skipped for an empty title.
                            AddAppointmentActivity.addAppointmentURL = appointment.getAddAppointment().toString();
                            appointment.setStatusText(appointmentJson.getString("statustext"));
                            appointment.setStatusURL(appointmentJson.getString("statusurl"));
                            appointment.setPopText(appointmentJson.getString("poptext"));
                            appointment.setDeclineText(appointmentJson.getString("declinetext"));
                            appointment.setDeclineURL(appointmentJson.getString("declineurl"));
                            appointment.setPopdeclineText(appointmentJson.optString("popdeclinetext"));
                            appointment.setEditText(appointmentJson.optString("edittext"));
                            appointment.setEditURL(appointmentJson.optString("editurl"));
                            appointment.setEditActionURL(appointmentJson.optString("editactionurl"));
                            appointment.setCalltext(appointmentJson.optString("calltext"));
                            appointment.setEmailText(appointmentJson.optString("emailtext"));
                            appointment.setPoparchivetext(appointmentJson.getString("poparchivetext"));
                            appointment.setArchivetext(appointmentJson.getString("archivetext"));
                            appointment.setArchiveurl(appointmentJson.getString("archiveurl"));
                            appointment.setPopdeletetext(appointmentJson.getString("popdeletetext"));
                            appointment.setDeletetext(appointmentJson.getString("deletetext"));
                            appointment.setDeleteurl(appointmentJson.getString("deleteurl"));
                            appointment.setFull_date(appointmentJson.optString("full_date"));
                            appointment.setFrom(appointmentJson.optString("from"));
                            appointment.setTo(appointmentJson.optString("to"));
                            appointment.setType(appointmentJson.optString("type"));
                            appointment.setTitle(appointmentJson.optString("title"));
                            appointment.setLocation(appointmentJson.optString("location"));
                            appointment.setBishop(appointmentJson.optString("bishop"));
                            appointment.setStatus(appointmentJson.optString("status"));
                            appointment.setTime(appointmentJson.optString("time"));
                            appointment.setDate(appointmentJson.optString("date"));
                            appointment.setNotes(appointmentJson.optString("notes"));
                            appointment.setRemarks(appointmentJson.optString("remarks"));
                            appointment.setContact_person(appointmentJson.optString("contact_person"));
                            appointment.setContact_person_email(appointmentJson.optString("contact_person_email"));
                            appointment.setContact_person_phone(appointmentJson.optString("contact_person_phone"));

                        // title must exist as a key here, because getString throws JSONException
                        // when it is missing, and that stops the whole load. For example, three
                        // objects where the second has title "" give a list of two.
                        if (!appointmentJson.getString("title").isEmpty()){
                            appointments.add(appointment);
                        }
                    }
                    // appColor is passed through to the adapter, which parses it as a color for
                    // every group row.
                    appointmentAdapter = new AppointmentAdapter(AppointmentActivity.this, appointments,appColor);

                    appointmentList.setAdapter(appointmentAdapter);

                    pDialog.hide();


                } catch (JSONException e) {
                    // Every JSONException lands here, for example from a missing required key or a
                    // body that is not an array; the progress dialog is hidden and the cleared
                    // list is left as it is.
                    e.printStackTrace();
                    pDialog.hide();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.hide();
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
        AppController.getInstance().addToRequestQueue(StringReq, "req_sevent");
    }

}
