/*
 * Lists the people who have an event on a chosen day, fetched from the current home event's URL
 * with a date parameter. One Calendar holds the selected day; the date picker and the next and
 * previous arrows all change it, format it as dd-MM-yyyy, show a progress dialog and call
 * LoadEvents. LoadEvents issues a Volley GET, parses the JSON array into Religious records and
 * wraps each one in its own ReligiousCategory group. It then swaps in a fresh
 * ReligiousBirthdayAdapter over the shared arrlList and toggles the banner and the empty-state
 * view. Every load path pairs showDialog with a hideDialog in both the success and error
 * callbacks.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReligiousBirthdayActivity extends BaseLoginActivity implements View.OnClickListener {
    private TextView dateView;
    /**
     * The source of truth for the selected day; date is always re-derived from it before a request
     * so the two stay in step.
     */
    private Calendar dateValue;
    private String date;
    private View cvNoEntry;
    private ExpandableListView detailList;
    private ImageView ivBanner;
    private CardView cvBanner;
    /**
     * Shared with each adapter this activity creates, so clearing it in the response handler
     * empties the rows on screen until the new adapter is set.
     */
    private final ArrayList<ReligiousCategory> arrlList = new ArrayList<>();

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // DatePicker months are zero-based while showDate expects one-based months, so picking
            // the third month arrives as 2 and is passed on as 3.
            showDate(year, month + 1, day);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wedding_anniversary);
        detailList = findViewById(R.id.detaillistview);
        ImageView btnNext = findViewById(R.id.rightdetailsBtn);
        ImageView btnPrevious = findViewById(R.id.leftdetailsBtn);

        ivBanner = findViewById(R.id.iv_banner);
        cvBanner = findViewById(R.id.cv_banner);
        cvNoEntry = findViewById(R.id.view_no_entry);
        dateView = (TextView) findViewById(R.id.dateLblDetail);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate(view);
            }
        });
        findViewById(R.id.ll_banner).setBackgroundColor(Color.parseColor(appColor));
        // Only the next arrow gets a tag, and onClick uses it to pick the direction; the previous
        // arrow goes to the else branch.
        btnNext.setTag(1);
        dateValue = Calendar.getInstance();
        btnNext.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // dd-MM-yyyy pads with zeros, so day 5 of month 3 becomes "05-03-" followed by the
        // four-digit year, and this string is appended to the event URL.
        date = sdf.format(dateValue.getTime());
        showDialog();
        // AppConfig.homeEventModel must already be set, because its URL is read here without a
        // null check.
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    /**
     * Reloads the same day without changing dateValue, for example after the base activity syncs.
     */
    @Override
    public void onSync() {
        showDialog();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }


    public void setDate(View view) {
        // Uses the Activity's managed dialog mechanism, which calls onCreateDialog with this same
        // id.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 999 returns null, so no dialog is shown.
        if (id == 999) {
            DatePickerDialog dialog = new DatePickerDialog(this, myDateListener,
                    dateValue.get(Calendar.YEAR),
                    dateValue.get(Calendar.MONTH),
                    dateValue.get(Calendar.DAY_OF_MONTH));
            dialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return dialog;
        }
        return null;
    }

    private void showDate(int year, int month, int day) {
        // This unpadded string is overwritten a few lines below by the formatted value, which is
        // the one actually sent.
        date = day + "-" + month + "-" + year;
        dateValue.set(Calendar.DATE, day);
        // Turns the one-based month back into Calendar's zero-based field before formatting.
        dateValue.set(Calendar.MONTH, month - 1);
        dateValue.set(Calendar.YEAR, year);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        date = sdf.format(dateValue.getTime());
        showDialog();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    private void LoadEvents(String loadEventUrl) {
        // The label is updated and the empty view hidden before the request, so the new date shows
        // even while the load is still running or if it fails.
        dateView.setText(date);
        dateView.setVisibility(View.VISIBLE);
        cvNoEntry.setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                loadEventUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body counts as "no events": the list is cleared and the no-entry card
                // shown, but an empty adapter is still set so that rows from the previous date
                // disappear.
                if (!TextUtils.isEmpty(response)) {
                    arrlList.clear();
                    Log.d("req_parish", "Perish Response: "
                            + response);
                    hideDialog();
                    Gson gson = new Gson();
                    // The body must be a JSON array of Religious objects; a JSON "[]" parses to an
                    // empty list and falls into the no-entry branch below.
                    ArrayList<Religious> list = gson.fromJson(response,
                            new TypeToken<List<Religious>>() {
                            }.getType());

                    for (int i = 0; i < list.size(); i++) {
                        ReligiousCategory category = new ReligiousCategory();
                        Religious religious = list.get(i);
                        category.setM_name(religious.getM_name());
                        category.setM_desig(religious.getM_desig());
                        category.setC_photo(religious.getC_photo());
                        category.setCountry(religious.getCountry());
                        category.setD_location(religious.getLocation());
                        category.setDiocese_name(religious.getDioceseName());
                        // Each group gets a one-element view of the parsed list, so three records
                        // give three groups with exactly one child each.
                        category.setReligious(list.subList(i, i + 1));
                        arrlList.add(category);
                    }
                    if (arrlList.size() > 0) {
                        cvNoEntry.setVisibility(View.GONE);
                        cvBanner.setVisibility(View.VISIBLE);
                        // The banner comes from the first record only and is loaded only when its
                        // URL is not empty; otherwise the card stays visible with its earlier
                        // image.
                        showBanner(arrlList.get(0).getReligious().get(0).getBanner());
                    } else {
                        cvNoEntry.setVisibility(View.VISIBLE);
                        cvBanner.setVisibility(View.GONE);
                    }
                    // A new adapter is built for every response instead of notifying the old one,
                    // so expanded groups collapse after each reload.
                    ReligiousBirthdayAdapter adapter = new ReligiousBirthdayAdapter(ReligiousBirthdayActivity.this, arrlList, appColor);
                    detailList.setAdapter(adapter);
                } else {
                    hideDialog();
                    arrlList.clear();
                    cvNoEntry.setVisibility(View.VISIBLE);
                    cvBanner.setVisibility(View.GONE);
                    detailList.setAdapter(new ReligiousBirthdayAdapter(ReligiousBirthdayActivity.this, arrlList, appColor));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is closed and the Volley message is shown as a toast; the
                // list keeps its previous contents.
                Log.e("req_parish", "Login Error: " + error.getMessage());
                hideDialog();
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
        AppController.getInstance().addToRequestQueue(strReq,
                "req_parish");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 1 reports only whether the first permission was granted; any other code
        // shows a hint to tap again.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(),
                            "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                Toast.makeText(ReligiousBirthdayActivity.this, "Click again to call",
                        Toast.LENGTH_SHORT).show();
                break;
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

    /**
     * The tag check treats only an Integer 1 as next, because an Integer's hashCode is its value;
     * a null or any other tag steps back one day.
     */
    @Override
    public void onClick(View v) {
        // The "next" button carries tag 1; the "previous" button carries tag 0 (layout)
        if (v.getTag() != null && v.getTag().hashCode() == 1) {
            int day = dateValue.get(Calendar.DATE);
            // Calendar is lenient by default, so adding a day past the month's end rolls over into
            // the next month, and going below day 1 rolls back to the last day of the previous
            // month.
            dateValue.set(Calendar.DATE, day + 1);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            date = sdf.format(dateValue.getTime());
        } else {
            int day = dateValue.get(Calendar.DATE);
            dateValue.set(Calendar.DATE, day - 1);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            date = sdf.format(dateValue.getTime());
        }
        showDialog();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    private void showBanner(String image) {
        if (!TextUtils.isEmpty(image)) {
            // Spaces are replaced with %20 so that image URLs containing spaces still load; the
            // default profile drawable shows while the image is loading.
            Picasso.with(this).load(image.replaceAll(" ", "%20")).placeholder(R.drawable.default_profile).into(ivBanner);
        }
    }

}
