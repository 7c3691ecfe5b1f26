/*
 * Feeds a list of `DailyCalendarGroup` to an `ExpandableListView`: one header per group, and one
 * row per `DailyCalendarChild`. A group header picks an icon from its exact title. Tapping the
 * icon replaces `AppConfig.homeEventModel` with an entry of the snapshot model's `arrayOtherMenus`
 * and starts another screen; the owning activity restores the global in `onResume`. Child rows use
 * one of two layouts: `llSecond` for "Provincial Programmes", with contact buttons routed through
 * `Communication`, and `llFirst` for every other group, with relabelled fields for "Council
 * Meeting". Views are recycled, so each branch sets visibility explicitly instead of relying on
 * the inflated defaults.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

public class DailyCalendarAdapter extends BaseExpandableListAdapter {

    /**
     * This is the list object the activity passes in, not a copy; the activity builds a new list
     * and a new adapter on each load instead of changing this one.
     */
    private final ArrayList<DailyCalendarGroup> filteredGroup;
    private final HomeEventModel originalHomeMenuModel;
    private final DailyCalendarActivity context;
    private final String appColor;

    public DailyCalendarAdapter(DailyCalendarActivity context, ArrayList<DailyCalendarGroup> filteredGroup, String appColor) {
        this.context = context;
        this.filteredGroup = filteredGroup;
        // Taken when the adapter is built, so icon taps always index into this model's
        // `arrayOtherMenus`, even after an earlier tap has replaced the global.
        this.originalHomeMenuModel = AppConfig.homeEventModel;
        this.appColor = appColor;
    }

    @Override
    public int getGroupCount() {
        return filteredGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return filteredGroup.get(groupPosition).getCalendarEntry().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return filteredGroup.get(groupPosition);
    }

    @Override
    public DailyCalendarChild getChild(int groupPosition, int childPosition) {
        return filteredGroup.get(groupPosition).getCalendarEntry().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions; a child id is only its position within its group, so children of
        // different groups share ids.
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
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_daily_calendar, parent, false);
        }
        // The colour is applied on every bind. `Color.parseColor` throws
        // `IllegalArgumentException` if `appColor` is not a colour string it understands.
        convertView.findViewById(R.id.ll_item).setBackgroundColor(Color.parseColor(appColor));
        DailyCalendarGroup item = (DailyCalendarGroup) getGroup(groupPosition);
        TextView tvTitle = convertView.findViewById(R.id.listTitle);
        ImageView imgList = convertView.findViewById(R.id.main_page);
        // Converting the parsed HTML back to a plain string drops tags and decodes entities, so "A
        // &amp; B" shows as "A & B".
        tvTitle.setText(Html.fromHtml(item.getTitle()).toString());

        // Titles must match exactly. Any other title hides the icon, and that reset matters
        // because a recycled header may still show an icon from another group.
        switch (item.getTitle()) {
            case "House Calendar":
                imgList.setVisibility(View.VISIBLE);
                imgList.setImageResource(R.drawable.calendar_daily);
                break;
            case "Provincial Programmes":
                imgList.setVisibility(View.VISIBLE);
                imgList.setImageResource(R.drawable.bishop);
                break;
            case "Personal Calendar":
                imgList.setVisibility(View.VISIBLE);
                imgList.setImageResource(R.drawable.cal_personal);
                break;
            case "Province Calendar":
                imgList.setVisibility(View.VISIBLE);
                imgList.setImageResource(R.drawable.cal3);
                break;
            case "Council Meeting":
                imgList.setVisibility(View.VISIBLE);
                imgList.setImageResource(R.drawable.cal3);
                break;
            default:
                imgList.setVisibility(View.GONE);
        }

        // Each bind installs a new listener, which replaces the one left on a recycled view.
        imgList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the global first so that the index below selects from the snapshot model,
                // not from a sub-menu chosen by an earlier tap. The indices used are 0 for House,
                // 1 for Personal, 2 for Provincial Programmes and 3 for Province. "Council
                // Meeting" shows an icon but has no case here, so tapping it only performs this
                // reset.
                AppConfig.homeEventModel = originalHomeMenuModel;
                HomeEventModel menuItem = new HomeEventModel();
                switch (((DailyCalendarGroup) getGroup(groupPosition)).getTitle()) {
                    case "Provincial Programmes":
                        AppConfig.homeEventModel = AppConfig.homeEventModel.arrayOtherMenus.get(2);
                        Intent intent = new Intent(context, BishopAppointmentPublicActivity.class);
                        context.startActivity(intent);
                        break;
                    case "House Calendar":
                        AppConfig.homeEventModel = AppConfig.homeEventModel.arrayOtherMenus.get(0);
                        // `MainActivity` reads this static field, so it is set before the activity
                        // is started.
                        MainActivity.eventType = "sevent";
                        intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        break;
                    case "Province Calendar":
                        AppConfig.homeEventModel = AppConfig.homeEventModel.arrayOtherMenus.get(3);
                        MainActivity.eventType = "sevent";
                        intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        break;
                    case "Personal Calendar":
                        AppConfig.homeEventModel = AppConfig.homeEventModel.arrayOtherMenus.get(1);
                        MainActivity.eventType = "sevent";
                        intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        break;
                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View finalConvertView = convertView;
        // A new row is inflated only when the list has no recycled view to reuse.
        if (finalConvertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            finalConvertView = inflater.inflate(R.layout.list_item_calendar_entry, parent, false);
        }

        final DailyCalendarChild child = getChild(groupPosition, childPosition);
        LinearLayout llFirst = finalConvertView.findViewById(R.id.ll_first);
        LinearLayout llSecond = finalConvertView.findViewById(R.id.ll_second);
        LinearLayout llNotEngaged = finalConvertView.findViewById(R.id.ll_not_engaged);
        View viewNoEntry = finalConvertView.findViewById(R.id.view_no_entry);

        // An entry without a title renders as the "no entry" placeholder instead of either layout.
        if (child.getTitle() != null) {

            viewNoEntry.setVisibility(View.GONE);
            llFirst.setVisibility(View.VISIBLE);
            llSecond.setVisibility(View.VISIBLE);

            TextView tvTitleFirst = finalConvertView.findViewById(R.id.title_first);
            TextView tvDesc = finalConvertView.findViewById(R.id.tv_desc);
            TextView tvTimeFirst = finalConvertView.findViewById(R.id.tv_time_first);
            TextView tvDateFirst = finalConvertView.findViewById(R.id.tv_date_first);

            TextView tvBishopName = finalConvertView.findViewById(R.id.tv_bishop_name);
            TextView tvType = finalConvertView.findViewById(R.id.type);
            TextView tvTitle = finalConvertView.findViewById(R.id.title);
            TextView tvStatus = finalConvertView.findViewById(R.id.status);
            TextView tvLocation = finalConvertView.findViewById(R.id.location);
            TextView tvDate = finalConvertView.findViewById(R.id.date);
            TextView tvTime = finalConvertView.findViewById(R.id.time);
            TextView tvContactPerson = finalConvertView.findViewById(R.id.conatact_person_name);
            TextView tvNotes = finalConvertView.findViewById(R.id.tv_notes);
            TextView tvLabelNotes = finalConvertView.findViewById(R.id.tv_label_notes);
            TextView tvRemarks = finalConvertView.findViewById(R.id.tv_remarks);
            TextView tvLabelRemarks = finalConvertView.findViewById(R.id.tv_label_remarks);
            TextView tvLblContactPerson = finalConvertView.findViewById(R.id.tv_label_contact);

            TextView tvTypeLabel = finalConvertView.findViewById(R.id.tv_type_label);
            View sepOne = finalConvertView.findViewById(R.id.sep_one);
            View sepTwo = finalConvertView.findViewById(R.id.sep_two);

            ImageButton SmsBtn = finalConvertView.findViewById(R.id.smsBtn);
            ImageButton PhoneBtn = finalConvertView.findViewById(R.id.phoneBtn);
            ImageButton EmailBtn = finalConvertView.findViewById(R.id.emailBtn);
            ImageButton WhatsappButton = finalConvertView.findViewById(R.id.btnWhatsapp);

            // Uses a substring match, unlike the exact `switch` in `getGroupView`, so any title
            // containing this phrase uses the second layout.
            if (((DailyCalendarGroup) getGroup(groupPosition)).getTitle().contains("Provincial Programmes")) {
                llFirst.setVisibility(View.GONE);
                llSecond.setVisibility(View.VISIBLE);

                // For entries of type "Engaged" (in any letter case) only type, from and to are
                // shown, and the type row is labelled "Status".
                if (child.getType().equalsIgnoreCase("Engaged")) {
                    ((LinearLayout) (tvTitle.getParent())).setVisibility(View.GONE);
                    ((LinearLayout) (tvStatus.getParent())).setVisibility(View.GONE);
                    ((LinearLayout) (tvLocation.getParent())).setVisibility(View.GONE);
                    llNotEngaged.setVisibility(View.GONE);

                    tvType.setText(child.getType());

                    // The date row shows the entry's from value and the time row shows its to
                    // value.
                    tvDate.setText(child.getFrom());
                    tvTime.setText(child.getTo());

                    tvTypeLabel.setText("Status ");

                } else {
                    // A recycled row may have been collapsed by the Engaged branch, so every part
                    // hidden there is made visible again before the per-field checks run.
                    tvTypeLabel.setText("Type ");
                    ((LinearLayout) (tvTitle.getParent())).setVisibility(View.VISIBLE);
                    ((LinearLayout) (tvType.getParent())).setVisibility(View.VISIBLE);
                    ((LinearLayout) (tvLocation.getParent())).setVisibility(View.VISIBLE);
                    llNotEngaged.setVisibility(View.VISIBLE);
                    tvLabelNotes.setVisibility(View.VISIBLE);
                    tvNotes.setVisibility(View.VISIBLE);

                    tvRemarks.setVisibility(View.VISIBLE);
                    tvLblContactPerson.setVisibility(View.VISIBLE);

                    sepOne.setVisibility(View.VISIBLE);
                    sepTwo.setVisibility(View.VISIBLE);

                    tvLabelRemarks.setGravity(Gravity.LEFT);
                    tvLabelRemarks.setText("Remarks :");

                    ((LinearLayout) (tvType.getParent())).setVisibility((TextUtils.isEmpty(child.getType())) ? View.GONE : View.VISIBLE);
                    ((LinearLayout) (tvStatus.getParent())).setVisibility((TextUtils.isEmpty(child.getStatus())) ? View.GONE : View.VISIBLE);

                    // The literal text "null" is treated as missing, just like an empty value.
                    if ((TextUtils.isEmpty(child.getRemarks())) || (child.getRemarks().equalsIgnoreCase("null"))) {
                        tvRemarks.setVisibility(View.GONE);
                        tvLabelRemarks.setVisibility(View.GONE);
                    } else {
                        tvRemarks.setVisibility(View.VISIBLE);
                        tvLabelRemarks.setVisibility(View.VISIBLE);
                    }

                    tvBishopName.setText(Html.fromHtml(child.getBishop()));
                    tvType.setText(child.getType());

                    tvTitle.setText(Html.fromHtml(child.getTitle()));
                    tvStatus.setText(child.getStatus());
                    tvLocation.setText(Html.fromHtml(child.getLocation()));
                    tvDate.setText(child.getFrom());
                    tvTime.setText(child.getTo());

                    tvContactPerson.setText(Html.fromHtml(child.getContact_person()));

                    // The regex matches one backslash, so every backslash is removed before HTML
                    // parsing; "It\'s" becomes "It's".
                    tvNotes.setText(HtmlCompat.fromHtml(child.getNotes().replaceAll("\\\\", ""), HtmlCompat.FROM_HTML_MODE_COMPACT));
                    tvRemarks.setText(child.getRemarks() == null ? "" : HtmlCompat.fromHtml(child.getRemarks().replaceAll("\\\\", ""), HtmlCompat.FROM_HTML_MODE_COMPACT));
                    // `LinkMovementMethod` makes links in notes and remarks tappable.
                    tvNotes.setMovementMethod(LinkMovementMethod.getInstance());
                    tvRemarks.setMovementMethod(LinkMovementMethod.getInstance());

                    // A missing email or phone dims its buttons to 20% opacity. The click handlers
                    // check the same fields again, so dimmed buttons do nothing when tapped.
                    EmailBtn.setAlpha(TextUtils.isEmpty(child.getContact_person_email()) ? 0.2f : 1.0f);
                    PhoneBtn.setAlpha(TextUtils.isEmpty(child.getContact_person_phone()) ? 0.2f : 1.0f);
                    SmsBtn.setAlpha(TextUtils.isEmpty(child.getContact_person_phone()) ? 0.2f : 1.0f);
                    WhatsappButton.setAlpha(TextUtils.isEmpty(child.getContact_person_phone()) ? 0.2f : 1.0f);
                    SmsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looks the entry up again by position at tap time, using the list
                            // that is current when the tap happens.
                            DailyCalendarChild child = getChild(groupPosition, childPosition);
                            if (!TextUtils.isEmpty(child.getContact_person_phone()))
                                Communication.sms(context, child.getPhoneWithCode(), "");
                        }
                    });
                    PhoneBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DailyCalendarChild child = getChild(groupPosition, childPosition);
                            if (!TextUtils.isEmpty(child.getContact_person_phone()))
                                Communication.call(context, child.getPhoneWithCode());
                        }
                    });
                    EmailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DailyCalendarChild child = getChild(groupPosition, childPosition);
                            if (!TextUtils.isEmpty(child.getContact_person_email()))
                                Communication.mail(context, child.getContact_person_email(), "");
                        }
                    });
                    WhatsappButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DailyCalendarChild child = getChild(groupPosition, childPosition);
                            if (!TextUtils.isEmpty(child.getContact_person_phone()))
                                Communication.whatsapp(context, child.getPhoneWithCode(), "");
                        }
                    });
                }
            } else {

                // Every group whose title does not contain "Provincial Programmes" uses the first
                // layout.
                llFirst.setVisibility(View.VISIBLE);
                llSecond.setVisibility(View.GONE);

                tvTitleFirst.setMovementMethod(LinkMovementMethod.getInstance());
                // `child.getTitle()` is known to be non-null here because of the check at the top
                // of this method.
                tvTitleFirst.setText(HtmlCompat.fromHtml(child.getTitle(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                if (child.getDesc() != null) {
                    // Backslashes are stripped the same way as in notes; a null description clears
                    // any text left over from a recycled row.
                    tvDesc.setText(HtmlCompat.fromHtml(child.getDesc().replaceAll("\\\\", ""), HtmlCompat.FROM_HTML_MODE_COMPACT));
                    tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tvDesc.setText("");
                }

                TextView tvTitleLabel = finalConvertView.findViewById(R.id.tv_lbl_title);
                TextView tvFromLabel = finalConvertView.findViewById(R.id.tv_lbl_from);
                TextView tvToLabel = finalConvertView.findViewById(R.id.tv_lbl_to);

                // "Council Meeting" rows relabel the fields as Agenda, Date and Time, showing
                // `f_date` and `start_time` separately. Other rows pair `f_date` with `start_time`
                // and `date` with `end_time`, joined by a space.
                if (((DailyCalendarGroup) getGroup(groupPosition)).getTitle().contains("Council Meeting")) {
                    tvTitleLabel.setText("Agenda");
                    tvFromLabel.setText("Date");
                    tvToLabel.setText("Time");
                    tvTimeFirst.setText(child.getStart_time());
                    tvDateFirst.setText(child.getF_date());
                } else {
                    tvTitleLabel.setText("Title");
                    tvFromLabel.setText("From");
                    tvToLabel.setText("To");
                    tvTimeFirst.setText(child.getDate() + " " + child.getEnd_time());
                    tvDateFirst.setText(child.getF_date() + " " + child.getStart_time());
                }
            }

        } else {
            // No Entry
            viewNoEntry.setVisibility(View.VISIBLE);
            llFirst.setVisibility(View.GONE);
            llSecond.setVisibility(View.GONE);
        }
        return finalConvertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

}
