/*
 * Fetches the user's notifications from the home menu URL plus the URL-encoded password and shows
 * them in an ExpandableListView through NotificationsAdapter. The response is a JSON object with
 * noti_url, the manage link, and a data array. Each entry becomes a Notification whose only child
 * is itself. Because the list's height is set by hand, it is measured again on load and on every
 * group tap. The manage button shows only when the email starts with "P" and opens noti_url in a
 * browser. onSync reloads the same URL.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends BaseLoginActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

    private ExpandableListView lvNotification;
    private NotificationsAdapter notificationsAdapter;
    private ArrayList<Notification> notifications;
    private View cvNoEntry;
    private String url;
    /**
     * Filled from noti_url with optString, which gives "" when the key is absent, so the manage
     * button then does nothing.
     */
    private String manageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications);
        cvNoEntry = findViewById(R.id.view_no_entry);

        Button btn_manage = (Button) findViewById(R.id.btn_manage);

        // email comes from the base activity and must be non-null. Only a value starting with an
        // uppercase P keeps the button.
        if(!email.startsWith("P"))
            btn_manage.setVisibility(View.GONE);
        notifications = new ArrayList<>();
        btn_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(manageUrl))
                    return;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(manageUrl));
                startActivity(browserIntent);
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(AppConfig.homeEventModel.getDisplay_menu());

        lvNotification = (ExpandableListView) findViewById(R.id.eventListView);
        lvNotification.setFocusable(false);
        // Uri.encode escapes reserved characters so the password survives as the value of an added
        // pwd query parameter.
        url = AppConfig.homeEventModel.getURL()+"&pwd="+Uri.encode(password);
        getNotifications(url);

        lvNotification.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // Runs before the group toggles. With invert false, setListViewHeight counts the
            // clicked group's children when it is currently collapsed, which is the state it will
            // have after the click.
            setListViewHeight(parent, groupPosition);
            // isGroupExpanded still reports the state before the click, so a group that is about
            // to collapse gets the down arrow.
            if (parent.isGroupExpanded(groupPosition))
                ((ImageView) v.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.down);
            else
                ((ImageView) v.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.up);
            // Returning false lets the ExpandableListView carry out its normal expand or collapse.
            return false;
        });

        // Removes the default indicator, because each group row shows its own dropDownImage arrow.
        lvNotification.setGroupIndicator(null);


    }

    @Override
    public void onSync() {
        getNotifications(url);
    }

    private void getNotifications(String URL) {

        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                hideDialog();
                // An empty body or the literal "null" skips parsing and shows the no-entry view.
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    // Clearing before refilling keeps a sync from adding the same entries twice.
                    notifications.clear();
                    try {
                        JSONObject notificationJsonData = new JSONObject(response);
                        manageUrl=notificationJsonData.optString("noti_url");
                            // getJSONArray throws when data is not an array rather than returning
                            // null. That exception reaches the catch below.
                            if (notificationJsonData.has("data") && notificationJsonData.getJSONArray("data") != null) {
                                JSONArray jsonarray = notificationJsonData.getJSONArray("data");
                                for (int i = 0; i < jsonarray.length(); i++) {

                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                    Notification notification = new Notification();
                                    // getString and getInt throw when a key is missing. One
                                    // incomplete entry aborts the loop before the adapter is
                                    // rebuilt, and the catch shows a toast.
                                    notification.setDate(jsonobject.getString("date"));
                                    notification.setAlert_cat(jsonobject.getString("alert_cat"));
                                    notification.setMsg(jsonobject.getString("msg"));
                                    notification.setTitle(jsonobject.getString("title"));
                                    notification.setId(jsonobject.getString("id"));
                                    notification.setDoc_count(jsonobject.getInt("doc_count"));

                                    // Each group gets exactly one child, the notification itself.
                                    ArrayList<Notification> notificationList = new ArrayList<Notification>();
                                    notificationList.add(notification);
                                    notification.setNotificationDetails(notificationList);
                                    notifications.add(notification);
                                }

                                if (notifications.size() == 0) {
                                    cvNoEntry.setVisibility(View.VISIBLE);
                                }
                                notificationsAdapter = new NotificationsAdapter(NotificationsActivity.this, notifications, appColor);
                                lvNotification.setAdapter(notificationsAdapter);
                                // Group -1 counts only the group rows, which fits because a new
                                // adapter starts with every group collapsed.
                                setListViewHeight(lvNotification, -1);
                            }
                        }
                 catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "" + ("Json error: " + e.getMessage()), Toast.LENGTH_LONG).show();
                }

            } else
                    cvNoEntry.setVisibility(View.VISIBLE);
                pDialog.hide();

        }
    }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed request only dismisses the dialog; the no-entry view stays as it was.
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
        // A first attempt of 3000 ms and one retry. With multiplier 1, the retry waits 3000 + 3000
        // = 6000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
        3000,
        1,
        1f));

// Adding request to request queue
        AppController.getInstance().

    addToRequestQueue(strReq, "");
}

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        Log.v("Group click", "ok");

            return true;
    }

    /**
     * Both overloads use 30 px of padding. This one lets the caller flip which state the clicked
     * group is treated as having.
     */
    private void setListViewHeight(ExpandableListView listView, int group, boolean invert) {
        setListViewHeight(listView, group, 30, invert);
    }

    private void setListViewHeight(ExpandableListView listView, int group) {
        setListViewHeight(listView, group, 30, false);
    }

    /**
     * Method for Setting the Height of the ListView dynamically.
     */
    private void setListViewHeight(ExpandableListView listView, int group, int padding, boolean invert) {
        // Measures every group row and, where needed, its children at the list's current width,
        // then sets the summed height on the list.
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // Group -1 skips children entirely. Otherwise an expanded group other than the clicked
            // one counts its children, and the clicked group counts them only when it will be
            // expanded. Example: group 0 is expanded and group 1 collapsed. Clicking 1 counts the
            // children of both. Clicking 0 counts neither.
            if (group > -1) {
                boolean expand = !listView.isGroupExpanded(i);
                // XOR with true flips expand, so an inverted call treats the clicked group as
                // keeping its current state.
                if (invert) expand ^= true;
                if (((listView.isGroupExpanded(i)) && (i != group))
                        || (expand && (i == group))) {
                    for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                        View listItem = listAdapter.getChildView(i, j, false, null, listView);
                        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                        totalHeight += listItem.getMeasuredHeight();

                    }
                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider per group; dividers between children are not counted.
        totalHeight += listView.getDividerHeight() * (listAdapter.getGroupCount());
        // A total under 10 px, such as for an empty adapter, is replaced with 200 px so the list
        // keeps a visible height.
        if (totalHeight < 10) totalHeight = 200;
        // Example: three 100 px groups with 2 px dividers give 300 + 6 = 306, plus 30 padding and
        // 20 gives 356.
        params.height = totalHeight + padding + 20;
        listView.setLayoutParams(params);
        // requestLayout makes the new height take effect on the next layout pass.
        listView.requestLayout();
    }

}
