/*
 * Shows a form for creating or editing one calendar entry: the user types a title and description,
 * picks a repeat type, dates and optional start and end times, and the entry is sent as JSON to an
 * add or edit endpoint. When the launching intent carries extras, the entry id is read from them,
 * the stored entry is fetched with Volley, and its values fill the form. The picker callbacks
 * write into shared fields (the from and to date trios, date, toDate, startTime, endTime,
 * occurancesType), which SubmitCalendarEntry later copies into a fresh CalendarEntry. The post
 * runs on an AsyncTask, and on success the entry's date is returned as the activity result before
 * the screen closes.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class AddCalendarEntryActivity extends BaseLoginActivity {
    private EditText etTitle;
    private EditText etDescription;
    private Button btnDate;
    private Button btnToDate;
    private TextView tvEntry;
    private Button btnStartTime;
    private Button btnEndTime;
    /**
     * Server code for the repeat type, not the spinner position: Once is 1, From-To is 10, Weekly
     * 2, Monthly 3, Yearly 4, as worked out in the spinner listener.
     */
    private int occurancesType;
    private Spinner spinnerOcurancesType;
    private AdapterView.OnItemSelectedListener occuranceListenr;
    private String startTime, endTime;
    /**
     * date stays null until the user picks a from date or an existing entry is loaded, and the
     * save checks rely on that; toDate is cleared whenever a new from date is picked.
     */
    private String date, toDate;
    private int year;
    private int month;
    private int day;
    /**
     * The to-date trio mirrors the from date until the To Date picker sets it, and it is sent only
     * while the To Date button is visible.
     */
    private int toyear;
    private int tomonth;
    private int today;
    private CalendarEntry calendarEntry;
    /**
     * Set when the intent has extras; it switches the save to the edit URLs and makes it send
     * cal_id and parent_id instead of the days field.
     */
    private boolean edit;
    private String cal_id;
    /**
     * Stays 0 unless the home event name contains the parish label, and 1 selects the parish
     * fetch, add and edit URLs everywhere.
     */
    private int calendarUser;
    private String dateString;
    private String parent_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_entry);
        setUpHeader();


        // Any extras at all put the screen into edit mode further down, with the entry id read
        // from the "extra_string" key.
        Bundle extras = getIntent().getExtras();

        spinnerOcurancesType = (Spinner) findViewById(R.id.spinner_occurances_type);

        if (AppConfig.homeEventModel.getName().contains("Parish Calendar"))
            calendarUser = 1;

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Today as a zero-padded day-month-year string; the date listeners later overwrite it with
        // unpadded numbers.
        dateString = simpleDateFormat.format(calendar.getTime());

        // Both the from and to dates start at today, with the month kept 1-based, so the pickers
        // open on today until a date is chosen.
        day = today=calendar.get(Calendar.DAY_OF_MONTH);
        month = tomonth=calendar.get(Calendar.MONTH) + 1;
        year = toyear=calendar.get(Calendar.YEAR);

        etTitle = (EditText) findViewById(R.id.et_title);
        etDescription = (EditText) findViewById(R.id.et_description);
        btnStartTime = (Button) findViewById(R.id.btn_start_time);
        btnEndTime = (Button) findViewById(R.id.btn_end_time);
        btnDate = (Button) findViewById(R.id.btn_date);
        btnToDate = (Button) findViewById(R.id.btn_to_date);
        tvEntry = (TextView) findViewById(R.id.tv_entry);
        Button btnSave = (Button) findViewById(R.id.saveBtn);


        btnDate.setBackgroundColor(Color.parseColor(appColor));
        btnToDate.setBackgroundColor(Color.parseColor(appColor));
        btnStartTime.setBackgroundColor(Color.parseColor(appColor));
        btnEndTime.setBackgroundColor(Color.parseColor(appColor));
        btnSave.setBackgroundColor(Color.parseColor(appColor));

        occuranceListenr = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {


                // Converts the spinner position to the server code: position 0 gives 1 and
                // position 1 gives 2, which becomes 10; positions 2 to 4 give 3 to 5 and then drop
                // by one to 2 to 4. For example, Monthly at position 3 gives 4 and then 3.
                occurancesType = position + 1;

                if (occurancesType == 2)
                    occurancesType = 10;

                if (position > 1)
                    occurancesType = occurancesType - 1;
                // Only From-To needs an end date; the button label changes only while it still
                // shows the default text, so a date already picked stays on the button.
                if (position == 1) {
                    btnToDate.setVisibility(View.VISIBLE);
                    if (btnDate.getText().toString().equalsIgnoreCase("Event date"))
                        btnDate.setText("From Date");
                } else {
                    btnToDate.setVisibility(View.GONE);
                    if (btnDate.getText().toString().equalsIgnoreCase("From date"))
                        btnDate.setText("Event Date");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        };
        spinnerOcurancesType.setOnItemSelectedListener(occuranceListenr);

        List<String> list = new ArrayList<String>();
        list.add("Once");
        list.add("From-To");
        list.add("Weekly");
        list.add("Monthly");
        list.add("Yearly");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text, list);
        spinnerOcurancesType.setAdapter(dataAdapter);

        btnStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // supposing we have current hour and minute
                Calendar mcurrentTime = Calendar.getInstance();
                int currentHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int currentMinute = mcurrentTime.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(AddCalendarEntryActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Calendar datetime = Calendar.getInstance();

                        datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                        datetime.set(Calendar.MINUTE, selectedMinute);

                        int amOrPm = datetime.get(Calendar.AM_PM);
                        String a = "";

                        if (amOrPm == Calendar.AM)
                            a = "AM";
                        else if (amOrPm == Calendar.PM)
                            a = "PM";

                        // The hour goes through convertTimeFormat and the minute is padded: 14:5
                        // shows as "2:05 PM". The stored value keeps 24-hour numbers without
                        // padding, here "14:5:00".
                        String hour = convertTimeFormat("" + selectedHour);
                        String minute = TimeTwodigit("" + selectedMinute);

                        btnStartTime.setText(hour + ":" + minute + " " + a);

                        startTime = selectedHour + ":" + selectedMinute + ":00";
                    }
                }, currentHour, currentMinute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.setCancelable(false);
                mTimePicker.show();

            }
        });
        btnEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // supposing we have current hour and minute
                Calendar mcurrentTime = Calendar.getInstance();
                int currentHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int currentMinute = mcurrentTime.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(AddCalendarEntryActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Calendar datetime = Calendar.getInstance();

                        datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                        datetime.set(Calendar.MINUTE, selectedMinute);

                        int amOrPm = datetime.get(Calendar.AM_PM);
                        String a = "";

                        if (amOrPm == Calendar.AM)
                            a = "AM";
                        else if (amOrPm == Calendar.PM)
                            a = "PM";

                        String hour = convertTimeFormat("" + selectedHour);
                        String minute = TimeTwodigit("" + selectedMinute);

                        btnEndTime.setText(hour + ":" + minute + " " + a);
                        // Built the same way as startTime, in hour:minute:00 form with 24-hour,
                        // unpadded numbers.
                        endTime = selectedHour + ":" + selectedMinute + ":00";
                    }
                }, currentHour, currentMinute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.setCancelable(false);
                mTimePicker.show();


            }
        });

        btnDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both date buttons pass themselves in, so their view ids become the dialog ids
                // that onCreateDialog matches.
                setDate(view);
            }
        });

        btnToDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setDate(view);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitCalendarEntry();
            }
        });
        if (extras != null) {
            // The key holds the entry id here, and the same key carries the chosen date back in
            // the result intent.
            edit = true;
            cal_id = extras.getString("extra_string");
            fetchData(cal_id);
            tvEntry.setText("Edit Calendar Entry");


        }



    }

    private void fetchData(String cal_id) {
        // The entry id is appended straight onto the fetch URL, and the parish or general URL is
        // chosen from calendarUser.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                (calendarUser == 1 ? AppConfig.PARISH_FETCH_CALENDAR_ENTRY_URL : AppConfig.FETCH_CALENDAR_ENTRY_URL ) + cal_id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body or the literal text null means no entry was found, and the form is
                // then left at its defaults.
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();
                    calendarEntry = gson.fromJson(response, CalendarEntry.class);
                    // parent_id is kept apart because SubmitCalendarEntry sends it back on edit,
                    // and a non-zero value marks a From-To entry.
                    parent_id = calendarEntry.getParent_id();
                    setExistingData(calendarEntry);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_calendar_entry");

    }

    private void setExistingData(CalendarEntry calendarEntry) {

        etTitle.setText(calendarEntry.getTitle());
        etDescription.setText(calendarEntry.getText());
        // The listener is removed while the spinner is set from the stored entry and put back at
        // the end, so the From-To branch sets the To Date button's visibility and text itself.
        spinnerOcurancesType.setOnItemSelectedListener(null);
        if (!TextUtils.isEmpty(calendarEntry.getParent_id())
                && !calendarEntry.getParent_id().equalsIgnoreCase("0")) {
            spinnerOcurancesType.setSelection(1);
            btnToDate.setText(calendarEntry.getToday() + "-" + calendarEntry.getTomonth()
                    + "-" + calendarEntry.getToyear());
            btnToDate.setVisibility(View.VISIBLE);
            toDate = calendarEntry.getToday() + "-" + calendarEntry.getTomonth()
                    + "-" + calendarEntry.getToyear();
        } else {
            // Reverses the listener's mapping: codes 2 to 4 select positions 2 to 4, and code 1
            // selects position 0. A From-To entry is found through parent_id instead of the code.
            if (Integer.parseInt(calendarEntry.getOccurence()) > 1) {
                spinnerOcurancesType.setSelection(Integer.parseInt(calendarEntry.getOccurence()));
            } else {
                spinnerOcurancesType.setSelection(Integer.parseInt(calendarEntry.getOccurence()) - 1);
            }
        }
        btnDate.setText(calendarEntry.getD() + "-" + calendarEntry.getM() + "-" + calendarEntry.getY());
        // Times that start with 00:00 mean that no time was set, so the buttons keep their labels,
        // although the raw values are still copied below.
        if (!TextUtils.isEmpty(calendarEntry.getStart_time())
                && !calendarEntry.getStart_time().startsWith("00:00")) {
            btnStartTime.setText(getTimeIn12Format(calendarEntry.getStart_time()));
        }
        if (!TextUtils.isEmpty(calendarEntry.getEnd_time())
                && !calendarEntry.getEnd_time().startsWith("00:00")) {
            btnEndTime.setText(getTimeIn12Format(calendarEntry.getEnd_time()));
        }
        startTime = calendarEntry.getStart_time();
        endTime = calendarEntry.getEnd_time();
        date = calendarEntry.getD() + "-" + calendarEntry.getM() + "-" + calendarEntry.getY();
        occurancesType = Integer.parseInt(calendarEntry.getOccurence());
        day = Integer.parseInt(calendarEntry.getD());
        month = Integer.parseInt(calendarEntry.getM());
        year = Integer.parseInt(calendarEntry.getY());
        // Entries without an end day use the from date as their end date, so a later To Date
        // picker opens on the start date.
        if (!TextUtils.isEmpty(calendarEntry.getToday())) {
            today = Integer.parseInt(calendarEntry.getToday());
            tomonth = Integer.parseInt(calendarEntry.getTomonth());
            toyear = Integer.parseInt(calendarEntry.getToyear());
        } else {
            today = day;
            tomonth = month;
            toyear = year;
        }

        spinnerOcurancesType.setOnItemSelectedListener(occuranceListenr);


    }

    /**
     * A 24-hour "hh:mm:ss" string becomes 12-hour text: "14:05:00" gives "2:05 PM" and "09:30:00"
     * gives "9:30 AM". An empty value, or one that contains 00:00:00, gives "00:00".
     */
    private String getTimeIn12Format(String time) {
        String timeInString;
        if (!TextUtils.isEmpty(time)) {
            if (!time.contains("00:00:00")) {
                String[] separatedTime = time.split(":");
                String a = "";
                if (Integer.parseInt(separatedTime[0]) >= 12)
                    a = "PM";
                else
                    a = "AM";
                String hour = convertTimeFormat(separatedTime[0]);
                String minute = TimeTwodigit(separatedTime[1]);
                timeInString = hour + ":" + minute + " " + a;
            } else {
                timeInString = "00:00";
            }
        } else {
            timeInString = "00:00";
        }
        return timeInString;
    }

    /**
     * Subtracts 12 only above 12, so 13 gives "1", 12 stays "12", and 0 stays "0".
     */
    private String convertTimeFormat(String time) {
        int myTime = Integer.parseInt(time);
        String hour = "" + (myTime > 12 ? myTime - 12 : myTime);
        return hour;
    }

    /**
     * Hours above 12 give PM, and 12 itself gives AM.
     */
    private String timeAMPM(String time) {
        int myTime = Integer.parseInt(time);
        String hour = "";
        if (myTime > 12)
            hour = "PM";
        else
            hour = "AM";

        return hour;
    }

    /**
     * Pads single digits with a leading zero, so "5" gives "05"; a non-numeric value makes
     * parseInt throw.
     */
    private String TimeTwodigit(String minute) {
        int myTime = Integer.parseInt(minute);

        if (myTime < 10)
            minute = "0" + myTime;
        else minute = "" + myTime;

        return minute;
    }

    public void setDate(View view) {
        // Activity.showDialog calls onCreateDialog only the first time an id is shown and reuses
        // that dialog afterwards, so a picker opens on the date it had when it was first created.
        showDialog(view.getId());
    }

    @Override
    protected Dialog onCreateDialog(int id) {


        if (id == btnDate.getId()) {
            // DatePickerDialog months are 0-based and the stored month is 1-based, so March is
            // stored as 3 and passed as 2.
            DatePickerDialog dialog = new DatePickerDialog(this, myDateListener, year, month - 1, day);
            dialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));

            return dialog;
        } else if (id == btnToDate.getId()) {
            DatePickerDialog dialog = new DatePickerDialog(this, myToDateListener, toyear, tomonth - 1, today);
            dialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return dialog;
        }

        return null;
    }

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Adds one back to the 0-based month before the date is stored.
            showDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    private void showDate(int year, int month, int day) {
        String shownDate = day + "-" + month + "-" + year;

        dateString = shownDate;
        date = shownDate;
        this.day = day;
        this.month = month;
        this.year = year;

        // Choosing a from date resets the end date to match and clears toDate. A visible To Date
        // button then needs a new pick before the save checks pass.
        this.today = day;
        this.tomonth = month;
        this.toyear = year;
        toDate = null;

        btnDate.setText(shownDate);
        btnToDate.setText("To Date");
    }

    private final DatePickerDialog.OnDateSetListener myToDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            showToDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    private void showToDate(int year, int month, int day) {
        String shownDate = day + "-" + month + "-" + year;
        // Only toDate and the to-date trio change here; date and the from fields keep the start of
        // the range.
        dateString = shownDate;
        toDate = shownDate;

        this.today = day;
        this.tomonth = month;
        this.toyear = year;

        btnToDate.setText(shownDate);

    }

    void SubmitCalendarEntry() {

        // A fresh entry is built on every save attempt, so nothing from the fetched entry carries
        // over except what the form fields and parent_id hold.
        calendarEntry = new CalendarEntry();

        if (etTitle.getText().toString().trim().length() <= 0) {
            Toast.makeText(getApplicationContext(), "Please enter Title", Toast.LENGTH_LONG).show();
        } else if (etDescription.getText().toString().trim().length() <= 0) {
            Toast.makeText(getApplicationContext(), "Please enter Description", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(date)) {
            Toast.makeText(getApplicationContext(), "Please enter Date", Toast.LENGTH_LONG).show();
        } else if (btnToDate.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(toDate)) {
            Toast.makeText(getApplicationContext(), "Please enter to Date", Toast.LENGTH_LONG).show();
        } else {
            calendarEntry.setTitle(etTitle.getText().toString().trim());
            calendarEntry.setText(etDescription.getText().toString().trim());
            calendarEntry.setD(String.valueOf(day));
            calendarEntry.setM(String.valueOf(month));
            calendarEntry.setY(String.valueOf(year));
            // When the To Date button is hidden, the end date sent equals the start date.
            if (btnToDate.getVisibility() == View.VISIBLE) {
                calendarEntry.setToday(String.valueOf(today));
                calendarEntry.setTomonth(String.valueOf(tomonth));
                calendarEntry.setToyear(String.valueOf(toyear));
            } else {
                calendarEntry.setToday(String.valueOf(day));
                calendarEntry.setTomonth(String.valueOf(month));
                calendarEntry.setToyear(String.valueOf(year));
            }
            // A missing time is sent as midnight, which setExistingData treats as "no time set"
            // when the entry is opened again.
            if (TextUtils.isEmpty(startTime))
                startTime = "00:00:00";
            if (TextUtils.isEmpty(endTime))
                endTime = "00:00:00";
            calendarEntry.setStart_time(startTime);
            calendarEntry.setEnd_time(endTime);
            calendarEntry.setOccurence(String.valueOf(occurancesType));
            // An edit sends the id of the entry being changed, and a new entry sends a days value
            // of 1 instead.
            if (edit)
                calendarEntry.setCal_id(String.valueOf(cal_id));
            else
                calendarEntry.setDays(String.valueOf(1));
            calendarEntry.setUser_name(AppConfig.parish_id);

            if (edit)
                calendarEntry.setParent_id(parent_id);
            pDialog.show();

            if (calendarEntry != null) {
                // calendarUser picks the parish or general URL pair, and edit picks the edit or
                // add URL within that pair.
                if (calendarUser == 1)
                    new HttpAsyncTask().execute(edit ? AppConfig.PARISH_EDIT_CALENDAR_ENTRY_URL : AppConfig.PARISH_ADD_CALENDAR_ENTRY_URL);
                else
                    new HttpAsyncTask().execute(edit ? AppConfig.EDIT_CALENDAR_ENTRY_URL : AppConfig.ADD_CALENDAR_ENTRY_URL);
            }
        }

    }

    /**
     * Runs on the background thread. Spaces in the URL become %20, the entry is serialised by Gson
     * and posted as UTF-8 JSON, and the response body is returned. Any exception is logged and
     * gives null, and a response without content gives "Did not work!".
     */
    public static String POST(String url, CalendarEntry calendarEntry) {
        InputStream inputStream = null;
        String result = "";
        try {
            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            url = url.replace(" ", "%20");
            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);

            // 3. build the JSON string
            Gson gson = new Gson();
            String json = gson.toJson(calendarEntry);

            // 4. set json to StringEntity
            StringEntity se = new StringEntity(json, HTTP.UTF_8);
            se.setContentType("application/json");

            // 5. set httpPost Entity
            httpPost.setEntity(se);

            // 6. Set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // 7. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // 8. receive response as inputStream
            inputStream = httpEntity.getContent();

            // 9. convert inputstream to string
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            result = null;
        }

        // 10. return result
        return result;
    }

    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        // readLine drops the line breaks, so a multi-line response comes back joined on one line.
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            // Posts the activity's calendarEntry field, so the field must not be replaced while
            // the task runs.
            return POST(urls[0], calendarEntry);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // A null result comes only from an exception inside POST, and the screen then stays
            // open so the user can try again.
            if (result == null) {
                showNetworkIssue();
                return;
            }
            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
            pDialog.hide();
            Intent returnIntent = new Intent();
            // The entry's date goes back to the caller as day-month-year text under the same key
            // that brought in the entry id.
            returnIntent.putExtra("extra_string", calendarEntry.getD() + "-" + calendarEntry.getM() + "-" + calendarEntry.getY());
            setResult(RESULT_OK, returnIntent);
            calendarEntry = null;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result.
        finish();
    }

    @Override
    public void onSync() {

    }
}
