/*
 * Shows the priests listed for one date. It requests apiUrl plus "&date=dd-MM-yyyy" through
 * Volley, turns each entry of the JSON response into a PriestCategoryModel with a single
 * PriestModel child, and binds a fresh PriestAdapter and search field to the expandable list. The
 * date lives in two shared fields: the Calendar dateValue and its formatted string date. The date
 * picker, the previous and next buttons and onSync all update or reuse these fields and then call
 * LoadEvents again. apiUrl comes from the intent's "url" extra, or otherwise from
 * AppConfig.homeEventModel.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriestListActivity extends SearchActivity implements View.OnClickListener {

    private TextView dioceseName;
    private PriestAdapter adapter;
    /**
     * Replaced by each response that carries a non-empty array and handed straight to the adapter,
     * which reads it as its data.
     */
    private ArrayList<PriestCategoryModel> arrPriestList = new ArrayList<>();
    private String date;
    private View cvNoEntry;
    private EditText etSearch;
    private ExpandableListView detailList;
    private String apiUrl;
    /**
     * Selected date; day and month changes are applied to this Calendar and then formatted again
     * into date.
     */
    private Calendar dateValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priest_list);

        detailList = findViewById(R.id.detaillistview);
        cvNoEntry = findViewById(R.id.view_no_entry);
        etSearch = findViewById(R.id.et_search);
        dioceseName = findViewById(R.id.tv_diocese_name);

        dateValue = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Starts at today, formatted with a two-digit day, a two-digit month and a four-digit
        // year, separated by dashes.
        date = dateFormat.format(dateValue.getTime());

        showDialog();
        Bundle bundle = getIntent().getExtras();
        // The extra takes precedence when present; otherwise the URL configured on
        // AppConfig.homeEventModel is used.
        if (bundle != null && bundle.containsKey("url")) {
            apiUrl = bundle.getString("url");
        } else {
            apiUrl = AppConfig.homeEventModel.getURL();
        }

        // The date is appended with "&", so apiUrl is expected to already contain a query string.
        LoadEvents(apiUrl + "&date=" + date);

    }


    @Override
    public void onSync() {
        showDialog();
        // Reloads the same URL and date the screen currently shows.
        LoadEvents(apiUrl + "&date=" + date);
    }

    /**
     * Method show date picker view
     *
     * @param view
     */
    public void setDate(View view) {
        // Activity.showDialog with id 999 reaches onCreateDialog below.
        showDialog(999);
    }

    /**
     * Date picker and listener
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == 999) {
            // The picker opens on the year, month and day held in dateValue; the user's choice
            // arrives in myDateListener.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return datePickerDialog;
        }
        // Any other id produces no dialog.
        return null;
    }

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int year, int month, int day) {
            // DatePicker months are zero-based, so one is added here and showDate subtracts it
            // again. Choosing March gives 2, showDate receives 3, and the Calendar month is set to
            // 2.
            showDate(year, month + 1, day);
        }
    };

    /**
     * Method show date
     *
     * @param year
     * @param month
     * @param day
     */
    private void showDate(int year, int month, int day) {
        dateValue.set(year, month - 1, day);
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        // A progress dialog is shown here, and the response handlers hide it.
        pDialog.show();
        LoadEvents(apiUrl + "&date=" + date);

    }

    /**
     * Method load parish event details from server
     */
    private void LoadEvents(String url) {

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("req_parish", "Perish Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);

                    // Iterating over all the keys in the object

                    Iterator<String> iter = jObj.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // Each top-level key is checked by the runtime type of its value, and only
                        // JSONArray values are parsed. A non-empty array replaces arrPriestList
                        // and an empty one clears it, so when there are several arrays the last
                        // one iterated decides.
                        Class<?> type = jObj.get(key).getClass();
                        String value = jObj.get(key).toString();

                        if (type == JSONArray.class) {
                            JSONArray resultArray = new JSONArray(value);

                            if (resultArray.length() > 0) {
                                // Each array element becomes its own group holding exactly one
                                // child. The name goes to both, the photo only to the group, and
                                // profile, phone, email and diocese only to the child.
                                arrPriestList = new ArrayList<PriestCategoryModel>();

                                for (int i = 0; i < resultArray.length(); i++) {
                                    PriestCategoryModel priest = new PriestCategoryModel();
                                    PriestModel priestDetail = new PriestModel();
                                    ArrayList<PriestModel> innerList;
                                    JSONObject dataObj = (JSONObject) resultArray.get(i);
                                    // isNull is also true for a missing key, so absent or
                                    // JSON-null fields are skipped and stay null on the models.
                                    if (!dataObj.isNull("name")) {
                                        priest.setName(dataObj.getString("name"));
                                        priestDetail.setName(dataObj.getString("name"));
                                    }

                                    if (!dataObj.isNull("priest_photo")) {
                                        priest.setPriest_photo(dataObj.getString("priest_photo"));
                                    }
                                    if (!dataObj.isNull("profile")) {
                                        priestDetail.setProfile(dataObj.getString("profile"));
                                    }

                                    if (!dataObj.isNull("phone")) {
                                        priestDetail.setPhone(dataObj.getString("phone"));
                                    }

                                    if (!dataObj.isNull("email")) {
                                        priestDetail.setEmail(dataObj.getString("email"));
                                    }

                                    if (!dataObj.isNull("diocese_name")) {
                                        priestDetail.setDiocese_name(dataObj.getString("diocese_name"));
                                    }

                                    innerList = new ArrayList<>();
                                    innerList.add(priestDetail);
                                    priest.setItemDetail(innerList);
                                    arrPriestList.add(priest);
                                }
                            } else {
                                // An empty array leaves no groups, which leads to the no-entry
                                // view below.
                                if (arrPriestList == null) arrPriestList = new ArrayList<>();
                                arrPriestList.clear();
                            }

                        }

                    }
                    if (arrPriestList.size() > 0) {
                        cvNoEntry.setVisibility(View.GONE);
                        etSearch.setVisibility(View.VISIBLE);
                        // The diocese heading comes from the first group's first child, which
                        // exists because every group built above holds one child.
                        dioceseName.setText(arrPriestList.get(0).getItemDetail().get(0).getDiocese_name());
                    } else {
                        viewNoEntry();
                    }


                    // A new adapter is built for each response and passed to attachSearch with the
                    // search field, so later filtering works on this response's list.
                    adapter = new PriestAdapter(PriestListActivity.this, arrPriestList, appColor);
                    detailList.setAdapter(adapter);
                    attachSearch(etSearch, adapter);
                    hideDialog();

                } catch (JSONException e) {

                    // Malformed JSON hides the progress dialog and shows the no-entry view, and
                    // the previous adapter stays bound.
                    hideDialog();
                    e.printStackTrace();
                    viewNoEntry();

                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only hide the progress dialog and toast the Volley
                // message, so the list keeps what it showed before.
                Log.e("req_parish", "Login Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("password", "ffg");

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_parish");

    }

    /**
     * Shows the empty-state view and hides the search field; the list itself is left unchanged.
     */
    private void viewNoEntry() {
        cvNoEntry.setVisibility(View.VISIBLE);
        etSearch.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // For request code 1, the toast reports whether the first result was granted. Any other
        // code only toasts a prompt to tap call again.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;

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
        // Back closes this screen directly with finish().
        finish();
    }

    @Override
    public void onClick(View view) {

        // A view whose tag hashes to 1, such as an Integer tag of 1, moves the date forward one
        // day, and any other tagged view moves it back. Every view routed here must carry a tag,
        // because getTag() is dereferenced.
        if (view.getTag().hashCode() == 1) {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            // Calendar is lenient by default, so day overflow rolls into the next month: day 31 of
            // a 31-day month plus one becomes day 1 of the following month.
            dateValue.set(Calendar.DAY_OF_MONTH, day + 1);
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = dateFormat.format(dateValue.getTime());
        } else {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            // In the same way, day 1 minus one becomes the last day of the previous month.
            dateValue.set(Calendar.DAY_OF_MONTH, day - 1);
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = dateFormat.format(dateValue.getTime());
        }

        showDialog();
        LoadEvents(apiUrl + "&date=" + date);
    }
}
