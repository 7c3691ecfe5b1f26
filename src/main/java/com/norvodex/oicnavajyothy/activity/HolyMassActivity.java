/*
 * Screen for picking a mass type and a date, then opening HolyMassDetailsActivity. onCreate sets
 * today's date and loads the type list from the homeEventModel URL into the spinner as
 * HolyMassTitle items. The date is held twice: dateValue, a Calendar, and date, its yyyy-MM-dd
 * string. Every change path (arrows, date picker, activity result) rebuilds the string from the
 * Calendar, and the label shows it as dd-MM-yyyy. The Go and today's-reading buttons send the
 * selected type id, the date string and a mode of "matter" or "daily_reading".
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HolyMassActivity extends BaseLoginActivity implements View.OnClickListener {
    private TextView dateView;
    private Spinner spinnerType;
    /**
     * Holds the yyyy-MM-dd string sent as the "date" extra; it is always reformatted from
     * dateValue after a change.
     */
    private String date;
    /**
     * The Calendar that the arrows and date picker change; date is derived from it.
     */
    private Calendar dateValue;
    private HolyMassModel holyMassSpinnerData;
    /**
     * DatePicker reports months as 0-based, and this adds 1 before showDate subtracts it again.
     * For example, picking 5 March gives month 2, which calls showDate(year, 3, 5) and stores
     * Calendar.MONTH 2.
     */
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {

            showDate(year, month + 1, day);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holy_mass);

        setUpHeader();

        ImageView rightArrow = (ImageView) findViewById(R.id.rightdetailsBtn);
        ImageView leftArrow = (ImageView) findViewById(R.id.leftdetailsBtn);
        dateView = (TextView) findViewById(R.id.dateLblDetail);
        spinnerType = (Spinner) findViewById(R.id.typeSpinner);
        Button btnGo = (Button) findViewById(R.id.btn_go);
        Button btnTodayReading = (Button) findViewById(R.id.btn_today_reading);
        btnGo.setBackgroundColor(Color.parseColor(appColor));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        // only the right arrow is tagged; onClick uses the tag to tell the arrows apart
        rightArrow.setTag(Integer.valueOf(1));

        // dateValue must exist before the initial date text is formatted below and before any
        // arrow or picker handler runs.
        dateValue = Calendar.getInstance();

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readHolyMassContent("matter");

            }
        });
        btnTodayReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readHolyMassContent("daily_reading");
            }
        });

        rightArrow.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        date = sdf.format(dateValue.getTime());
        dateView.setText(Utils.convertToFormat(date, "yyyy-MM-dd", "dd-MM-yyyy"));
        loadData(AppConfig.homeEventModel.getURL());

    }

    /**
     * Returns without doing anything when the spinner has no selection, such as before the list
     * has loaded or after the no-entry view was shown.
     */
    private void readHolyMassContent(String mode) {
        if (spinnerType.getSelectedItem() == null)
            return;
        Bundle bundle = new Bundle();

        bundle.putString("type", ((HolyMassTitle) spinnerType.getSelectedItem()).getId());
        bundle.putString("date", date);
        bundle.putString("mode", mode);
        Intent i = new Intent(getApplicationContext(), HolyMassDetailsActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {


        // Integer.valueOf(1).hashCode() is 1, so only the tagged right arrow passes. The untagged
        // left arrow falls to the else branch.
        if (v.getTag() != null && v.getTag().hashCode() == 1) {
            int dayVal = dateValue.get(Calendar.DAY_OF_MONTH);
            // Calendar is lenient by default, so day 32 rolls over. For example, 31 January plus
            // one becomes 1 February the next time a field is read.
            dateValue.set(Calendar.DAY_OF_MONTH, dayVal + 1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.format(dateValue.getTime());
            dateView.setText(Utils.convertToFormat(date, "yyyy-MM-dd", "dd-MM-yyyy"));

        } else {
            int dayVal = dateValue.get(Calendar.DAY_OF_MONTH);
            // Day 0 rolls back to the previous month's last day. For example, 1 March minus one
            // becomes 28 or 29 February.
            dateValue.set(Calendar.DAY_OF_MONTH, dayVal - 1);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.format(dateValue.getTime());
            dateView.setText(Utils.convertToFormat(date, "yyyy-MM-dd", "dd-MM-yyyy"));

        }
    }

    @Override
    public void onSync() {
        loadData(AppConfig.homeEventModel.getURL());
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and finishes the
        // activities above it.
        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    public void setDate(View view) {
        // showDialog runs onCreateDialog only the first time for an id, and the Activity reuses
        // that dialog afterwards. The picker's starting date therefore comes from dateValue as it
        // was at first opening.
        showDialog(999);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 from setDate builds a dialog; any other id gets null.
        if (id == 999) {

            Dialog d = new DatePickerDialog(this, myDateListener,
                    dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));

            ((DatePickerDialog) d).getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return d;
        }
        return null;
    }

    /**
     * Takes a 1-based month and converts it back to Calendar's 0-based MONTH before reformatting
     * both the string and the label.
     */
    private void showDate(int year, int month, int day) {
        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month - 1);
        dateValue.set(Calendar.YEAR, year);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        date = sdf.format(dateValue.getTime());
        dateView.setText(Utils.convertToFormat(date, "yyyy-MM-dd", "dd-MM-yyyy"));
    }

    private void loadData(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();

                // An empty body or the literal "null" goes to the no-entry view without being
                // parsed.
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    holyMassSpinnerData = new Gson().fromJson(response, HolyMassModel.class);

                    // A response with no title list also shows the no-entry view, so fillSpinner
                    // always receives a non-null list.
                    if (holyMassSpinnerData.getTitle() != null) fillSpinner(holyMassSpinnerData);
                    else {
                        noEntryView();
                    }
                } else {
                    noEntryView();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures go to the inherited showNetworkIssue handler.
                showNetworkIssue();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, "req");
    }

    private void noEntryView() {
        // Hides the content scroll view and shows the no-entry placeholder in its place.
        findViewById(R.id.sv_content).setVisibility(View.GONE);
        findViewById(R.id.view_no_entry).setVisibility(View.VISIBLE);
    }

    private void fillSpinner(HolyMassModel holyMassModel) {
        // ArrayAdapter shows each HolyMassTitle through its toString.
        spinnerType.setAdapter(new ArrayAdapter<HolyMassTitle>(getApplicationContext(), R.layout.spinner_text, holyMassModel.getTitle()));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        getSupportActionBar().hide();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 109 resets both dateValue and date to the current moment whatever the
        // resultCode.
        if (requestCode == 109) {
            dateValue = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.format(dateValue.getTime());
        }
    }
}
