/*
 * Shows a day's list of people for the event type held in AppConfig.homeEventModel, fetched from
 * that model's URL with a dd-MM-yyyy date appended. The chosen day lives in dateValue and its
 * formatted copy in date. The date label, the date picker and the two arrow buttons each change
 * dateValue, reformat date and call LoadEvents. LoadEvents sends a Volley GET whose response
 * becomes AnniversaryCategory groups, each holding one Anniversary child, which feed a new
 * AnniversaryAdapter on the expandable list. The first entry's banner is shown above the list, and
 * an empty result shows the no-entry view instead.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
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

/**
 * Serves as the click listener for both arrow buttons; onClick tells them apart by the view tag
 * set in onCreate.
 */
public class AnniversaryActivity extends BaseLoginActivity implements View.OnClickListener {

    /**
     * Groups from the last parsed response: null until a response holding an array arrives,
     * rebuilt for each non-empty array and cleared for an empty one.
     */
    private ArrayList<AnniversaryCategory> arrWeddingAnniversaries;
    private TextView dateView;

    /**
     * Day currently shown. onCreate starts it at today, and every later date change mutates this
     * same Calendar instead of replacing it.
     */
    private Calendar dateValue;
    /**
     * dateValue formatted as dd-MM-yyyy. It is both the date label's text and the date query
     * parameter, so it must be refreshed whenever dateValue changes.
     */
    private String date;
    private ExpandableListView detailList;
    private CardView cvBanner;
    private ImageView ivBanner;
    /**
     * Hidden at the start of each load and shown when a response has no entries or cannot be
     * parsed.
     */
    private View cvNoEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_anniversary);
        View viewBanner = findViewById(R.id.ll_banner);
        // appColor is inherited from BaseLoginActivity and must be a string Color.parseColor
        // accepts, such as "#RRGGBB".
        viewBanner.setBackgroundColor(Color.parseColor(appColor));
        detailList = findViewById(R.id.detaillistview);

        ImageView rightDetailsButton = findViewById(R.id.rightdetailsBtn);
        ImageView leftDetailsButton = findViewById(R.id.leftdetailsBtn);
        ivBanner = findViewById(R.id.iv_banner);
        cvBanner = findViewById(R.id.cv_banner);
        cvNoEntry = findViewById(R.id.view_no_entry);

        dateView = findViewById(R.id.dateLblDetail);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        // Tag 1 marks this button as the forward step in onClick.
        rightDetailsButton.setTag(1);
        dateValue = Calendar.getInstance();
        rightDetailsButton.setOnClickListener(this);
        leftDetailsButton.setOnClickListener(this);


        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        date = sdf.format(dateValue.getTime());

        // The first load runs straight away for today; on day 5 of month 3 it sends
        // "&date=05-03-<year>".
        showDialog();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    /**
     * Reloads the current date without changing it. It shows pDialog directly rather than calling
     * showDialog().
     */
    @Override
    public void onSync() {
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }


    /**
     * The view argument is ignored; 999 is the id that onCreateDialog answers with the date
     * picker.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    /**
     * Builds a picker preset to dateValue. Any other id returns null, so no dialog is created for
     * it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDateListener,
                    dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setBackgroundColor(Color.parseColor("#FFFFFF"));
            return datePickerDialog;
        }
        return null;
    }

    /**
     * DatePicker reports months from 0, so one is added here and showDate subtracts it again
     * before setting the Calendar. Month index 2 arrives as 3 and is stored back as 2.
     */
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int year, int month, int day) {
            showDate(year, month + 1, day);
        }
    };

    /**
     * The first assignment builds an unpadded string such as "5-3-<year>". It is replaced by the
     * SimpleDateFormat result "05-03-<year>", so only the padded form reaches the label and the
     * URL.
     */
    private void showDate(int year, int month, int day) {
        date = day + "-" + month + "-" + year;

        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month - 1);
        dateValue.set(Calendar.YEAR, year);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        date = sdf.format(dateValue.getTime());

        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    /**
     * Callers must refresh date first, because the label is set from date while the URL is passed
     * in separately. Callers also show the progress dialog before calling, and each response path
     * hides it.
     */
    private void LoadEvents(final String url) {
        dateView.setText(date);
        dateView.setVisibility(View.VISIBLE);
        cvNoEntry.setVisibility(View.GONE);
        String tag_string_req = "req_parish";
        // For these two event names the events button is hidden. The comparison ignores case.
        if (AppConfig.homeEventModel.getName().equalsIgnoreCase("Priest List") || AppConfig.homeEventModel.getName().equalsIgnoreCase("Diocese Functionaries")) {
            FrameLayout myLayout = findViewById(R.id.eventsBtn);
            myLayout.setVisibility(View.GONE);
        }
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("req_parish", "Perish Response: " + response);
                try {

                    // If the whole body fails to parse, the outer catch hides the progress dialog
                    // and shows the no-entry view.
                    JSONObject j = new JSONObject(response);

                    // Every top-level key is visited, but only values that are JSON arrays are
                    // read. When several keys hold arrays, the last one processed decides the
                    // list: a non-empty array replaces it and an empty one clears it.
                    Iterator<String> iter = j.keys();
                    try {
                        // A response without any key is handled as an error
                        do {
                            // On an object with no keys this next() throws NoSuchElementException,
                            // and the inner catch turns that into the no-entry view.
                            String key = iter.next();

                            Class type = j.get(key).getClass();
                            String value = j.get(key).toString();

                            if (type == JSONArray.class) {
                                JSONArray aJson = new JSONArray(value);

                                // Example: {"name":"X","phone":"1"} gives a group named X with one
                                // child named X that holds phone 1. Keys that are absent or JSON
                                // null leave the matching field unset.
                                if (aJson.length() > 0) {
                                    arrWeddingAnniversaries = new ArrayList<AnniversaryCategory>();

                                    for (int i = 0; i < aJson.length(); i++) {
                                        AnniversaryCategory category = new AnniversaryCategory();
                                        Anniversary anniversary = new Anniversary();
                                        JSONObject jsonObj1 = (JSONObject) aJson.get(i);
                                        if (!jsonObj1.isNull("name")) {
                                            category.setName(jsonObj1.getString("name"));
                                            anniversary.setName(jsonObj1.getString("name"));
                                        }
                                        // optString returns an empty string for a missing key, so
                                        // absent parts are skipped. diocese_name "A" with country
                                        // "C" and no d_location gives "A, C".
                                        StringBuilder sub_title = new StringBuilder();
                                        if (!TextUtils.isEmpty(jsonObj1.optString("diocese_name"))) {
                                            sub_title.append(jsonObj1.optString("diocese_name"));
                                        }
                                        if (!TextUtils.isEmpty(jsonObj1.optString("d_location"))) {
                                            sub_title.append(", ");
                                            sub_title.append(jsonObj1.optString("d_location"));
                                        }
                                        if (!TextUtils.isEmpty(jsonObj1.optString("country"))) {
                                            sub_title.append(", ");
                                            sub_title.append(jsonObj1.optString("country"));
                                        }

                                        category.setSubTitle(sub_title.toString());

                                        // photo fills the first image and member_photo2 the
                                        // second. The adapter hides the second image when it is
                                        // empty.
                                        if (!jsonObj1.isNull("photo")) {
                                            category.setImage_male(jsonObj1.getString("photo"));
                                        }
                                        if (!jsonObj1.isNull("member_photo2")) {
                                            category.setImage_female(jsonObj1.getString("member_photo2"));
                                        }
                                        if (!jsonObj1.isNull("phone")) {
                                            anniversary.setPhone(jsonObj1.getString("phone"));
                                        }
                                        if (!jsonObj1.isNull("profile")) {
                                            anniversary.setProfile(jsonObj1.getString("profile"));
                                        }
                                        if (!jsonObj1.isNull("email")) {
                                            anniversary.setEmail(jsonObj1.getString("email"));
                                        }
                                        if (!jsonObj1.isNull("banner")) {
                                            anniversary.setBanner(jsonObj1.getString("banner"));
                                        }
                                        if (!jsonObj1.isNull("text")) {
                                            anniversary.setText(jsonObj1.getString("text"));
                                        }
                                        if (!jsonObj1.isNull("doo")) {
                                            anniversary.setDoo(jsonObj1.getString("doo"));
                                        }
                                        // Each group gets exactly one child, so expanding a row
                                        // reveals that one person's details.
                                        ArrayList<Anniversary> itemDetail = new ArrayList<>();
                                        itemDetail.add(anniversary);
                                        category.setItemDetail(itemDetail);
                                        arrWeddingAnniversaries.add(category);
                                    }
                                } else {
                                    // An empty array still leaves a non-null, empty list, so the
                                    // adapter below has something to count.
                                    if (arrWeddingAnniversaries == null) {
                                        arrWeddingAnniversaries = new ArrayList<AnniversaryCategory>();
                                    }
                                    arrWeddingAnniversaries.clear();
                                }
                            }

                        } while (iter.hasNext());
                        // Visibility is decided only after all keys are read. The banner comes
                        // from the first group's first child only.
                        if (arrWeddingAnniversaries != null && arrWeddingAnniversaries.size() > 0) {
                            cvNoEntry.setVisibility(View.GONE);
                            cvBanner.setVisibility(View.VISIBLE);
                            if (arrWeddingAnniversaries.get(0).getItemDetail() != null && arrWeddingAnniversaries.get(0).getItemDetail().size() > 0) {
                                showBanner(arrWeddingAnniversaries.get(0).getItemDetail().get(0).getBanner());
                            }

                        } else {
                            cvNoEntry.setVisibility(View.VISIBLE);
                            cvBanner.setVisibility(View.GONE);
                        }
                        // A new adapter is built for every response instead of updating the old
                        // one, so the list always matches the last parsed result.
                        AnniversaryAdapter myDetailsList = new AnniversaryAdapter(AnniversaryActivity.this,
                                arrWeddingAnniversaries, appColor);
                        detailList.setAdapter(myDetailsList);
                        TextView dateTimeView = findViewById(R.id.dateLblDetail);
                        dateTimeView.setText(date);
                        dateTimeView.setVisibility(View.VISIBLE);
                        hideDialog();
                    } catch (Exception e) {
                        pDialog.hide();
                        e.printStackTrace();
                        cvNoEntry.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    pDialog.hide();
                    e.printStackTrace();
                    cvNoEntry.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            // A network or HTTP failure only hides the progress dialog and shows the Volley
            // message in a toast. The list and the no-entry view keep their previous state.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("req_parish", "Login Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            // Supplies a form parameter map holding a fixed password field for this request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("password", "PASSWORD_PLACEHOLDER");
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Callback after user response to permission dialog
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 only reports whether the first permission was granted. Any other code
        // asks the user to tap again.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly, without calling the superclass handler.
        finish();
    }

    /**
     * Moves the shown day by one, reformats date and reloads.
     */
    @Override
    public void onClick(View view) {
        // Compares the tag's hash, which is 1 for the Integer 1 set in onCreate.
        if (view.getTag().hashCode() == 1) {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            // Calendar is lenient by default, so day 31 plus one rolls into day 1 of the next
            // month, and day 1 minus one rolls into the previous month's last day.
            dateValue.set(Calendar.DAY_OF_MONTH, day + 1);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            date = sdf.format(dateValue.getTime());
        } else {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, day - 1);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            date = sdf.format(dateValue.getTime());
        }
        showDialog();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    /**
     * A null or empty URL loads nothing and leaves the current banner in place. Spaces are encoded
     * as %20, and NO_CACHE makes Picasso skip its disk cache and load from the network.
     */
    private void showBanner(String image) {
        if (!TextUtils.isEmpty(image)) {
            Picasso.with(this)
                    .load(image.replaceAll(" ", "%20"))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_profile)
                    .into(ivBanner);
        }
    }
}
