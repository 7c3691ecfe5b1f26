/*
 * Backs the events expandable list: each group is an event and shows its name on a header tinted
 * with the app colour. Each child shows that event's details: last registration date, remarks,
 * available seats, any attached documents, and a register button. The button appears only for
 * logins starting with "R" or "P". It opens EventPriestRegistrationActivity for result with
 * request code 103, which the events activity uses to reload the list. If the seat count parses to
 * zero or less, a toast is shown instead.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class EventsRegistrationAdapter extends BaseExpandableListAdapter {

    private final EventsRegitrationActivity context;
    private final ArrayList<MyEvent> events;
    /**
     * Holds the login string the activity passes in, which its button-visibility check reads by
     * first letter.
     */
    private final String login;
    private final String appColor;

    public EventsRegistrationAdapter(EventsRegitrationActivity activity, ArrayList<MyEvent> events,
                                     String login, String appColor) {
        context = activity;
        this.events = events;
        this.login = login;
        this.appColor = appColor;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return events.get(groupPosition).getEventDetails().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MyEventDetails eventDetails = (MyEventDetails) getChild(groupPosition, childPosition);
        MyEvent myEvent = (MyEvent) getGroup(groupPosition);
        // A fresh child view is inflated on every call and convertView is not reused, so the
        // document list and the click handler always belong to the current group.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_event, parent, false);
        // The documents list is filled only when the event has a non-empty docs list; otherwise
        // the layout's list stays unset.
        if (((MyEvent) getGroup(groupPosition)).getDocs() != null && ((MyEvent) getGroup(groupPosition)).getDocs().size() > 0) {
            NonScrollListView lvDocuments = convertView.findViewById(R.id.lv_documents);
            EventDocumentsAdapter eventDocumentsAdapter = new EventDocumentsAdapter(context, ((MyEvent) getGroup(groupPosition)).getDocs());
            lvDocuments.setAdapter(eventDocumentsAdapter);
        }

        TextView tvDate = convertView.findViewById(R.id.tv_date);
        TextView tvNote = convertView.findViewById(R.id.tv_note);
        TextView tvAvlSeat = convertView.findViewById(R.id.tv_avl_seat);
        tvDate.setText(eventDetails.getLast_reg_date());
        tvNote.setText(eventDetails.getRemarks());
        tvAvlSeat.setText(myEvent.getAvl_seat());
        Button btnRegister = convertView.findViewById(R.id.btn_register);

        // Case-sensitive prefix check, e.g. "Rxyz" or "Pxyz" shows the button and "rxyz" hides it.
        if (login.startsWith("R") || login.startsWith("P")) {
            ((CardView) btnRegister.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((CardView) btnRegister.getParent()).setVisibility(View.GONE);
        }

        btnRegister.setOnClickListener(v -> {
            MyEvent event = (MyEvent) getGroup(groupPosition);
            // An empty seat value allows registration; "0" or a negative number blocks it with a
            // toast.
            if (!TextUtils.isEmpty(event.getAvl_seat()) && (Integer.parseInt(event.getAvl_seat()) <= 0)) {
                Toast.makeText(context, "Sorry! No seats available", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(context, EventPriestRegistrationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("event", event);
                intent.putExtras(bundle);
                // Request code 103 is matched in EventsRegitrationActivity.onActivityResult, which
                // refetches the events after the registration screen closes.
                context.startActivityForResult(intent, 103);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return events.get(groupPosition).getEventDetails().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return events.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return events.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyEvent event = (MyEvent) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, parent, false);
        }

        // The app colour string is parsed on every bind, so a group header follows the current
        // appColor each time it is shown.
        convertView.findViewById(R.id.ll_outer).setBackgroundColor(Color.parseColor(appColor));

        TextView lblListHeader = convertView
                .findViewById(R.id.listTitle);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        String sub_cat_name = event.getSub_cat_name();
        // The event name may contain HTML, which fromHtml renders; a null name shows as empty.
        lblListHeader.setText(sub_cat_name != null ? Html.fromHtml(sub_cat_name) : "");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are only positions, so the list may not treat them as stable across
        // data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
