/*
 * Feeds an ExpandableListView with notifications: each group row is a Notification showing its
 * title and date, and its children are the Notification entries from that group's
 * getNotificationDetails(). Group rows are tinted with the colour string passed in. Child rows
 * render the message as HTML with tappable links and may show a document button. Tapping that
 * button starts NotificationCircularActivity with the group title and the child id, looked up by
 * position, so the list handed in must not change while the adapter is attached.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseExpandableListAdapter {

    /**
     * Held as the concrete activity type; it is the Context for inflating child rows and for
     * starting the circular screen.
     */
    private final NotificationsActivity context;

    private final ArrayList<Notification> notifications;
    /**
     * Passed to Color.parseColor for every group row, so it must be a form that method accepts,
     * such as "#RRGGBB"; anything else makes group rendering throw IllegalArgumentException.
     */
    private final String appColor;

    public NotificationsAdapter(NotificationsActivity context, ArrayList<Notification> notifications, String appColor) {
        this.context = context;
        this.notifications = notifications;
        this.appColor = appColor;
    }

    /**
     * Children are the same Notification type as groups, taken by position from the group's detail
     * list.
     */
    public Object getChild(int groupPosititon, int childPosititon) {
        return this.notifications.get(groupPosititon).getNotificationDetails().get(childPosititon);
    }

    /**
     * The id is only the child's position inside its group, so ids repeat across groups;
     * hasStableIds returns false accordingly.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final Notification child = (Notification) getChild(groupPosition, childPosition);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = layoutInflater
                    .inflate(R.layout.item_notification_child, parent, false);
        }
        TextView tvDescription = convertView.findViewById(R.id.tv_description);

        // Compact mode puts less spacing between HTML blocks, and the LinkMovementMethod set next
        // makes anchors in the message tappable.
        Spanned html = HtmlCompat.fromHtml(child.getMsg(), HtmlCompat.FROM_HTML_MODE_COMPACT);

        tvDescription.setText(html);
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        Button button  = convertView.findViewById(R.id.btn_document);
        // The click handler looks up the group and child by position at click time rather than
        // reusing the captured child.
        button.setOnClickListener(view -> {
            Intent intent = new Intent(context, NotificationCircularActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("alert_name", ((Notification)getGroup(groupPosition)).getTitle());
            bundle.putString("id", ((Notification) getChild(groupPosition, childPosition)).getId());
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

        // A child whose doc count is 0 has no document to open, so the button is removed from the
        // layout; it is set in both cases because a recycled row keeps the previous row's
        // visibility.
        button.setVisibility(child.getDoc_count() == 0 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {

        // A group whose detail list is null reports zero children instead of failing.
        return this.notifications.get(groupPosition).getNotificationDetails() != null ? this.notifications.get(groupPosition).getNotificationDetails().size() : 0;

    }

    public Object getGroup(int groupPosition) {
        return this.notifications.get(groupPosition);
    }

    public int getGroupCount() {
        return this.notifications.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        Notification notification = (Notification) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_notification_group, parent,
                    false);
        }

        LinearLayout llOuter= convertView.findViewById(R.id.ll_outer);
        ImageView imgListView = convertView.findViewById(R.id.dropDownImage);
        TextView lblListHeader = convertView.findViewById(R.id.listTitle);
        // The background is reset on every bind, so recycled rows always carry the app colour.
        llOuter.setBackgroundColor(Color.parseColor(appColor));
        imgListView.setImageResource(R.drawable.down);
        lblListHeader.setGravity(Gravity.LEFT);
        lblListHeader.setTypeface(null, Typeface.BOLD);

        String title = notification.getTitle();
        // A null title shows as empty text; otherwise the title's HTML markup is rendered.
        lblListHeader.setText(title!=null?Html.fromHtml(title):"");

        TextView lblListDate = convertView.findViewById(R.id.listDate);
        TextView lblListTime = convertView.findViewById(R.id.listTime);
        // A non-empty date shows both the date and time views; an empty one hides only the date,
        // leaving the time view as the recycled row last had it.
        if (notification.getDate().length() > 0) {
            lblListDate.setText(Html.fromHtml(notification.getDate()));
            lblListDate.setVisibility(View.VISIBLE);
            lblListTime.setVisibility(View.VISIBLE);
        } else {
            lblListDate.setVisibility(View.GONE);
        }

        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
