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
    public static HomeEventModel selectedAppointment;
    private AppointmentAdapter sEventsListAdapter;
    private ArrayList<Appointment> sEventsList;
    private ExpandableListView appointmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        pDialog.show();

        sEventsList = new ArrayList<Appointment>();
        Button addAppointment = (Button) findViewById(R.id.addAppointmentBtn);
        addAppointment.setText(R.string.add_appointment);
        addAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addAppointmentActivity = new Intent(AppointmentActivity.this, AddAppointmentActivity.class);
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
                if (parent.isGroupExpanded(groupPosition)) {
                    ((ImageView) v.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.down);

                } else {
                    ((ImageView) v.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.up);

                }

                return false;
            }
        });
        appointmentList.setGroupIndicator(null);
        appointmentList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                final String selected = ((TextView) v.findViewById(R.id.descEvent))
                        .getText().toString();


                return false;
            }


        });
    }

    @Override
    public void onClick(View v) {

    }

    public void EditMethod(Appointment appointment) {
        Intent intent = new Intent(this, AddAppointmentActivity.class);
        AddAppointmentActivity.selectedAppointment = appointment;
        AddAppointmentActivity.addAppointmentURL = appointment.editActionURL;
        startActivity(intent);

    }

    public void StatusMethod(final Appointment appointment) {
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

    public void onResume() {
        super.onResume();
        GetSEvents(selectedAppointment.getURL());
        if (HomeActivity.isLogoutClick) onBackPressed();

    }

    @Override
    public void onSync() {
        GetSEvents(selectedAppointment.getURL());
    }

    public void UpdateStatus(String status_Url) {
        pDialog.show();
        StringRequest StringReq = new StringRequest(Request.Method.GET,
                status_Url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            GetSEvents(selectedAppointment.getURL());
                            sEventsListAdapter.notifyDataSetChanged();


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

    private void GetSEvents(String URL) {
        pDialog.show();

        StringRequest StringReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Sevents Response: " + response.toString());
                sEventsList.clear();
                try {

                    JSONArray mainObject = new JSONArray(response);
                    for (int i = 0; i < mainObject.length(); i++) {
                        Appointment events_list = new Appointment();
                        JSONObject json_slides = (JSONObject) mainObject.get(i);

                            events_list.setAddAppointment(json_slides.getString("addappointment"));
                            AddAppointmentActivity.addAppointmentURL = events_list.getAddAppointment().toString();
                            events_list.setStatusText(json_slides.getString("statustext"));
                            events_list.setStatusURL(json_slides.getString("statusurl"));
                            events_list.setPopText(json_slides.getString("poptext"));
                            events_list.setDeclineText(json_slides.getString("declinetext"));
                            events_list.setDeclineURL(json_slides.getString("declineurl"));
                            events_list.setPopdeclineText(json_slides.optString("popdeclinetext"));
                            events_list.setEditText(json_slides.optString("edittext"));
                            events_list.setEditURL(json_slides.optString("editurl"));
                            events_list.setEditActionURL(json_slides.optString("editactionurl"));
                            events_list.setCalltext(json_slides.optString("calltext"));
                            events_list.setEmailText(json_slides.optString("emailtext"));
                            events_list.setPoparchivetext(json_slides.getString("poparchivetext"));
                            events_list.setArchivetext(json_slides.getString("archivetext"));
                            events_list.setArchiveurl(json_slides.getString("archiveurl"));
                            events_list.setPopdeletetext(json_slides.getString("popdeletetext"));
                            events_list.setDeletetext(json_slides.getString("deletetext"));
                            events_list.setDeleteurl(json_slides.getString("deleteurl"));
                            events_list.setFull_date(json_slides.optString("full_date"));
                            events_list.setFrom(json_slides.optString("from"));
                            events_list.setTo(json_slides.optString("to"));
                            events_list.setType(json_slides.optString("type"));
                            events_list.setTitle(json_slides.optString("title"));
                            events_list.setLocation(json_slides.optString("location"));
                            events_list.setBishop(json_slides.optString("bishop"));
                            events_list.setStatus(json_slides.optString("status"));
                            events_list.setTime(json_slides.optString("time"));
                            events_list.setDate(json_slides.optString("date"));
                            events_list.setNotes(json_slides.optString("notes"));
                            events_list.setRemarks(json_slides.optString("remarks"));
                            events_list.setContact_person(json_slides.optString("contact_person"));
                            events_list.setContact_person_email(json_slides.optString("contact_person_email"));
                            events_list.setContact_person_phone(json_slides.optString("contact_person_phone"));

                        if (!json_slides.getString("title").isEmpty()){
                            sEventsList.add(events_list);
                        }
                    }
                    sEventsListAdapter = new AppointmentAdapter(AppointmentActivity.this, sEventsList,appColor);

                    appointmentList.setAdapter(sEventsListAdapter);

                    pDialog.hide();


                } catch (JSONException e) {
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
