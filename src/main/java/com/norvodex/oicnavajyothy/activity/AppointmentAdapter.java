/*
 * Presents each Appointment as a group row with exactly one child row in an ExpandableListView.
 * The group row shows the title and status as HTML, plus a date when one is present, on an
 * appColor background. The child row shows the details and five buttons that call the owning
 * AppointmentActivity's status, archive, delete, decline and edit handlers. The list is held by
 * reference, so changes the activity makes to it show up here.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class AppointmentAdapter extends BaseExpandableListAdapter {

    private final ArrayList<Appointment> event;
    /**
     * Typed as AppointmentActivity rather than Context because the child buttons call its handler
     * methods directly.
     */
    private final AppointmentActivity context;
    /**
     * A color string for Color.parseColor; a value it does not recognize throws
     * IllegalArgumentException when a group row is drawn.
     */
    private final String appColor;

    public AppointmentAdapter(AppointmentActivity context, ArrayList<Appointment> event,String appColor) {
        this.context = context;
        this.event = event;
        this.appColor = appColor;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Each group has one child, whose data is the group's own Appointment, so childPosition is
        // ignored.
        return event.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final Appointment appointment = (Appointment) getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is always replaced by a new inflation, so each child row gets views and
        // button listeners bound to the current appointment without checking for reuse.
        convertView = inflater.inflate(R.layout.appoint_list_item, parent, false);
        //Status Button
        Button pendingBtn = (Button) convertView.findViewById(R.id.pendingBtn);
        pendingBtn.setText(appointment.getStatusText());
        pendingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.StatusMethod(appointment);
            }
        });
        //Archive Button
        Button archiveBtn = (Button) convertView.findViewById(R.id.archiveBtn);
        archiveBtn.setText(appointment.getArchivetext());
        archiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.ArchiveMethod(appointment);
            }
        });
        //Delete Button
        Button deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
        deleteBtn.setText(appointment.getDeletetext());
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.DeleteMethod(appointment);
            }
        });
        //Decline Button
        Button declineBtn = (Button) convertView.findViewById(R.id.declineBtn);
        declineBtn.setText(appointment.getDeclineText());
        declineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.DeclineMethod(appointment);
            }
        });
        //Edit Button
        Button editBtn = (Button) convertView.findViewById(R.id.editBtn);
        // The edit label is fixed here, while the other four buttons take their labels from the
        // server data.
        editBtn.setText("Edit");
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.EditMethod(appointment);
            }
        });


        TextView type = (TextView)  convertView.findViewById(R.id.type);
        TextView title = (TextView)  convertView.findViewById(R.id.title);
        TextView status = (TextView)  convertView.findViewById(R.id.status);
        TextView location = (TextView)  convertView.findViewById(R.id.location);
        TextView date = (TextView)  convertView.findViewById(R.id.date);
        TextView time = (TextView)  convertView.findViewById(R.id.time);
        TextView contactPersonEmail = (TextView)  convertView.findViewById(R.id.conatact_person_email);
        TextView contactPersonName = (TextView)  convertView.findViewById(R.id.conatact_person_name);
        final TextView contactPersonPhone = (TextView)  convertView.findViewById(R.id.conatact_person_phone);
        final TextView notes = (TextView)  convertView.findViewById(R.id.tv_notes);
        final TextView remarks = (TextView)  convertView.findViewById(R.id.tv_remarks);



        type.setText(appointment.getType());
        title.setText(appointment.getTitle());
        status.setText(appointment.getStatusText());
        location.setText(appointment.getLocation());
        // The date field shows the appointment's from value and the time field shows its to value.
        date.setText(appointment.getFrom());
        time.setText(appointment.getTo());
        contactPersonEmail.setText(appointment.getContact_person_email());
        contactPersonName.setText(appointment.getContact_person());
        contactPersonPhone.setText(appointment.getContact_person_phone());
        notes.setText(appointment.getNotes());
        remarks.setText(appointment.getRemarks());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is always exactly one child: the detail panel for the group's appointment.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosititon) {
        return event.get(groupPosititon);
    }

    @Override
    public int getGroupCount() {
        return event.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which change when the list is reloaded; that is why
        // hasStableIds returns false.
        return groupPosition;
    }

    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Appointment appointment = (Appointment) getGroup(groupPosition);

        // Group rows reuse convertView when one is given; the color, header text and date
        // visibility are all set below, so nothing from an earlier row carries over.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.appoint_list_group, parent,false);
        }
        convertView.findViewById(R.id.ll_item).setBackgroundColor(Color.parseColor(appColor));
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.listTitle);
        // For example, title Meeting and status Pending render as a bold Meeting, with Status:
        // Pending on the next line.
        lblListHeader.setText(Html.fromHtml(String.format("<b>%s</b><br>Status: %s", appointment.getTitle(), appointment.getStatusText())));


            TextView listDate = (TextView) convertView.findViewById(R.id.listDate);
        // Visibility depends on the date field, but the text shown is full_date; when date is
        // empty the label is hidden whatever full_date holds.
        if (appointment.getDate().length() > 0) {
            listDate.setText(appointment.getFull_date());
            listDate.setVisibility(View.VISIBLE);

        } else {
            listDate.setVisibility(View.GONE);
        }



        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so the activity's child click listener receives their clicks.
        return true;
    }
}
