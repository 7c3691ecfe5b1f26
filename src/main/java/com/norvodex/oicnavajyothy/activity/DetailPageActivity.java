/*
 * Shows one day's list of entries for the module chosen on the home screen, fetched from the
 * server with the date as a query parameter. The day starts as today. The arrow buttons move it
 * one day forward or back, and the date label opens a picker; each path updates dateValue and the
 * date string before calling LoadEvents again. LoadEvents sends a GET request through the shared
 * Volley queue, parses every array in the JSON response into Priest objects and binds a fresh
 * DetailsPageAdapter to the list. A banner image and a diocese name are also taken from the
 * response items.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPageActivity extends BaseLoginActivity implements View.OnClickListener {
    /**
     * date is the dd-MM-yyyy string sent to the server and shown in the label; dioceseName is
     * filled from the first response item that has one and is not cleared on later loads.
     */
    private String date, dioceseName;
    private ListView detailList;
    private CardView cvLabel;
    /**
     * The one calendar behind every date change, so arrows and picker always start from the last
     * date shown.
     */
    private Calendar dateValue;
    private ArrayList<Priest> priests;
    private DetailsPageAdapter pEventsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_page);

        detailList = findViewById(R.id.detaillistview);
        ImageView rightDetailsBtn = findViewById(R.id.rightdetailsBtn);
        ImageView leftDetailsBtn = findViewById(R.id.leftdetailsBtn);
        ivBanner = findViewById(R.id.iv_banner);
        cvLabel = findViewById(R.id.cv_label);
        tvDioceseName = findViewById(R.id.tv_diocese_name);

        TextView currentDate = findViewById(R.id.dateLblDetail);
        currentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        // Only the right arrow gets a tag here; onClick treats tag 1 as the next day and any other
        // tag as the previous day.
        rightDetailsBtn.setTag(1);
        dateValue = Calendar.getInstance();

        rightDetailsBtn.setOnClickListener(this);

        leftDetailsBtn.setOnClickListener(this);
        // The pattern gives a two-digit day, a two-digit month and a four-digit year, joined by
        // hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        date = sdf.format(dateValue.getTime());
        showDialog();
        priests = new ArrayList<>();

        // The date is joined with "&", so the request URL is well formed only when the module URL
        // already has a "?" query part.
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);

    }

    @Override
    public void onSync() {
        // Reloads the current date without changing it.
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP returns to an existing home screen in the task and closes the screens above
        // it, so no second home screen is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void setDate(View view) {
        // 999 is the only id onCreateDialog answers; the managed-dialog call builds the picker on
        // first use and reuses it after that.
        showDialog(999);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The picker opens on dateValue's year, month and day; Calendar months are zero-based
            // like the picker's, so no shift is needed here.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDateListener, dateValue.get(Calendar.YEAR),
                    dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return datePickerDialog;
        }
        // Any other id gets no dialog.
        return null;
    }

    private void showDate(int year, int month, int day) {
        // Takes a one-based month and subtracts one, undoing the +1 in onDateSet; the picker's 0
        // for January arrives here as 1 and is stored as 0.
        dateValue.set(year, month - 1, day);
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());

        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // DatePicker months are zero-based
            showDate(year, month + 1, day);
        }
    };

    @Override
    public final boolean isValidEmail(String target) {
        // Null or empty input is rejected before the pattern runs.
        if (TextUtils.isEmpty(target) || target.length() <= 0) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void LoadEvents(String uri) {
        // The module name decides the layout: both list-style modules hide the events button and
        // banner card, and only "Priest List" shows the label card.
        if (AppConfig.homeEventModel.getName().equalsIgnoreCase("Priest List") ||
                AppConfig.homeEventModel.getName().equalsIgnoreCase("Diocese Functionaries")) {
            findViewById(R.id.eventsBtn).setVisibility(View.GONE);
            findViewById(R.id.cv_banner).setVisibility(View.GONE);
        }
        if (AppConfig.homeEventModel.getName().equalsIgnoreCase("Priest List")) {
            cvLabel.setVisibility(View.VISIBLE);
        }

        String tag_string_req = "req_parish";
        StringRequest strReq = new StringRequest(Request.Method.GET,
                uri, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(tag_string_req, "Perish Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Each response builds a new list, so the rows of the previous day are
                    // replaced, not added to.
                    priests = new ArrayList<>();
                    Iterator<?> keys = jObj.keys();
                    // Every top-level key is visited, but only values that are JSON arrays are
                    // parsed; values of other types are skipped.
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        Class dataType = jObj.get(key).getClass();
                        String objectValue = jObj.get(key).toString();
                        PriestList pNav = new PriestList();
                        pNav.setPriestName(key);
                        if (dataType == JSONArray.class) {
                            Priest priest;
                            JSONArray jsonArray = new JSONArray(objectValue);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj1 = (JSONObject) jsonArray.get(i);
                                // banner is a field, so an item without a banner keeps the last
                                // value read, and showBanner loads it again for each item.
                                if (!jObj1.isNull("banner")) {
                                    banner = jObj1.getString("banner");
                                }
                                showBanner(banner);

                                // Later keys overwrite earlier ones here: title replaces name;
                                // time replaces phone, which replaces diocese_phone; day replaces
                                // dob; desc replaces the "Email" marker; the image URL is the last
                                // present of member_photo, priest_photo, photo and diocese_photo.
                                priest = new Priest();
                                if (!jObj1.isNull("name")) {
                                    priest.setName(jObj1.getString("name"));
                                    // Marking the entry selected makes DetailsPageAdapter draw its
                                    // title in the highlight colour.
                                    priest.setSelected(true);
                                }
                                if (!jObj1.isNull("diocese_phone")) {
                                    // Phone values go through setDob and dob through setPhone;
                                    // DetailsPageAdapter tests getDob against a phone pattern to
                                    // decide whether the call, SMS and WhatsApp buttons work.
                                    priest.setDob(jObj1.getString("diocese_phone"));
                                }
                                if (!jObj1.isNull("phone")) {
                                    priest.setDob(jObj1.getString("phone"));
                                }
                                if (!jObj1.isNull("dob")) {
                                    priest.setPhone(jObj1.getString("dob"));
                                }
                                if (!jObj1.isNull("diocese_email")) {
                                    // The "Email" description marks the row so the adapter offers
                                    // an email button instead of text, unless a desc key later
                                    // overwrites it.
                                    priest.setDesc("Email");
                                    priest.setEmail(jObj1.getString("diocese_email"));
                                }
                                if (!jObj1.isNull("email")) {
                                    priest.setDesc("Email");
                                    priest.setEmail(jObj1.getString("email"));
                                }
                                if (!jObj1.isNull("title")) {
                                    priest.setName(jObj1.getString("title"));
                                }
                                if (!jObj1.isNull("time")) {
                                    priest.setDob(jObj1.getString("time"));
                                }
                                if (!jObj1.isNull("day")) {
                                    priest.setPhone(jObj1.getString("day"));
                                }
                                if (!jObj1.isNull("desc")) {
                                    priest.setDesc(jObj1.getString("desc"));
                                }
                                if (!jObj1.isNull("member_photo")) {
                                    priest.setImageUrl(jObj1.getString("member_photo"));
                                }
                                if (!jObj1.isNull("priest_photo")) {
                                    priest.setImageUrl(jObj1.getString("priest_photo"));
                                }
                                if (!jObj1.isNull("photo")) {
                                    priest.setImageUrl(jObj1.getString("photo"));
                                }
                                if (!jObj1.isNull("diocese_photo")) {
                                    priest.setImageUrl(jObj1.getString("diocese_photo"));
                                }
                                if (!jObj1.isNull("app_rip_note")) {
                                    priest.setRipNote(jObj1.getString("app_rip_note"));
                                }
                                if (!jObj1.isNull("diocese_name")) {
                                    // Only the first diocese name found is kept and shown.
                                    if (TextUtils.isEmpty(dioceseName)) {
                                        dioceseName = jObj1.optString("diocese_name");
                                        tvDioceseName.setText(dioceseName);
                                    }
                                }

                                priests.add(priest);
                            }
                        }

                    }
                    // A new adapter is made for each load and bound to the new list.
                    pEventsListAdapter = new DetailsPageAdapter(DetailPageActivity.this, priests);

                    detailList.setAdapter(pEventsListAdapter);

                    TextView currentDate = findViewById(R.id.dateLblDetail);
                    // The date label is updated only after a successful parse.
                    currentDate.setText(date);
                    currentDate.setVisibility(View.VISIBLE);
                    Log.v(tag_string_req, response);
                    hideDialog();

                } catch (JSONException e) {
                    // JSON error
                    pDialog.hide();
                    // On a parse failure the dialog is hidden and "No data found." is shown, while
                    // the list keeps its previous adapter.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "No data found.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is hidden and the error message is shown
                // in a toast.
                Log.e(tag_string_req, "Login Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("password", "<PASSWORD>");
                return params;
            }

        };

        // The tag files this request under "req_parish" in the shared queue.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * A null or empty banner leaves the banner view as it is; spaces become %20 so the URL can be
     * requested.
     */
    private void showBanner(String banner) {
        if (!TextUtils.isEmpty(banner)) {
            Picasso.with(this)
                    .load(banner.replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile)
                    .into(ivBanner);
        }
    }

    private String banner;
    private ImageView ivBanner;
    private TextView tvDioceseName;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 reports the grant result; the length check covers the empty arrays a
            // cancelled request produces.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Any other request code shows a prompt to tap again.
            default: {
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly.
        finish();
    }

    @Override
    public void onClick(View v) {

        // Integer.hashCode returns the value itself, so tag 1 gives case 1, the next day.
        switch (v.getTag().hashCode()) {
            case 1:
                int curDay = dateValue.get(Calendar.DATE);
                // Calendar is lenient by default, so the 31st plus one in a 31-day month rolls to
                // the 1st of the next month, and the 1st minus one rolls back to the last day of
                // the month before.
                dateValue.set(Calendar.DATE, curDay + 1);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                date = sdf.format(dateValue.getTime());
                break;
            default:
                int prevDay = dateValue.get(Calendar.DATE);
                dateValue.set(Calendar.DATE, prevDay - 1);
                sdf = new SimpleDateFormat("dd-MM-yyyy");
                date = sdf.format(dateValue.getTime());
                break;
        }
        // Both directions show the dialog and then reload with the new date.
        showDialog();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }
}
