/*
 * Adapts a list of Appointment objects to an ExpandableListView in which each appointment is one
 * group with exactly one child, and both show the same object. The group header shows the bishop
 * name in bold and, when the appointment has a date, its full date, on a background whose color
 * comes from the string passed to the constructor. The child row is inflated anew on every call.
 * It either collapses to a single centred label for appointments of type "engaged", or shows the
 * full details with contact buttons that hand off to Communication along with the app signature.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

public class BishopAppointmentPublicAdapter extends BaseExpandableListAdapter {
    /**
     * Owning activity, used as the Context for inflating rows and for the contact actions started
     * from the buttons.
     */
    private final BishopAppointmentPublicActivity context;
    private final ArrayList<Appointment> event;
    /**
     * Passed to Color.parseColor on every group bind, so it must be a string that method accepts
     * (for example "#RRGGBB") or getGroupView throws.
     */
    private final String appColor;

    public BishopAppointmentPublicAdapter(BishopAppointmentPublicActivity context, ArrayList<Appointment> event, final String appColor) {
        this.context = context;
        this.event = event;
        this.appColor = appColor;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Ignores childPosition and returns the group's own appointment, because each group has
        // exactly one child that repeats the header's appointment.
        return this.event.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions; hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Appointment model = (Appointment) getChild(groupPosition, childPosition);
        LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The convertView passed in is discarded and a new row is inflated on each bind, so
        // visibility and gravity changes made below never carry over from a previously shown
        // appointment.
        convertView = infalInflater.inflate(R.layout.item_bishop_appointments_public, parent, false);

        TextView tvType = convertView.findViewById(R.id.type);
        TextView tvTitle = convertView.findViewById(R.id.title);
        TextView tvStatus = convertView.findViewById(R.id.status);
        TextView tvLocation = convertView.findViewById(R.id.location);
        TextView tvDate = convertView.findViewById(R.id.date);
        TextView tvTime = convertView.findViewById(R.id.time);
        TextView tvName = convertView.findViewById(R.id.conatact_person_name);
        TextView tvNotes = convertView.findViewById(R.id.tv_notes);
        TextView tvLabelNotes = convertView.findViewById(R.id.tv_label_notes);
        TextView tvRemarks = convertView.findViewById(R.id.tv_remarks);
        TextView tvLabelRemarks = convertView.findViewById(R.id.tv_label_remarks);
        TextView tv_label_contact = convertView.findViewById(R.id.tv_label_contact);
        View separatorOne = convertView.findViewById(R.id.sep_one);
        View separatorTwo = convertView.findViewById(R.id.sep_two);
        LinearLayout llMailPhone = convertView.findViewById(R.id.ll_email_phone);
        ImageView smsBtn = convertView.findViewById(R.id.smsBtn);
        ImageView phoneBtn = convertView.findViewById(R.id.phoneBtn);
        ImageView emailBtn = convertView.findViewById(R.id.emailBtn);
        ImageView whatsappBtn = convertView.findViewById(R.id.btnWhatsapp);

        // An alpha of 0.2 marks a channel as unavailable. The email button depends on the email,
        // and the other three depend on the raw contact phone. Each click listener repeats the
        // same emptiness check, so a dimmed button does nothing when tapped.
        emailBtn.setAlpha(TextUtils.isEmpty(model.getContact_person_email()) ? .2f : 1f);
        phoneBtn.setAlpha(TextUtils.isEmpty(model.getContact_person_phone()) ? .2f : 1f);
        smsBtn.setAlpha(TextUtils.isEmpty(model.getContact_person_phone()) ? .2f : 1f);
        whatsappBtn.setAlpha(TextUtils.isEmpty(model.getContact_person_phone()) ? .2f : 1f);

        // Enabling is decided by the raw contact phone, but the number actually dialled or
        // messaged is getPhoneWithCode.
        smsBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(model.getContact_person_phone()))
                Communication.sms(context, model.getPhoneWithCode(), AppController.getInstance().getSignature());
        });
        phoneBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(model.getContact_person_phone()))
                Communication.call(context, model.getPhoneWithCode());
        });
        emailBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(model.getContact_person_email()))
                Communication.mail(context, model.getContact_person_email(), AppController.getInstance().getSignature());
        });

        whatsappBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(model.getContact_person_phone()))
                Communication.whatsapp(context, model.getPhoneWithCode(), AppController.getInstance().getSignature());
        });


        // Matched case-insensitively, so "Engaged" also takes this branch; getType must be
        // non-null here or the call throws. In this branch every detail row, the contact buttons,
        // notes, remarks body and separators are hidden.
        if (model.getType().equalsIgnoreCase("engaged")) {

            ((LinearLayout) tvType.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvTitle.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvStatus.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvLocation.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvDate.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvTime.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvName.getParent()).setVisibility(View.GONE);

            llMailPhone.setVisibility(View.GONE);

            tvLabelNotes.setVisibility(View.GONE);
            tvNotes.setVisibility(View.GONE);
            tvRemarks.setVisibility(View.GONE);
            tv_label_contact.setVisibility(View.GONE);
            separatorOne.setVisibility(View.GONE);
            separatorTwo.setVisibility(View.GONE);

            // The remarks label is reused as the only visible text, showing the type (for example
            // "Engaged") centred instead of "Remarks :".
            tvLabelRemarks.setText(model.getType());
            tvLabelRemarks.setGravity(Gravity.CENTER);

        } else {
            ((LinearLayout) tvType.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) tvTitle.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) tvStatus.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) tvLocation.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) tvDate.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) tvTime.getParent()).setVisibility(View.VISIBLE);
            // Non-engaged rows first make every section visible, including the contact button row;
            // the checks below then hide type, status and remarks individually when they have no
            // content.
            llMailPhone.setVisibility(View.VISIBLE);

            ((LinearLayout) tvName.getParent()).setVisibility(View.VISIBLE);
            tvLabelNotes.setVisibility(View.VISIBLE);
            tvNotes.setVisibility(View.VISIBLE);
            tvRemarks.setVisibility(View.VISIBLE);
            tv_label_contact.setVisibility(View.VISIBLE);
            separatorOne.setVisibility(View.VISIBLE);
            separatorTwo.setVisibility(View.VISIBLE);

            // Restores left alignment and the fixed label text that the engaged branch replaces.
            tvLabelRemarks.setGravity(Gravity.LEFT);
            tvLabelRemarks.setText("Remarks :");

            ((LinearLayout) tvType.getParent()).setVisibility(TextUtils.isEmpty(model.getType()) ? View.GONE : View.VISIBLE);
            ((LinearLayout) tvStatus.getParent()).setVisibility(TextUtils.isEmpty(model.getStatus()) ? View.GONE : View.VISIBLE);

            // Remarks and their label are hidden when the value is empty or is the literal text
            // "null" in any letter case.
            if (TextUtils.isEmpty(model.getRemarks()) || model.getRemarks().equalsIgnoreCase("null")) {
                tvRemarks.setVisibility(View.GONE);
                tvLabelRemarks.setVisibility(View.GONE);
            } else {
                tvRemarks.setVisibility(View.VISIBLE);
                tvLabelRemarks.setVisibility(View.VISIBLE);
            }

            // Type and status text are set even when their rows were just hidden as empty.
            tvType.setText(model.getType());
            tvTitle.setText(model.getTitle());
            tvStatus.setText(model.getStatus());
            tvLocation.setText(model.getLocation());
            // The date view receives the appointment's from value and the time view its to value.
            tvDate.setText(model.getFrom());
            tvTime.setText(model.getTo());
            tvName.setText(model.getContact_person());
            // Notes and remarks are parsed as HTML, so tags in them render as styled text; remarks
            // are set even when hidden above.
            tvNotes.setText(Html.fromHtml(model.getNotes()));
            tvRemarks.setText(Html.fromHtml(model.getRemarks()));

        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group, matching getChild returning the group's appointment.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.event.get(groupPosition);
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
        Appointment model = (Appointment) getGroup(groupPosition);
        // Unlike child rows, headers reuse convertView, so each field below must be set on every
        // call; both branches of the date check set the date view's visibility for that reason.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.appoint_list_group, parent, false);
        }
        // Parses appColor on each bind; an unparseable string throws IllegalArgumentException
        // here.
        convertView.findViewById(R.id.ll_item).setBackgroundColor(Color.parseColor(appColor));
        TextView tv = convertView.findViewById(R.id.listTitle);
        // The bishop name is wrapped in bold tags and parsed as HTML, so any markup inside the
        // name is rendered too.
        tv.setText(Html.fromHtml("<b>" + model.getBishop() + "</b>"));
        tv = convertView.findViewById(R.id.listDate);
        // Visibility is decided by getDate, which must be non-null, but the text shown comes from
        // getFull_date.
        if (model.getDate().length() > 0) {
            tv.setText(model.getFull_date());
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are reported as not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so that click events on the detail row reach the list.
        return true;
    }
}
