/*
 * Shows a list of SEvents in an expandable list. Each event is one group with a bold title header
 * and exactly one child row holding its date, time and description. Both the group and child rows
 * are looked up by group position in the same list, so the list order sets the display order. Row
 * views are reused through convertView and are inflated only when none is supplied.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class SEventsListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<SEvents> event;

    public SEventsListAdapter(Context context, ArrayList<SEvents> event) {
        this.context = context;
        this.event = event;
    }

    /**
     * childPosition is ignored. Each group has one child, and that child is the whole event for
     * the group.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.event.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final SEvents child = (SEvents) getChild(groupPosition, childPosition);

        // A recycled row keeps its old text until the three setText calls below overwrite it.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.sevent_item, null);
        }

        TextView time = (TextView) convertView.findViewById(R.id.eventTime);
        TextView date = (TextView) convertView.findViewById(R.id.eventDate);
        TextView title = (TextView) convertView.findViewById(R.id.eventDesc);

        date.setText(child.getDate());
        time.setText(child.getTime());
        title.setText(child.getDesc());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // each event group has a single detail row
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // This returns only the title string. getGroupView reads the title from the event object
        // itself.
        return this.event.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        // There is one group per event, so an empty list shows no rows.
        return this.event.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        SEvents item = this.event.get(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.sevent_group, null);
        }

        TextView eTitle = (TextView) convertView
                .findViewById(R.id.eventTitle);
        // The header is always drawn in bold, whatever typeface the layout sets.
        eTitle.setTypeface(null, Typeface.BOLD);
        eTitle.setText(item.getTitle());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
