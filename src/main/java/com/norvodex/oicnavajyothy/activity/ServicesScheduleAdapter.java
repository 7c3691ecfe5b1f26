/*
 * Binds ServicesScheduleCategoryModel groups into an expandable list. Each group header shows the
 * title and "dt_from to dt_to", and the children come from members_details. The last child of
 * every group is drawn as a notes section with notes, non-members and remarks. Every other child
 * is drawn as a member row with a photo, a name and call, SMS, email and WhatsApp buttons that go
 * through Communication. This relies on the builder of the list placing the notes model last, as
 * ServicesAndScheduleActivity does.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

public class ServicesScheduleAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating views, for Picasso loading and as the context for Communication actions.
     */
    private ServicesAndScheduleActivity context;
    private ArrayList<ServicesScheduleCategoryModel> group;

    public ServicesScheduleAdapter(ServicesAndScheduleActivity context, ArrayList<ServicesScheduleCategoryModel> group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count includes the trailing notes entry, so each group built by the activity has at
        // least one child.
        return group.get(groupPosition).getMembers_details().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getMembers_details().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent but without attaching keeps the layout's own layout
            // params.
            v = vi.inflate(R.layout.list_group_services_schedule, parent, false);
        }
        ServicesScheduleCategoryModel modelParent = (ServicesScheduleCategoryModel) getGroup(groupPosition);
        TextView name = (TextView) v.findViewById(R.id.listTitle);
        TextView time = (TextView) v.findViewById(R.id.listTime);

        // Html.fromHtml followed by toString decodes entities and removes tags, leaving plain
        // text. For example, "A &amp; B" shows as "A & B".
        name.setText(Html.fromHtml(modelParent.getTitle()).toString());
        // If either end of the range is empty, the text still shows the " to " separator, for
        // example "10:00 to ".
        time.setText(Html.fromHtml(modelParent.getDt_from() + " to " + modelParent.getDt_to()).toString());

        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_services_schedule, parent, false);
        }

        final ServicesScheduleModel model = (ServicesScheduleModel) getChild(groupPosition, childPosition);

        LinearLayout lytMain = (LinearLayout) v.findViewById(R.id.main);
        LinearLayout lytLast = (LinearLayout) v.findViewById(R.id.last);

        // the last child holds the notes, remarks and non-members of the group
        if (group.get(groupPosition).getMembers_details().size() - 1 == childPosition) {
            // A recycled view may have been used as either kind of row, so both sections get their
            // visibility set on every bind.
            lytMain.setVisibility(View.GONE);
            lytLast.setVisibility(View.VISIBLE);

            TextView tvNotes = (TextView) v.findViewById(R.id.notes);
            TextView tvRemarks = (TextView) v.findViewById(R.id.remarks);
            TextView tvNonMembers = (TextView) v.findViewById(R.id.non_members);
            TextView tvLabelNotes = (TextView) v.findViewById(R.id.tv_label_notes);
            TextView tvLabelNonMembers = (TextView) v.findViewById(R.id.tv_label_nonmembers);
            TextView tvRemarkNotes = (TextView) v.findViewById(R.id.tv_label_remark);


            // Each section and its label are shown only when its value is non-empty. Otherwise
            // both are hidden, so a recycled row shows no leftover section.
            if (!TextUtils.isEmpty(model.getNotes())) {
                tvNotes.setText(model.getNotes());
                tvNotes.setVisibility(View.VISIBLE);
                tvLabelNotes.setVisibility(View.VISIBLE);
            } else {
                tvNotes.setVisibility(View.GONE);
                tvLabelNotes.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.getNonmembers())) {
                tvNonMembers.setText(model.getNonmembers());
                tvNonMembers.setVisibility(View.VISIBLE);
                tvLabelNonMembers.setVisibility(View.VISIBLE);
            } else {
                tvNonMembers.setVisibility(View.GONE);
                tvLabelNonMembers.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.getRemarks())) {
                tvRemarks.setText(model.getRemarks());
                tvRemarks.setVisibility(View.VISIBLE);
                tvRemarkNotes.setVisibility(View.VISIBLE);
            } else {
                tvRemarks.setVisibility(View.GONE);
                tvRemarkNotes.setVisibility(View.GONE);
            }

            tvNonMembers.setText(model.getNonmembers());
            tvRemarks.setText(model.getRemarks());
        } else {
            // This branch handles a member row. It hides the notes section that a recycled view
            // may still be showing.
            lytMain.setVisibility(View.VISIBLE);
            lytLast.setVisibility(View.GONE);

            final ImageButton smsBtn = (ImageButton) v.findViewById(R.id.smsBtn);
            final ImageButton callBtn = (ImageButton) v.findViewById(R.id.phoneBtn);
            final ImageButton emailBtn = (ImageButton) v.findViewById(R.id.emailBtn);
            final ImageButton whatsAppBtn = (ImageButton) v.findViewById(R.id.btnWhatsapp);
            TextView nametv = (TextView) v.findViewById(R.id.tv_name);
            ImageView imageView = (ImageView) v.findViewById(R.id.iv_profile);
            // This lets links inside the members HTML respond to taps.
            nametv.setMovementMethod(LinkMovementMethod.getInstance());

            // An empty photo value skips Picasso and sets the default image directly, so the view
            // does not keep the previous member's photo.
            if (!TextUtils.isEmpty(model.getMembersphoto())) {
                Picasso.with(context).load(model.getMembersphoto()).placeholder(R.drawable.default_profile).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_profile);
            }
            // The Spanned result is kept, not turned into a string, so links stay clickable with
            // the movement method set above.
            nametv.setText(Html.fromHtml(model.getMembers()));

            // Buttons with no contact value are dimmed to 0.2 alpha but stay clickable. Their
            // click handlers check the value again and do nothing when it is empty.
            emailBtn.setAlpha(TextUtils.isEmpty(model.getMembersemail()) ? 0.2f : 1.0f);
            callBtn.setAlpha(TextUtils.isEmpty(model.getMembersphone()) ? 0.2f : 1.0f);
            smsBtn.setAlpha(TextUtils.isEmpty(model.getMembersphone()) ? 0.2f : 1.0f);
            whatsAppBtn.setAlpha(!TextUtils.isEmpty(model.getMembersphone()) ? 1.0f : 0.2f);

            smsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each click looks up the model again from the captured group and child
                    // positions, rather than using the model bound to this row.
                    ServicesScheduleModel modal = (ServicesScheduleModel) getChild(groupPosition, childPosition);
                    // Only membersphone is checked, but the SMS is sent to getPhoneWithCode.
                    if (!TextUtils.isEmpty(modal.getMembersphone()))
                        Communication.sms(context, modal.getPhoneWithCode(), AppController.getInstance().getSignature());
                }
            });

            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ServicesScheduleModel modal = (ServicesScheduleModel) getChild(groupPosition, childPosition);
                    if (!TextUtils.isEmpty(modal.getMembersphone()))
                        Communication.call(context, modal.getPhoneWithCode());
                }
            });

            emailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServicesScheduleModel modal = (ServicesScheduleModel) getChild(groupPosition, childPosition);
                    if (!TextUtils.isEmpty(modal.getMembersemail()))
                        Communication.mail(context, modal.getMembersemail(), AppController.getInstance().getSignature());
                }
            });

            whatsAppBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServicesScheduleModel modal = (ServicesScheduleModel) getChild(groupPosition, childPosition);
                    if (!TextUtils.isEmpty(modal.getMembersphone()))
                        Communication.whatsapp(context, modal.getPhoneWithCode(), AppController.getInstance().getSignature());
                }
            });

        }

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
