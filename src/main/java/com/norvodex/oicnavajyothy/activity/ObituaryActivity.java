/*
 * Shows a day-by-day list of obituaries for the section held in AppConfig.homeEventModel. A date
 * string in dd-MM-yyyy form, kept in step with the Calendar dateValue, is appended to the section
 * URL and fetched with a Volley GET. The JSON reply becomes one ObituaryCategoryModel group per
 * entry, each holding a single ObituaryModel, and is handed to a new ObituaryAdapter. The date
 * changes through the previous/next arrows, the date picker opened from the date label, or stays
 * the same on onSync. Each of these paths formats date from dateValue, shows the progress dialog
 * and calls LoadEvents again.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObituaryActivity extends BaseLoginActivity implements View.OnClickListener{
    /**
     * Current day as dd-MM-yyyy; it is sent as the date query parameter and written to the date
     * label after a successful load.
     */
    private String date;
    /**
     * Calendar behind date; the arrows and the picker change it first and date is then formatted
     * from it, so the two always agree.
     */
    private Calendar dateValue;
    private View cvNoEntry;
    private ExpandableListView detailList;
    /**
     * Replaced by a fresh list for each JSON array found in a reply; null until the first reply
     * that holds an array.
     */
    private ArrayList<ObituaryCategoryModel> arrObituaries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituary);

        detailList = findViewById(R.id.detaillistview);
        ImageView rightdetails = findViewById(R.id.rightdetailsBtn);
        ImageView leftdetails = findViewById(R.id.leftdetailsBtn);
        TextView dateTxt = findViewById(R.id.dateLblDetail);
        cvNoEntry = findViewById(R.id.view_no_entry);
        dateTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setDate(v);
            }
        });
        // Only the right arrow is given tag 1, which onClick reads to step forward one day.
        rightdetails.setTag(1);
        dateValue = Calendar.getInstance();
        rightdetails.setOnClickListener(this);
        leftdetails.setOnClickListener(this);

        // Starts on today, zero-padded, e.g. day 5 of month 3 formats as "05-03-" followed by the
        // four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(dateValue.getTime());
        showDialog();
        LoadEvents(AppConfig.homeEventModel.getURL()+"&date="+date);

    }

    /**
     * Reloads the day already selected without changing it.
     */
    public void onSync(){
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL()+"&date="+date);
    }

    public void setDate(View view) {
        // Activity.showDialog with id 999 leads to onCreateDialog below, which builds the date
        // picker.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // 999 is the id setDate passes; the picker opens on the day held in dateValue, and any
        // other id yields no dialog.
        if (id == 999) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    myDateListener,dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return datePickerDialog;
        }
        return null;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 1 reports whether the first requested permission was granted; any other
        // code only asks the user to tap again to call.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT)
                        .show();
        }
    }

    /**
     * True only for a non-empty string that matches Android's EMAIL_ADDRESS pattern; null and ""
     * give false.
     */
    public final boolean isValidEmail(String target) {
        if (!TextUtils.isEmpty(target) && target.length() > 0) {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
        return false;
    }

    private void LoadEvents(final String url) {
        // The events button is hidden for these two section names, compared without regard to
        // case; for other sections its visibility is left as it was.
        if(AppConfig.homeEventModel.getName().equalsIgnoreCase("Priest List")||AppConfig.homeEventModel.getName().equalsIgnoreCase("Diocese Functionaries"))
        findViewById(R.id.eventsBtn).setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("req_parish", "Perish Response: " + response.toString());
                try {
                    JSONObject json = new JSONObject(response);

                    // Every top-level key is visited, but only values that are JSON arrays are
                    // read as obituary lists.
                    Iterator<String> iterlist = json.keys();
                    String key=null;
                    // next() is called before hasNext(), so an empty JSON object throws
                    // NoSuchElementException, which the catch below turns into the "No events
                    // today." toast.
                    do{
                        key = iterlist.next();
                        Class classType = json.get(key).getClass();
                        String arr = json.get(key).toString();
                        if (classType == JSONArray.class) {
                            JSONArray feedArray = new JSONArray(arr);
                            // Each array found starts a new list, so when a reply holds several
                            // arrays only the last one reaches the adapter.
                            arrObituaries = new ArrayList<ObituaryCategoryModel>();


                            for (int i = 0; i < feedArray.length(); i++) {
                                ObituaryCategoryModel obituaryCategoryModel = new ObituaryCategoryModel();
                                ObituaryModel obituaryModel = new ObituaryModel();

                                JSONObject obituary =(JSONObject) feedArray.get(i);

                                // Every field is optional: a missing key or JSON null leaves that
                                // setter uncalled, so the model keeps its default.
                                if(!obituary.isNull("name")){
                                    obituaryCategoryModel.setName(obituary.getString("name"));
                                    obituaryModel.setName(obituary.getString("name"));
                                }

                                if(!obituary.isNull("member_photo")){
                                    obituaryCategoryModel.setImage(obituary.getString("member_photo"));
                                }

                                if(!obituary.isNull("exp_date")){
                                    obituaryModel.setExp_date(obituary.getString("exp_date"));
                                }

                                if(!obituary.isNull("burial_date")){
                                    obituaryModel.setBurial_date(obituary.getString("burial_date"));
                                }

                                if(!obituary.isNull("gr_name")){
                                    obituaryModel.setGr_name(obituary.getString("gr_name"));
                                }

                                if(!obituary.isNull("gr_relation")){
                                    obituaryModel.setGr_relation(obituary.getString("gr_relation"));
                                }

                                if(!obituary.isNull("gr_phone")){
                                    obituaryModel.setGr_phone(obituary.getString("gr_phone"));
                                }

                                if(!obituary.isNull("gr_email")){
                                    obituaryModel.setGr_email(obituary.getString("gr_email"));
                                }

                                if(!obituary.isNull("app_rip_note")){
                                    obituaryModel.setApp_rip_note(obituary.getString("app_rip_note"));
                                }

                                if(!obituary.isNull("desist_remarks")){
                                    // desist_remarks is stored in the same app_rip_note field and,
                                    // being set afterwards, replaces it when both are present.
                                    obituaryModel.setApp_rip_note(obituary.getString("desist_remarks"));
                                }

                                if(!obituary.isNull("location")){
                                    obituaryModel.setLocation(obituary.getString("location"));
                                }

                                // optString returns "" for a missing key, so country is always a
                                // non-null string.
                                obituaryModel.setCountry(obituary.optString("country"));

                                if(!obituary.isNull("parish_name")){
                                    obituaryModel.setParish_name(obituary.getString("parish_name"));
                                }

                                if(!obituary.isNull("diocese_name")){
                                    obituaryCategoryModel.setDiocese_name(obituary.getString("diocese_name"));
                                    // The diocese name is also written as the parish name, so when
                                    // present it replaces parish_name in the demise text
                                    // ObituaryAdapter builds.
                                    obituaryModel.setParish_name(obituary.getString("diocese_name"));
                                }

                                if(!obituary.isNull("dob")){
                                    obituaryModel.setDob(obituary.getString("dob"));
                                }

                                if(!obituary.isNull("profile")){
                                    obituaryModel.setProfile(obituary.getString("profile"));
                                }

                                // Each obituary group holds a single detail entry
                                ArrayList<ObituaryModel> arrEventsdetail = new ArrayList<ObituaryModel>();
                                arrEventsdetail.add(obituaryModel);
                                obituaryCategoryModel.setItemDetail(arrEventsdetail);
                                arrObituaries.add(obituaryCategoryModel);
                            }
                        }
                    }while(iterlist.hasNext());

                    // The "no entry" view shows exactly when the list is empty; if no reply so far
                    // held an array the list is null, and the resulting exception is handled by
                    // the catch.
                    cvNoEntry.setVisibility(arrObituaries.size()>0?View.GONE:View.VISIBLE);
                    // A new adapter is built for each reply, so all groups start collapsed.
                    ObituaryAdapter listAdapter = new ObituaryAdapter(ObituaryActivity.this, arrObituaries, appColor);
                    detailList.setAdapter(listAdapter);

                    // The label is updated only after a successful parse, so a failed load leaves
                    // the previous date text.
                    TextView dateTxt = findViewById(R.id.dateLblDetail);
                    dateTxt.setText(date);
                    dateTxt.setVisibility(View.VISIBLE);
                    Log.v("req_parish", response);
                    hideDialog();
                } catch (Exception e) {
                    pDialog.hide();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "No events today.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures hide the dialog and toast Volley's error message.
                Log.e("req_parish", "Login Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");

                return params;
            }
        };
        // Queued on the shared request queue under the tag "req_parish".
        AppController.getInstance().addToRequestQueue(strReq, "req_parish");

    }

    /**
     * DatePicker months run 0 to 11, so one is added here and showDate subtracts it again before
     * setting the Calendar.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            showDate(year, month + 1, day);
        }
    };

    private void showDate(int year, int month, int day) {
        // This unpadded form, e.g. "5-3-" plus the year, is replaced a few lines down by the
        // zero-padded format taken from dateValue.
        date = (new StringBuilder().append(day).append("-").append(month)
                .append("-").append(year)).toString();

        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month-1);
        dateValue.set(Calendar.YEAR, year);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(dateValue.getTime());
        // The dialog is shown before the reload; both response listeners hide it again.
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL()+"&date="+date);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        // Back simply closes this screen.
        finish();

    }

    @Override
    public void onClick(View v) {
        // Tag 1 marks the right arrow, and an Integer's hashCode is its own value, so only that
        // view takes the forward branch.
        if(v.getTag().hashCode()== 1){
            int d = dateValue.get(Calendar.DAY_OF_MONTH);
            // Calendar is lenient by default, so day + 1 past the month end rolls over, e.g. day
            // 31 of a 31-day month becomes day 1 of the next month, and day 1 - 1 becomes the last
            // day of the previous month.
            dateValue.set(Calendar.DAY_OF_MONTH, d+1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = dateFormat.format(dateValue.getTime());

        }else{
            int d = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, d-1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = dateFormat.format(dateValue.getTime());
        }
        // Both directions reload the list for the new day.
        showDialog();
        LoadEvents(AppConfig.homeEventModel.getURL()+"&date="+date);
    }

}
