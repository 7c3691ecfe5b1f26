/*
 * Shows the entries of the menu item held in AppConfig.homeEventModel as groups in an
 * ExpandableListView, loaded with Volley GET requests. GetWEvents reads a JSON object whose keys
 * become group titles and whose arrays become child rows, while GetSEvents reads a JSON array in
 * which each row becomes one group with a single child. onCreate sets up buttons from the email
 * prefix and the menu name. It then either fetches a "url" extra directly or calls LoadData, which
 * picks the loader from the static eventType. The selected day lives in both dateValue and the
 * "dd-MM-yyyy" string date, so the arrows, the date picker and the return from the add-entry
 * screen update both and refetch. setListViewHeight gives the list an explicit pixel height after
 * each load or toggle by measuring its headers and expanded children.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterCommunication so the adapter can report deletes, clicks and loading state back
 * here. The list itself is given the anonymous group listener from onCreate, not this class's
 * onGroupClick.
 */
public class MainActivity extends BaseLoginActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener, AdapterCommunication {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Assigned only in LoadData's calendar branch, yet showDate and onActivityResult write to it.
     */
    private TextView dateTxt;
    /**
     * The selected day as "dd-MM-yyyy", appended as "&date=" to request URLs; kept in step with
     * dateValue.
     */
    private String date;
    private Button appointmentBtn;
    private ExpandableListView eventList;
    /**
     * Two lists and adapters share the one eventList, so whichever response arrives last decides
     * what is shown.
     */
    private WEventsListAdapter wEventsListAdapter;
    private ArrayList<WEvent> wEventsList;
    private WEventsListAdapter sEventsListAdapter;
    private ArrayList<WEvent> sEventsList;
    /**
     * Source of truth for the selected day; the arrows move it by one day and the picker sets it
     * outright.
     */
    private Calendar dateValue;
    private ScrollView scrollView;
    /**
     * data and parishKey come from the "parishtiming" and "key" intent extras; mapUrl is filled
     * from the "map" field of a parsed row.
     */
    private String data, parishKey, mapUrl;
    private LinearLayout linearLayout;
    /**
     * Empty-state view, shown when a response has no usable entries.
     */
    private View cvNoEntry;
    /**
     * Records loaded once in onCreate; a row whose "time" value is a key here is marked selected.
     */
    private HashMap<String, Boolean> localDetails;

    /**
     * Static, so it is shared across instances; "wevent" picks GetWEvents and "sevent" picks
     * GetSEvents in LoadData.
     */
    public static String eventType;
    private TextView tvTitle;
    private TextView tvDescription;
    private ImageView ivMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView tvMenuName = findViewById(R.id.tv_menu_name);
        // The menu-name label is made visible only for these menus, but its text is set for every
        // menu.
        if (AppConfig.homeEventModel.getName().contains("Parish Announcements")
                || AppConfig.homeEventModel.getName().contains("Functionaries")
                || AppConfig.homeEventModel.getName().contains("Daily Prayers")
                || AppConfig.homeEventModel.getName().contains("Homilies")
                || AppConfig.homeEventModel.getName().contains("Liturgy Services")
                || AppConfig.homeEventModel.getName().contains("Help and Advice")) {
            tvMenuName.setVisibility(View.VISIBLE);
        }
        tvMenuName.setText(AppConfig.homeEventModel.getDisplay_menu());
        cvNoEntry = findViewById(R.id.view_no_entry);
        tvDescription = findViewById(R.id.tv_description);
        scrollView = findViewById(R.id.scrollView);
        appointmentBtn = findViewById(R.id.apppointmentBtn);
        Button btnAddEvent = findViewById(R.id.btn_add_event);
        Button btnAddNewEntry = findViewById(R.id.btn_add_new_entry);
        wEventsList = new ArrayList<WEvent>();
        sEventsList = new ArrayList<WEvent>();
        dateValue = Calendar.getInstance();
        data = getIntent().getStringExtra("parishtiming");
        parishKey = getIntent().getStringExtra("key");
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        localDetails = db.getAllRecords();
        // Starts on today, so the first request carries the current date.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        date = df.format(dateValue.getTime());
        // Accounts whose email starts with "F" get none of the calendar buttons. The button row
        // appears for Personal Calendar, or for Parish Calendar when the email starts with neither
        // "R" nor "C".
        if (!email.startsWith("F")) {

            if (AppConfig.homeEventModel.getName().contains("Personal Calendar") || (!email.startsWith("R") && !email.startsWith("C") && AppConfig.homeEventModel.getName().contains("Parish Calendar"))) {
                ((LinearLayout) btnAddEvent.getParent()).setVisibility(View.VISIBLE);
                // "P" accounts on the Personal Calendar lose the web-calendar button but keep the
                // add-new-entry button wired below.
                if (email.startsWith("P") && AppConfig.homeEventModel.getName().contains("Personal Calendar")) {
                    btnAddEvent.setVisibility(View.GONE);
                } else {
                    btnAddEvent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // WEB_CALENDAR_LINK is read when the button is clicked, so it picks up
                            // the value GetSEvents stores from the first row's cal_url.
                            intent.setData(Uri.parse(AppConfig.WEB_CALENDAR_LINK));
                            startActivity(intent);

                        }
                    });
                }
                btnAddNewEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, AddCalendarEntryActivity.class);
                        // The result comes back to onActivityResult under this same request code,
                        // and that method then reloads the chosen day.
                        startActivityForResult(intent, AppConfig.RequestCode.ADD_CALENDAR_ENTRY);

                    }
                });

            }
        }
        // "P" accounts on announcements or timings get one manage button, and the add-new-entry
        // button is hidden.
        if (email.startsWith("P")) {
            if (AppConfig.homeEventModel.getName().contains("Parish Announcements")
                    || AppConfig.homeEventModel.getName().contains("Parish Timings")) {
                ((LinearLayout) btnAddEvent.getParent()).setVisibility(View.VISIBLE);
                btnAddNewEntry.setVisibility(View.GONE);
                String btnTitle = AppConfig.homeEventModel.getName().contains("Parish Announcements") ? "Manage Announcements" : "Manage Timings";
                btnAddEvent.setText(btnTitle);
                btnAddEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (AppConfig.homeEventModel.getName().contains("Parish Announcements")) {
                            // Credentials are URL-encoded so characters such as "@" or "&" cannot
                            // break the query string. openfrom tells the page which screen opened
                            // it.
                            intent.setData(Uri.parse(AppConfig.MANAGE_ANNOUNCEMENTS_URL + Uri.encode(email) + "&password1=" + Uri.encode(password) + "&openfrom=PCal"));
                        } else {
                            intent.setData(Uri.parse(AppConfig.MANAGE_TIMINGS_URL + Uri.encode(email) + "&password1=" + Uri.encode(password) + "&openfrom=Ptime"));
                        }
                        startActivity(intent);
                    }
                });
            }
        }
        linearLayout = (LinearLayout) findViewById(R.id.eventsBtn);
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivMap = (ImageView) findViewById(R.id.iv_map);
        // Parish-timing mode shows the description and title row; the title is the parish key when
        // one was passed.
        if (data != null && data.equalsIgnoreCase("parishtiming")) {
            tvDescription.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(parishKey)) {
                tvTitle.setText(parishKey);
            }
            // No response has arrived yet, so mapUrl is still empty and the map icon starts
            // hidden. GetWEvents reveals it once a row carries a non-empty "map".
            if (TextUtils.isEmpty(mapUrl)) {
                ivMap.setVisibility(View.GONE);
            }
            ivMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon can be tapped before any map URL is known, so a null value does
                    // nothing.
                    if (mapUrl != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
                        startActivity(intent);
                    }
                }
            });
        }
        eventList = (ExpandableListView) findViewById(R.id.eventListView);
        eventList.setFocusable(false);
        // A caller-supplied "url" is fetched as given with today's date appended, and the event
        // button row is hidden. Without one, LoadData builds the URL from homeEventModel.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("url")) {
            String url = b.getString("url");
            url += "&date=" + date;
            GetWEvents(url);
            linearLayout.setVisibility(View.GONE);
        } else {

            LoadData();
        }

        eventList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // In parish-timing mode the last group is the synthetic "Other Parish Timings &
                // Location" entry that GetWEvents appends. Tapping it opens
                // ParishCategoryActivity, and returning true stops the list from trying to expand
                // it.
                if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase("parishtiming") && groupPosition == wEventsList.size() - 1) {
                    eventType = "wevent";
                    Intent intent = new Intent(MainActivity.this, ParishCategoryActivity.class);
                    intent.putExtra("parishtiming", "parishtiming");
                    startActivity(intent);
                    return true;
                }
                // Runs before the list toggles the group, which is why setListViewHeight without
                // appendExtra counts this group in its toggled state. The arrow shows down when an
                // expanded group is about to collapse.
                setListViewHeight(parent, groupPosition);
                if (parent.isGroupExpanded(groupPosition)) {
                    ((ImageView) v.findViewById(R.id.dropDownImage))
                            .setImageResource(R.drawable.down);
                } else {
                    ((ImageView) v.findViewById(R.id.dropDownImage))
                            .setImageResource(R.drawable.up);
                }
                // Returning false lets the list perform the expand or collapse itself.
                return false;
            }
        });

        // Removes the default indicator; each header's dropDownImage stands in for it.
        eventList.setGroupIndicator(null);
        eventList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                TextView desc = (TextView) v.findViewById(R.id.descEvent);
                String text = desc.getText().toString();

                // Only child rows whose description text is a valid email address react, by
                // opening a mail chooser addressed to that address.
                if (isValidEmail(text)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{desc
                            .getText()
                            .toString()});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Mail from Parish info");
                    intent.putExtra(Intent.EXTRA_TEXT, " ");
                    try {
                        startActivity(Intent.createChooser(intent,
                                "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(),
                                "No email client installed.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onSync() {
        // Re-runs the current loader with the current eventType and date.
        LoadData();
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP brings an existing HomeActivity to the front and finishes the activities above
        // it, instead of stacking a new copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void LoadData() {
        // The progress dialog opens first; each loader's response and error listeners close it.
        showDialog();
        if (eventType.equalsIgnoreCase("wevent")) {
            // "wevent" menus fetch their URL as is, with no date parameter.
            GetWEvents(AppConfig.homeEventModel.getURL());
            linearLayout.setVisibility(View.GONE);
        } else if (eventType.equalsIgnoreCase("sevent")) {
            String url = AppConfig.homeEventModel.getURL();
            linearLayout.setVisibility(View.GONE);

            // Only Calendar and Bishops Programmes menus get the date navigator and a dated URL.
            // Listeners are attached again on every call, replacing the earlier ones.
            if (AppConfig.homeEventModel.getName().contains("Calendar")
                    || AppConfig.homeEventModel.getName().contains("Bishops Programmes")) {
                findViewById(R.id.date_navigator).setVisibility(View.VISIBLE);

                ImageView leftBtn = (ImageView) findViewById(R.id.leftdetailsBtn);
                ImageView rightBtn = (ImageView) findViewById(R.id.rightdetailsBtn);
                dateTxt = (TextView) findViewById(R.id.dateLblDetail);
                date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
                dateTxt.setText(date);
                dateTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setDate(view);
                    }
                });
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int d = dateValue.get(Calendar.DAY_OF_MONTH);
                        // Calendar is lenient here, so day 1 minus one becomes day 0, which rolls
                        // to the last day of the previous month; the right arrow rolls forward
                        // past month end the same way.
                        dateValue.set(Calendar.DAY_OF_MONTH, d - 1);
                        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
                        dateTxt.setText(date);
                        showDialog();
                        GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
                    }
                });
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int d = dateValue.get(Calendar.DAY_OF_MONTH);
                        dateValue.set(Calendar.DAY_OF_MONTH, d + 1);
                        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
                        dateTxt.setText(date);
                        showDialog();
                        GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
                    }
                });
                // The date is appended only in this branch, so other "sevent" menus fetch without
                // one.
                url += "&date=" + date;
            }
            GetSEvents(url);
        }
    }

    public void setDate(View view) {
        // Managed-dialog id 999 matches the case in onCreateDialog, which builds the picker from
        // dateValue.
        showDialog(999);
    }

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are 0-based, so March arrives as 2 and is passed on as 3; showDate
            // subtracts one again before storing it.
            showDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 999: {
                // The picker opens on dateValue's year, month and day as they are when the dialog
                // is built.
                DatePickerDialog dpdialog = new DatePickerDialog(this, myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
                dpdialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
                return dpdialog;
            }
        }
        // Ids other than 999 produce no dialog.
        return null;
    }

    private void showDate(int year, int month, int day) {
        // Writes the picked date into dateValue, reformats it, and fetches that day. It relies on
        // dateTxt having been assigned by LoadData's calendar branch.
        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month - 1);
        dateValue.set(Calendar.YEAR, year);
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        dateTxt.setText(date);
        showDialog();
        GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    private void GetWEvents(String url) {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body or the literal text "null" only shows the empty state; the current
                // list is left as it was.
                if (TextUtils.isEmpty(response) || response.equalsIgnoreCase("null")) {
                    cvNoEntry.setVisibility(View.VISIBLE);
                } else {
                    Log.d(TAG, "Wevents Response: " + response);
                    wEventsList.clear();
                    try {
                        String headerTitle;
                        String eventsJson = response;
                        // Parish-timing responses wrap the groups in an outer object keyed by
                        // parish name. The passed parishKey picks the entry; otherwise the first
                        // key is used and shown as the title. Each keys() call returns a fresh
                        // iterator, so next() gives the first key. An empty object yields "",
                        // whose getString throws into the JSON catch.
                        if (!TextUtils.isEmpty(data) && data.equals("parishtiming")) {
                            JSONObject obj = new JSONObject(response);
                            String title;
                            if (!TextUtils.isEmpty(parishKey)) {
                                title = parishKey;
                                eventsJson = obj.getString(title);
                            } else {
                                //Add title above first card
                                title = obj.keys().hasNext() ? obj.keys().next() : "";
                                tvTitle.setVisibility(View.VISIBLE);
                                tvTitle.setText(title);
                                eventsJson = obj.getString(title);
                            }
                        }
                        // Inner object: each key is a group title and each value a JSON array of
                        // rows.
                        JSONObject resJSONObject = new JSONObject(eventsJson);
                        Iterator<String> iterator = resJSONObject.keys();
                        String key = iterator.hasNext() ? iterator.next() : null;
                        // Groups are built only when a first key exists and it does not contain
                        // "self".
                        if (key != null && !key.contains("self")) {
                            do {
                                String prevKey = null;
                                // At the end of each pass key is set to prevKey, which is null
                                // after a normal group, so the next pass pulls its key from the
                                // iterator here. With keys Sunday and Monday: pass one uses
                                // Sunday, key becomes null, pass two takes Monday, then hasNext is
                                // false and the loop breaks.
                                if (TextUtils.isEmpty(key)) {
                                    prevKey = key;
                                    key = iterator.next();
                                }
                                String groupJson = resJSONObject.getString(key);
                                WEvent wEvent = new WEvent();
                                wEvent.setTitle(key);
                                ArrayList<WEventDetails> events = new ArrayList<WEventDetails>();
                                JSONArray jArray = new JSONArray(groupJson);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = (JSONObject) jArray.get(i);
                                    WEventDetails singleEvent = new WEventDetails();
                                    // Fields are copied only when present and non-null. Several
                                    // keys feed the same setter, so the last one present wins.
                                    if (!jObject.isNull("title")) {
                                        singleEvent.setTitle(jObject.getString("title"));
                                    }
                                    if (!jObject.isNull("desig_title")) {
                                        singleEvent.setDesignation(jObject.getString("desig_title"));
                                    }
                                    // event_title becomes the description only when cal_time is
                                    // also present.
                                    if (!jObject.isNull("cal_time") && !jObject.isNull("event_title")) {
                                        singleEvent.setDesc(jObject.getString("event_title"));

                                        singleEvent.setTime(jObject.getString("cal_time"));
                                    }
                                    if (!jObject.isNull("time")) {
                                        singleEvent.setTime(jObject.getString("time"));
                                    }
                                    if (!jObject.isNull("time")) {
                                        singleEvent.setTime(jObject.getString("time"));
                                    }
                                    if (!jObject.isNull("a_seating")) {
                                        singleEvent.setA_seating(jObject.getString("a_seating"));
                                    }
                                    if (!jObject.isNull("a_f_wheeler")) {
                                        singleEvent.setA_f_wheeler(jObject.getString("a_f_wheeler"));
                                    }
                                    if (!jObject.isNull("a_t_wheeler")) {
                                        singleEvent.setA_t_wheeler(jObject.getString("a_t_wheeler"));
                                    }
                                    if (!jObject.isNull("m_seating")) {
                                        singleEvent.setM_seating(jObject.getString("m_seating"));
                                    }
                                    if (!jObject.isNull("m_f_wheeler")) {
                                        singleEvent.setM_f_wheeler(jObject.getString("m_f_wheeler"));
                                    }
                                    if (!jObject.isNull("m_t_wheeler")) {
                                        singleEvent.setM_t_wheeler(jObject.getString("m_t_wheeler"));
                                    }
                                    if (!jObject.isNull("t_seating")) {
                                        singleEvent.setT_seating(jObject.getString("t_seating"));
                                    }
                                    if (!jObject.isNull("t_f_wheeler")) {
                                        singleEvent.setT_f_wheeler(jObject.getString("t_f_wheeler"));
                                    }
                                    if (!jObject.isNull("t_t_wheeler")) {
                                        singleEvent.setT_t_wheeler(jObject.getString("t_t_wheeler"));
                                    }

                                    if (!jObject.isNull("family_id")) {
                                        singleEvent.setFamily_id(jObject.getString("family_id"));
                                    }
                                    if (!jObject.isNull("parish_id")) {
                                        singleEvent.setParish_id(jObject.getString("parish_id"));
                                    }
                                    if (!jObject.isNull("diocese_id")) {
                                        singleEvent.setDiocese_id(jObject.getString("diocese_id"));
                                    }
                                    if (!jObject.isNull("cal_id")) {
                                        singleEvent.setCal_id(jObject.getString("cal_id"));
                                    }
                                    // Time precedence ends with priest_name and then m_name, which
                                    // override cal_time and time.
                                    if (!jObject.isNull("priest_name")) {
                                        singleEvent.setTime(jObject.getString("priest_name"));
                                    }
                                    if (!jObject.isNull("m_name")) {
                                        singleEvent.setTime(jObject.getString("m_name"));
                                    }
                                    // m_phone overrides uphone and m_email overrides uemail_id.
                                    if (!jObject.isNull("uphone")) {
                                        singleEvent.setPhone(jObject.getString("uphone"));
                                    }
                                    if (!jObject.isNull("m_phone")) {
                                        singleEvent.setPhone(jObject.getString("m_phone"));
                                    }
                                    if (!jObject.isNull("uemail_id")) {
                                        singleEvent.setEmail(jObject.getString("uemail_id"));
                                    }
                                    if (!jObject.isNull("m_email")) {
                                        singleEvent.setEmail(jObject.getString("m_email"));
                                    }
                                    // For the image, photo beats dfun_photo, which beats
                                    // pfun_photo, which beats help_photo.
                                    if (!jObject.isNull("help_photo")) {
                                        singleEvent.setImageUrl(jObject.getString("help_photo"));
                                    }
                                    if (!jObject.isNull("pfun_photo")) {
                                        singleEvent.setImageUrl(jObject.getString("pfun_photo"));
                                    }
                                    if (!jObject.isNull("dfun_photo")) {
                                        singleEvent.setImageUrl(jObject.getString("dfun_photo"));
                                    }
                                    if (!jObject.isNull("photo")) {
                                        singleEvent.setImageUrl(jObject.getString("photo"));
                                    }

                                    if (!jObject.isNull("m_phone")) {
                                        singleEvent.setPhone(jObject.getString("m_phone"));
                                    }
                                    // Every row with "map" overwrites mapUrl, so the last such row
                                    // wins. The icon is revealed only for a non-empty value.
                                    if (!jObject.isNull("map")) {
                                        mapUrl = jObject.optString("map");
                                        if (!TextUtils.isEmpty(mapUrl)) {
                                            ivMap.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    if (!jObject.isNull("time")) {
                                        String time = jObject.getString("time");
                                        // Marks the row selected when its "time" is one of the
                                        // keys loaded from DatabaseHandler.
                                        if (localDetails.containsKey(time)) {
                                            singleEvent.setSelected(true);
                                        }
                                    }
                                    if (AppConfig.homeEventModel.getName().trim().
                                            equalsIgnoreCase("Family Groups-1") &&
                                            AppConfig.homeEventModel.getName().trim().equalsIgnoreCase("Family Groups-2")
                                            && AppConfig.homeEventModel.getName().trim().equalsIgnoreCase("List of Functionaries")) {
                                        wEvent.setEventDate(singleEvent.getDate());
                                    }
                                    events.add(singleEvent);
                                }
                                wEvent.setEventDetails(events);
                                wEventsList.add(wEvent);

                                // Breaking here, before key is reset, keeps iterator.next() from
                                // being called when no keys remain.
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                key = prevKey;
                            }
                            while (true);
                        }

                        // The synthetic last group has no details; onGroupClick relies on it
                        // staying last.
                        if (!TextUtils.isEmpty(data) && data.equals("parishtiming")) {
                            WEvent otherParishWEvent = new WEvent();
                            otherParishWEvent.setTitle("Other Parish Timings & Location");
                            wEventsList.add(otherParishWEvent);

                            //set header title
                            try {
                                // The header text is the first detail title of the first group. If
                                // that lookup throws, the second group is tried, and a list
                                // holding only the synthetic group gives null, which hides the
                                // description.
                                headerTitle = wEventsList.get(0).getEventDetails().get(0).getTitle();
                            } catch (Exception e) {
                                if (wEventsList.size() > 1) {
                                    headerTitle = wEventsList.get(1).getEventDetails().get(0).getTitle();

                                } else {
                                    headerTitle = null;
                                }
                            }
                            if (TextUtils.isEmpty(headerTitle)) {
                                tvDescription.setVisibility(View.GONE);
                            } else {
                                // Html.fromHtml renders any markup in the title.
                                tvDescription.setText(Html.fromHtml(headerTitle));
                            }
                        }
                        // In parish-timing mode the synthetic group keeps the list non-empty, so
                        // this shows only in other modes.
                        if (wEventsList.size() == 0) {
                            cvNoEntry.setVisibility(View.VISIBLE);
                        }
                        wEventsListAdapter = new WEventsListAdapter(MainActivity.this, wEventsList, appColor);
                        if (!TextUtils.isEmpty(parishKey)) {
                            // The flag is set on the adapter whenever a specific parish key was
                            // passed in.
                            wEventsListAdapter.setOtherParish(true);
                        }
                        eventList.setAdapter(wEventsListAdapter);
                        // Group -1 measures headers only. After group 0 is expanded, the height is
                        // measured again with appendExtra so expanded groups count as they are
                        // now.
                        setListViewHeight(eventList, -1);
                        scrollView.scrollTo(0, 0);
                        if (wEventsList.size() > 0) {
                            eventList.expandGroup(0);
                        }
                        setListViewHeight(eventList, 0, true);

                        if (!TextUtils.isEmpty(data) && data.equals("parishtiming")) {
                            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7 and maps to index
                            // day - 1. A Wednesday (4) expands the fourth group when at least four
                            // exist.
                            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); //Sun-Sat 1-7
                            if (currentDay <= wEventsList.size()) {
                                eventList.expandGroup(currentDay - 1);
                                setListViewHeight(eventList, currentDay - 1, true);
                            }
                        }
                        Log.v("req_wevent", eventsJson);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // JSON error
                        Toast.makeText(  getApplicationContext(),
                                "Json error: " + e.getMessage(), Toast.LENGTH_LONG)
                                .show();
                    }
                }

                // Reached after an empty response, a successful parse and a JSON error alike, so
                // the dialog always closes on a response.
                hideDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged and leave the list unchanged.
                Log.e(TAG, "Login Error: " + error.getMessage());

                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");
                return params;
            }
        };
        // Timeout 3000 ms, one retry, multiplier 1. Volley grows the timeout by timeout ×
        // multiplier, so the retry waits 6000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                1,
                1f));
        // The tag lets this request be cancelled from the queue by name.
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }

    private void GetSEvents(String url) {
        try {
            // Takes the text between the last "username=" (9 characters, hence +9) and the last
            // "&date". A URL ending "username=abc&date=…" stores "abc". Without "&date" the end
            // index is -1, substring throws, and parish_id keeps its old value.
            AppConfig.parish_id = url.substring(url.lastIndexOf("username=") + 9, url.lastIndexOf("&date"));
        } catch (Exception e) {
        }
        // Hides the empty state before loading; the response shows it again if nothing usable
        // comes back.
        cvNoEntry.setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                sEventsList.clear();
                try {
                    // The response must be a JSON array; each element yields at most one group
                    // holding one detail child.
                    JSONArray jArray = new JSONArray(response);

                    for (int i = 0; i < jArray.length(); i++) {
                        WEvent singleEvent = new WEvent();

                        JSONObject jObject = (JSONObject) jArray.get(i);

                        if (!jObject.isNull("cal_url")) {
                            singleEvent.setCal_url(jObject.getString("cal_url"));
                        }

                        // The title comes from title, then h_title, and first_name overrides both.
                        if (!jObject.isNull("title")) {
                            singleEvent.setTitle(jObject.getString("title"));
                        }
                        if (!jObject.isNull("h_title")) {
                            singleEvent.setTitle(jObject.getString("h_title"));
                        }
                        if (!jObject.isNull("f_date")) {
                            singleEvent.setFdate(jObject.getString("f_date"));
                        }
                        // The event date comes from date, h_date and event_date in turn. A
                        // dt_from/dt_to range overrides them, and family_name later replaces it
                        // with "Marriage Banns".
                        if (!jObject.isNull("date")) {
                            singleEvent.setEventDate(jObject.getString("date"));
                        }
                        if (!jObject.isNull("h_date")) {
                            singleEvent.setEventDate(jObject.getString("h_date"));
                        }
                        if (!jObject.isNull("event_date")) {
                            singleEvent.setEventDate(jObject.getString("event_date"));
                        }
                        if (!jObject.isNull("cal_time")) {
                            singleEvent.setEventTime(jObject.getString("cal_time"));
                        }
                        // The time line is cal_time, replaced by "By : " plus the writer, then by
                        // "[start - end]" when both times exist.
                        if (!jObject.isNull("h_writer")) {
                            singleEvent.setEventTime("By : " + jObject.getString("h_writer"));
                        }
                        if (!jObject.isNull("first_name")) {
                            singleEvent.setTitle(jObject.getString("first_name"));
                        }
                        if (!jObject.isNull("bishop")) {
                            // The bishop name labels the appointment button and the static
                            // selectedAppointment, creating that model if it does not exist yet.
                            if (AppointmentActivity.selectedAppointment == null) {
                                AppointmentActivity.selectedAppointment = new HomeEventModel();
                            }
                            appointmentBtn.setText(String.format("Appointments of %s", jObject.optString("bishop")));
                            AppointmentActivity.selectedAppointment.setName("Appointments of " + jObject.optString("bishop"));
                        }
                        ArrayList<WEventDetails> events = new ArrayList<WEventDetails>();

                        WEventDetails details = new WEventDetails();
                        // Title and time start empty so the child never carries null text in those
                        // slots.
                        details.setTitle("");
                        details.setTime("");
                        if (!jObject.isNull("prayer")) {
                            details.setDesc(jObject.getString("prayer"));
                        }
                        if (!jObject.isNull("desc")) {
                            details.setDesc(jObject.getString("desc"));
                        }
                        if (!jObject.isNull("htype")) {
                            details.setHtype(jObject.getString("htype"));
                        }
                        if (!jObject.isNull("hurl")) {
                            details.setHurl(jObject.getString("hurl"));
                        }
                        if (!jObject.isNull("h_image")) {
                            details.setHImage(jObject.getString("h_image"));
                        }
                        if (!jObject.isNull("cal_id")) {
                            details.setCal_id(jObject.getString("cal_id"));
                        }
                        if (!jObject.isNull("parent_id")) {
                            details.setParentId(jObject.getString("parent_id"));
                        }
                        if (!jObject.isNull("dt_from") && !jObject.isNull("dt_to")) {
                            singleEvent.setEventDate(jObject.getString("dt_from") + " to " + jObject.getString("dt_to"));
                        }
                        if (!jObject.isNull("start_time") && !jObject.isNull("end_time")) {
                            singleEvent.setStartTime(jObject.getString("start_time"));
                            singleEvent.setEndTime(jObject.getString("end_time"));
                            singleEvent.setEventTime("[" + jObject.getString("start_time") + " - " + jObject.getString("end_time") + "]");
                        }
                        if (!jObject.isNull("remarks")) {
                            // remarks is stored in the spouse-name slot and is overwritten when
                            // s_name is present.
                            details.setSpouseName(jObject.getString("remarks"));
                        }

                        if (!jObject.isNull("attachment")) {
                            details.setAttachment(jObject.getString("attachment"));
                        }

                        if (!jObject.isNull("nonmember")) {
                            details.setNonMember(jObject.getString("nonmember"));

                        }

                        // Rows without "appointment" become list groups. A row with one only
                        // configures the appointment button and is not listed.
                        if (jObject.isNull("appointment")) {
                            events.add(details);
                            if (!jObject.isNull("family_name")) {
                                details.setFamilyName(jObject.getString("family_name"));
                                singleEvent.setEventDate("Marriage Banns");
                            }

                            if (!jObject.isNull("first_name")) {
                                details.setFirstName(jObject.getString("first_name"));
                            }
                            if (!jObject.isNull("f_name")) {
                                details.setFatherName(jObject.getString("f_name"));
                            }
                            if (!jObject.isNull("m_name")) {
                                details.setMotherName(jObject.getString("m_name"));
                            }
                            if (!jObject.isNull("pres_address")) {
                                details.setPresAdr(jObject.getString("pres_address"));
                            }
                            if (!jObject.isNull("parish_name")) {
                                details.setParishName(jObject.getString("parish_name"));
                            }
                            if (!jObject.isNull("diocese_name")) {
                                details.setDiocName(jObject.getString("diocese_name"));
                            }
                            if (!jObject.isNull("s_name")) {
                                details.setSpouseName(jObject.getString("s_name"));
                            }
                            if (!jObject.isNull("family_s_name")) {
                                details.setFamilySpName(jObject.getString("family_s_name"));
                            }
                            if (!jObject.isNull("s_father_name")) {
                                details.setSpFatherName(jObject.getString("s_father_name"));
                            }
                            if (!jObject.isNull("s_mother_name")) {
                                details.setSpMotherName(jObject.getString("s_mother_name"));
                            }
                            if (!jObject.isNull("spouse_address")) {
                                details.setSpAddr(jObject.getString("spouse_address"));
                            }
                            if (!jObject.isNull("s_native_parish")) {
                                details.setSpNatPar(jObject.getString("s_native_parish"));
                            }
                            if (!jObject.isNull("spouse_diocese")) {
                                details.setSpDio(jObject.getString("spouse_diocese"));
                            }

                            singleEvent.setEventDetails(events);
                            sEventsList.add(singleEvent);
                        } else {
                            JSONObject appointmentObj = jObject.getJSONObject("appointment");
                            // A URL of five characters or fewer is ignored and leaves the button
                            // hidden.
                            if (appointmentObj.getString("url").length() > 5) {
                                if (AppointmentActivity.selectedAppointment == null) {
                                    AppointmentActivity.selectedAppointment = new HomeEventModel();
                                }
                                AppointmentActivity.selectedAppointment.setURL(appointmentObj.getString("url"));
                                appointmentBtn.setVisibility(View.VISIBLE);
                                appointmentBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent appointmentIntent = new Intent(MainActivity.this, AppointmentActivity.class);
                                        startActivity(appointmentIntent);
                                    }
                                });
                            }
                        }
                    }
                    if (sEventsList.size() > 0) {
                        // The first group's cal_url becomes the global WEB_CALENDAR_LINK used by
                        // the add-event button.
                        AppConfig.WEB_CALENDAR_LINK = sEventsList.get(0).getCal_url();
                    }
                    // No groups, or a single group with an empty title, counts as no entries. The
                    // list is replaced with an empty one so the adapter shows nothing.
                    if (sEventsList == null || sEventsList.size() == 0 || (sEventsList.size() == 1 && TextUtils.isEmpty(sEventsList.get(0).getTitle()))) {
                        sEventsList = new ArrayList<WEvent>();
                        cvNoEntry.setVisibility(View.VISIBLE);
                    }
                    sEventsListAdapter = new WEventsListAdapter(MainActivity.this, sEventsList, appColor);
                    eventList.setAdapter(sEventsListAdapter);
                    // Headers-only height, since no group is expanded after a new adapter is set.
                    setListViewHeight(eventList, -1);
                    hideDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog();
                    // A body that is not a JSON array shows the empty state instead of a toast.
                    cvNoEntry.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // Unlike GetWEvents, failures here are shown to the user as well as logged.
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");
                return params;
            }
        };


        // No retry policy is set, so Volley's default applies.
        AppController.getInstance().addToRequestQueue(strReq, "req_sevent");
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
    public void onClick(View button) {
        // A tag whose hashCode is 1 (the Integer 1, for example) moves forward a day, and any
        // other tag moves back. LoadData then refetches.
        if (button.getTag().hashCode() == 1) {
            int d = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, d + 1);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        } else {
            int d = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, d - 1);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        }
        LoadData();
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        Log.v("Group click", "ok");

        // Returning true consumes the click, so a list using this listener would never expand.
        return true;
    }

    private void setListViewHeight(ExpandableListView listView,
                                   int group, boolean appendExtra) {
        // Both short overloads use 30 px of padding; the two-argument form counts the target group
        // as about to toggle.
        setListViewHeight(listView, group, 30, appendExtra);
    }

    private void setListViewHeight(ExpandableListView listView,
                                   int group) {
        setListViewHeight(listView, group, 30, false);
    }

    /**
     * Sums every header's height, plus the children of each expanded group other than the target.
     * The target's children are counted if it will be expanded: as it is now with appendExtra, or
     * toggled without it. Group -1 counts headers only.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group, int padding, boolean appendExtra) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Children are measured at the list's exact width so wrapped text gets its real height; a
        // list not yet laid out has width 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            // A null convertView makes the adapter inflate a fresh view for each measurement.
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            if (group > -1) {
                // with appendExtra the given group is counted as it is now, otherwise as it is about to be toggled
                boolean countGroup = appendExtra ? listView.isGroupExpanded(i) : !listView.isGroupExpanded(i);
                if (((listView.isGroupExpanded(i)) && (i != group))
                        || (countGroup && (i == group))) {

                    for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                        View listItem = listAdapter.getChildView(i, j, false, null,
                                listView);
                        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                        totalHeight += listItem.getMeasuredHeight();

                    }
                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider per group. Headers and children of 400 px, 3 groups and 2 px dividers
        // give 406, and after padding 30 and the extra 20 the result is 456.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount()));

        // A near-zero total, such as an empty list, falls back to 200 px.
        if (height < 10)
            height = 200;
        params.height = height + padding + 20;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConfig.RequestCode.ADD_CALENDAR_ENTRY)  //Back from add entry screen
        {
            if (resultCode == RESULT_OK) {
                // The add screen returns the chosen day in "extra_string". It is parsed into
                // dateValue so the arrows continue from it, and then fetched. this.date is used
                // because the local Date shadows the field.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("extra_string")) {
                    this.date = data.getExtras().getString("extra_string");
                    dateTxt.setText(date);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = null;
                    try {
                        date = sdf.parse(this.date);
                        dateValue.setTime(date);
                        GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + this.date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Runs on every OK result, with or without a returned date, so the screen reloads
                // after an entry is added.
                LoadData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemDelete(int pos) {
        // Collapsing the deleted row's group is attempted, and any exception from the call is
        // ignored.
        try {
            eventList.collapseGroup(pos);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onViewClicked(View view, Object data, int position) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        hideDialog();
        // Request code 1 reports the grant result; any other code asks the user to tap again to
        // place the call.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loading(boolean isLoading) {
        // Lets the adapter open or close the same progress dialog the loaders use.
        if (isLoading) {
            showDialog();
        } else {
            hideDialog();
        }
    }
}
