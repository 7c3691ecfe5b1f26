/*
 * Lists recurring payments for one chosen day, fetched as JSON from a URL built from the
 * configured base URL, the day formatted as dd-MM-yyyy, and the URL-encoded password. The day
 * lives in the dateValue calendar and its formatted form in date. The date picker, the next and
 * previous arrows, onSync and onCreate each update or reuse these and then call
 * loadRecurringPayments. The response handler rebuilds the payment list, swaps in a fresh
 * expandable adapter and shows or hides the empty-state view. It also remembers cal_url, which the
 * manage-payments button opens in a browser.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecurringPaymentActivity extends BaseLoginActivity implements View.OnClickListener {

    /**
     * Day currently shown, formatted dd-MM-yyyy; it is rewritten from dateValue before every
     * request so the two agree.
     */
    private String date;
    /**
     * Calendar holding the selected day; the arrows and the picker change it in place.
     */
    private Calendar dateValue;
    /**
     * Taken from the last response's cal_url; it is null before the first response, and the
     * manage-payments button ignores taps while it is empty.
     */
    private String managePaymentsUrl;

    private ArrayList<RecurringPaymentCategoryModel> arrRecurringPayments;
    private ExpandableListView detail_list;
    private View cvNoEntry;

    /** Listener for the date chosen in the date picker dialog */
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so the month is shifted to 1-12 here and back in
            // showDate: choosing March arrives as 2, is passed as 3 and is stored as 2 again.
            showDate(year, month + 1, day);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recurring_payments);

        Button btnManagePayments = (Button) findViewById(R.id.btn_manage_payments);
        detail_list = (ExpandableListView) findViewById(R.id.detaillistview);
        ImageView rightbtn = (ImageView) findViewById(R.id.rightdetailsBtn);
        ImageView leftbtn = (ImageView) findViewById(R.id.leftdetailsBtn);
        TextView dateLbl = (TextView) findViewById(R.id.dateLblDetail);
        cvNoEntry = findViewById(R.id.view_no_entry);

        dateLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate(view);
            }
        });

        // Tag 1 marks the forward arrow; onClick compares the tag's hash code, which for Integer 1
        // is 1.
        rightbtn.setTag(1);
        // Get Current Date
        dateValue = Calendar.getInstance();
        btnManagePayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(managePaymentsUrl)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(managePaymentsUrl));
                    startActivity(browserIntent);
                }
            }
        });
        rightbtn.setOnClickListener(this);
        leftbtn.setOnClickListener(this);

        // Formats day, month and year with two-digit day and month in the default locale, so day 5
        // of month 3 gives 05-03 followed by the four-digit year.
        DateFormat dt = new SimpleDateFormat("dd-MM-yyyy");

        date = dt.format(dateValue.getTime());
        showDialog();
        // Only the password is URL-encoded, since the date holds just digits and dashes; both are
        // joined with a leading & as further query parameters after the base URL.
        String url = AppConfig.homeEventModel.getURL() + "&date=" + date + "&pwd=" + Uri.encode(password);
        loadRecurringPayments(url);
    }

    @Override
    public void onSync() {
        String url;
        pDialog.show();

        // Reloads the day already selected without changing it.
        url = AppConfig.homeEventModel.getURL() + "&date=" + date + "&pwd=" + Uri.encode(password);
        loadRecurringPayments(url);
    }

    public void setDate(View view) {
        // 999 is the id that onCreateDialog answers with the date picker; the Activity framework
        // creates that dialog on first use and reuses it afterwards.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The picker opens on the day held in dateValue at the time the dialog is created.
            DatePickerDialog dp = new DatePickerDialog(this, myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
            dp.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));

            return dp;
        }
        // Any other id gets no dialog.
        return null;
    }

    private void showDate(int year, int month, int day) {

        // The month is converted back to zero-based before storing; the calendar is not cleared,
        // so its time of day is kept.
        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month - 1);
        dateValue.set(Calendar.YEAR, year);

        DateFormat dt = new SimpleDateFormat("dd-MM-yyyy");

        date = dt.format(dateValue.getTime());
        pDialog.show();
        String url = AppConfig.homeEventModel.getURL() + "&date=" + date + "&pwd=" + Uri.encode(password);
        loadRecurringPayments(url);
    }


    /**
     * Sends a GET through the app's shared Volley queue under a fixed tag. The success and error
     * callbacks run later on the main thread, and every path through them dismisses the progress
     * dialog.
     */
    private void loadRecurringPayments(String url) {

        // Tag used to cancel the request
        String tag_string_req = "req_recurring_payments";


        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(tag_string_req, "Perish Response received");
                try {
                    JSONObject jObj = new JSONObject(response);
                    // optString yields an empty string when cal_url is absent, which leaves the
                    // manage-payments button inert.
                    managePaymentsUrl = jObj.optString("cal_url");

                    // optJSONArray returns null when data is missing or is not an array; the
                    // loop's length call then throws, and the catch branch shows the no-events
                    // toast.
                    JSONArray recurringPaymentArray = jObj.optJSONArray("data");

                    // A fresh list is built for each response, so nothing from the previous day is
                    // kept.
                    arrRecurringPayments = new ArrayList<RecurringPaymentCategoryModel>();

                    for (int i = 0; i < recurringPaymentArray.length(); i++) {
                        // Each JSON entry yields one category for the group level and one detail
                        // model as its single child.
                        RecurringPaymentCategoryModel recurringPaymentModel = new RecurringPaymentCategoryModel();
                        RecurringPaymentModel recurringDetailPaymentModel = new RecurringPaymentModel();
                        JSONObject eventobj = (JSONObject) recurringPaymentArray.get(i);
                        // isNull is true for a missing key as well as an explicit null, so absent
                        // fields stay null in the models.
                        if (!eventobj.isNull("title")) {
                            recurringPaymentModel.setTitle(eventobj.getString("title"));
                            recurringDetailPaymentModel.setTitle(eventobj.getString("title"));
                        }
                        if (!eventobj.isNull("due_date")) {
                            recurringPaymentModel.setDue_date(eventobj.getString("due_date"));
                            recurringDetailPaymentModel.setDue_date(eventobj.getString("due_date"));
                        }
                        if (!eventobj.isNull("paid_amt")) {
                            recurringDetailPaymentModel.setPaid_amt(eventobj.getString("paid_amt"));
                        }
                        if (!eventobj.isNull("paid_dt")) {
                            // paid_dt may hold the word Paid instead of a date, matched
                            // case-insensitively, and then the detail shows paid_on instead. For
                            // example, with paid_dt "PAID" the group keeps PAID, and the child
                            // gets paid_on, or an empty string if that key is absent.
                            String paidDt = eventobj.optString("paid_dt");
                            if (paidDt.equalsIgnoreCase("Paid")) {
                                paidDt = eventobj.optString("paid_on");
                            }

                            recurringPaymentModel.setPaid_dt(eventobj.optString("paid_dt"));
                            recurringDetailPaymentModel.setPaid_dt(paidDt);
                        }

                        // Unlike the other fields, a missing amount becomes an empty string rather
                        // than null.
                        recurringDetailPaymentModel.setAmount(eventobj.optString("amount"));

                        if (!eventobj.isNull("receipt")) {
                            recurringDetailPaymentModel.setReceipt(eventobj.getString("receipt"));
                        }
                        if (!eventobj.isNull("login_id")) {
                            recurringDetailPaymentModel.setLogin_id(eventobj.getString("login_id"));
                        }
                        if (!eventobj.isNull("pass_word")) {
                            recurringDetailPaymentModel.setPass_word(eventobj.getString("pass_word"));
                        }
                        if (!eventobj.isNull("reg_name")) {
                            recurringDetailPaymentModel.setReg_name(eventobj.getString("reg_name"));
                        }
                        if (!eventobj.isNull("reg_mobile")) {
                            recurringDetailPaymentModel.setReg_mobile(eventobj.getString("reg_mobile"));
                        }
                        if (!eventobj.isNull("reg_email")) {
                            recurringDetailPaymentModel.setReg_email(eventobj.getString("reg_email"));
                        }
                        if (!eventobj.isNull("login_url")) {
                            recurringDetailPaymentModel.setLogin_url(eventobj.getString("login_url"));
                        }

                        ArrayList<RecurringPaymentModel> arrListRecurringDetail = new ArrayList<RecurringPaymentModel>();
                        arrListRecurringDetail.add(recurringDetailPaymentModel);
                        recurringPaymentModel.setItemDetail(arrListRecurringDetail);

                        arrRecurringPayments.add(recurringPaymentModel);
                    }

                    // The empty-state view shows only when the day has no entries.
                    cvNoEntry.setVisibility(arrRecurringPayments.size() > 0 ? View.GONE : View.VISIBLE);

                    // A new adapter replaces the old one on every successful load, using appColor
                    // for its rows.
                    RecurringpaymentAdapter adapter = new RecurringpaymentAdapter(RecurringPaymentActivity.this, arrRecurringPayments, appColor);
                    detail_list.setAdapter(adapter);

                    // The date label becomes visible only after a successful load and shows the
                    // day just fetched.
                    TextView dateLbl = (TextView) findViewById(R.id.dateLblDetail);
                    dateLbl.setText(date);
                    dateLbl.setVisibility(View.VISIBLE);

                    Log.v(tag_string_req, "Recurring payments loaded");
                    hideDialog();
                } catch (Exception ex) {
                    pDialog.hide();
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No events today.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure: Volley's message is logged and shown as a toast.
                Log.e(tag_string_req, "Login Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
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
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 1 reports the first permission's outcome, and an empty result array, as on
        // cancellation, counts as denied. Any other code only prompts the user to tap again.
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

            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onClick(View view) {

        // Integer tag 1 has hash code 1, so the tagged forward arrow advances one day, and a view
        // whose tag hash is not 1 steps back one day.
        if (view.getTag().hashCode() == 1) {
            int day = dateValue.get(Calendar.DATE);
            // Calendar is lenient by default, so day 31 plus one in a 31-day month rolls to day 1
            // of the next month, and day 1 minus one rolls back to the previous month's last day.
            dateValue.set(Calendar.DATE, day + 1);
            DateFormat dt = new SimpleDateFormat("dd-MM-yyyy");
            date = dt.format(dateValue.getTime());

        } else {
            int day = dateValue.get(Calendar.DATE);
            dateValue.set(Calendar.DATE, day - 1);
            DateFormat dt = new SimpleDateFormat("dd-MM-yyyy");
            date = dt.format(dateValue.getTime());
        }
        showDialog();
        String url = AppConfig.homeEventModel.getURL() + "&date=" + date + "&pwd=" + Uri.encode(password);
        loadRecurringPayments(url);
    }
}
