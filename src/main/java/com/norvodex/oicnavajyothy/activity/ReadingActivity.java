/*
 * Fetches a list of readings for the current home menu entry and shows them through
 * ReadingAdapter, with a "no entry" view when nothing usable returns. When the menu name is
 * "Liturgical Calendar", ignoring case, a date bar appears: the arrows step one day, tapping the
 * date opens a picker (dialog id 999), and each change formats the date as dd-MM-yyyy into the
 * shared date field and requests url + date again. url is built once in onCreate as the menu URL
 * with "&date=" appended.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ReadingActivity extends BaseLoginActivity implements View.OnClickListener {

    private ListView lvItems;
    private ReadingAdapter adapter;
    /**
     * Replaced by a new list on every response, never appended to.
     */
    private ArrayList<ReadingModel> list;

    private TextView dateView;
    private Calendar dateValue;
    /**
     * date is assigned only in setNewDateToDateView, which runs only in calendar mode.
     */
    private String url, date;
    private View cvNoEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);
        setUpHeader();

        TextView tvMenuTitle = (TextView) findViewById(R.id.tv_menu_name);
        tvMenuTitle.setText(AppConfig.homeEventModel.getDisplay_menu());
        cvNoEntry = findViewById(R.id.view_no_entry);
        list = new ArrayList<>();

        if (AppConfig.homeEventModel.getName().equalsIgnoreCase("Liturgical Calendar")) {
            findViewById(R.id.date_navigator).setVisibility(View.VISIBLE);
            tvMenuTitle.setVisibility(View.GONE);

            ImageView rightIcon = (ImageView) findViewById(R.id.rightdetailsBtn);
            ImageView leftIcon = (ImageView) findViewById(R.id.leftdetailsBtn);

            dateView = (TextView) findViewById(R.id.dateLblDetail);
            dateView.setOnClickListener(this::setDate);

            // Tag 1 marks the "next day" button in onClick
            rightIcon.setTag(1);
            // The calendar starts at the current day.
            dateValue = Calendar.getInstance();

            rightIcon.setOnClickListener(this);
            leftIcon.setOnClickListener(this);

            setNewDateToDateView();
        } else {
            findViewById(R.id.date_navigator).setVisibility(View.GONE);
            tvMenuTitle.setVisibility(View.VISIBLE);
        }

        // Each request appends the current date text to this prefix, so one URL serves every day.
        url = String.format("%s&date=", AppConfig.homeEventModel.getURL());
        loadData(url + date);

        lvItems = (ListView) findViewById(R.id.lv_items);

    }

    private void setNewDateToDateView() {
        // dd-MM-yyyy gives two-digit day and month, matching the text shown and sent.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        date = formatter.format(dateValue.getTime());
        dateView.setText(date);
    }

    @Override
    public void onSync() {
        loadData(url + date);
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);

        // this will clear the back stack and displays no Activity before
        // HomeActivity
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    private void loadData(final String requestUrl) {
        cvNoEntry.setVisibility(View.GONE);
        showDialog();
        // Tag used to cancel the request
        String tag_string_req = "liturgy";

        StringRequest strReq = new StringRequest(Request.Method.GET,
                requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Malformed JSON is caught and treated like an empty result.
                try {
                    list = new Gson().fromJson(response, new TypeToken<ArrayList<ReadingModel>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    list = null;
                }
                if (list == null)
                    list = new ArrayList<>();

                // An empty list, or a single entry whose title is empty, shows the no-entry view.
                // The adapter is still replaced, so old rows disappear.
                if (list.size() == 0 || (list.size() == 1 && TextUtils.isEmpty(list.get(0).getTitle()))) {
                    cvNoEntry.setVisibility(View.VISIBLE);
                }
                adapter = new ReadingAdapter(ReadingActivity.this, list, appColor);
                lvItems.setAdapter(adapter);

                hideDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the no-entry view is shown but the previous adapter stays set.
                showNetworkIssue();
                cvNoEntry.setVisibility(View.VISIBLE);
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
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 999 is the one setDate requests; the picker opens on dateValue. Any other id returns
        // null.
        if (id == 999) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH),
                    dateValue.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return datePickerDialog;
        }
        return null;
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
    public boolean isValidEmail(String email) {
        // Null or empty text returns false without running the email pattern.
        if (!TextUtils.isEmpty(email) && email.length() > 0) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } else {
            return false;
        }
    }

    /**
     * Takes a 1-based month and stores it 0-based. Example: the picker's January arrives as 0, is
     * passed as 1, and is stored as MONTH 0.
     */
    private void showDate(int year, int month, int day) {
        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month - 1);
        dateValue.set(Calendar.YEAR, year);
        setNewDateToDateView();

        loadData(url + date);
    }

    /**
     * Reloads through showDate each time the user confirms a date.
     */
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int year, int month, int day) {
            // month is zero-based here
            showDate(year, month + 1, day);
        }
    };

    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    public void onClick(View v) {
        // Integer 1 hashes to 1, so only the right arrow moves forward and any other clicked view
        // moves back. Calendar rolls over out-of-range days: day 31 + 1 in a 31-day month becomes
        // the 1st of the next month, and day 1 - 1 becomes the last day of the previous month.
        if (v.getTag().hashCode() == 1) {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, day + 1);
            setNewDateToDateView();
        } else {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, day - 1);
            setNewDateToDateView();
        }

        loadData(url + date);
    }
}
