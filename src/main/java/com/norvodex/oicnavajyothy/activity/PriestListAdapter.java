/*
 * Shows PriestList groups in an ExpandableListView. Each group row is the group's priestName in
 * bold, and each child row shows a Priest's name as HTML, its date-of-birth text and its
 * description. A description equal to "Email", ignoring case, goes to the blue email view instead
 * of the plain description view. Child rows alternate white and light grey by position. The list
 * passed in is used as it is and is read on every call.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class PriestListAdapter  extends BaseExpandableListAdapter {

    private Context context;

    private ArrayList<PriestList> event;

    public PriestListAdapter(Context context, ArrayList<PriestList> event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView casts this to Priest. The group's priestDetails list must be set, because
        // it is read without a null check.
        return this.event.get(groupPosition).getPriestDetails().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent view; recycled rows skip this step.
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        final Priest expandedListText = (Priest) getChild(groupPosition, childPosition);
        TextView txtListChild = (TextView) convertView.findViewById(R.id.title);
        // The name is parsed as HTML, and LinkMovementMethod makes links in it tappable.
        txtListChild.setText(Html.fromHtml(expandedListText.getName()));
        txtListChild.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView time = (TextView) convertView.findViewById(R.id.time);
        time.setText(expandedListText.getDob());
        time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String dob = expandedListText.getDob();
                int dobLength = dob.length();
            }
        });

        final TextView desc = (TextView) convertView.findViewById(R.id.descEvent);
        final TextView email = (TextView) convertView.findViewById(R.id.email);

        // Null or empty descriptions hide the description view.
        if (expandedListText.getDesc() != null && expandedListText.getDesc().length() > 0) {
            desc.setText(expandedListText.getDesc());
            desc.setVisibility(View.VISIBLE);
            // Only the word "Email", in any case, switches to the email view, which then shows
            // that same text in blue.
            if(expandedListText.getDesc().equalsIgnoreCase("Email")){
                email.setTextColor(Color.BLUE);
                email.setText(expandedListText.getDesc());
                email.setVisibility(View.VISIBLE);
                desc.setVisibility(View.GONE);
            }else {
                desc.setText(expandedListText.getDesc());
                desc.setVisibility(View.VISIBLE);
                desc.setTextColor(Color.BLACK);
                email.setVisibility(View.GONE);
            }
        } else {
            desc.setVisibility(View.GONE);
        }
        // The text views are made transparent so the row color set below shows through.
        txtListChild.setBackgroundColor(Color.TRANSPARENT);
        time.setBackgroundColor(Color.TRANSPARENT);
        desc.setBackgroundColor(Color.TRANSPARENT);
        // Odd positions get light grey and even positions get white: children 0 and 2 are white,
        // and children 1 and 3 are grey.
        if (childPosition % 2 != 0) {
            convertView.setBackgroundColor(Color.parseColor("#F1F1F1"));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.event.get(groupPosition).getPriestDetails().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's name string, which getGroupView casts back to String.
        return this.event.get(groupPosition).getPriestName();
    }

    @Override
    public int getGroupCount() {
        return this.event.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupName = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
        TextView listTitle = (TextView) convertView.findViewById(R.id.listTitle);
        // Bold is applied on every bind, so recycled rows end up bold as well.
        listTitle.setTypeface(null, Typeface.BOLD);
        listTitle.setText(groupName);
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
