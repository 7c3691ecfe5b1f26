/*
 * Backs an expandable list of family groups: each group row shows a title, date and time, and each
 * child row shows one member with photo, title, designation and contact buttons. Groups come from
 * the WEvent list passed to the constructor, and each group's getEventDetails() list supplies its
 * children, so getChildrenCount and getChild both index into that same list. A child whose image
 * URL is NOT_REAL renders only a members card. That card's button opens FamilyGroupDetailPage with
 * the child's id and the group's username, login and image as extras. Other children wire call,
 * SMS, WhatsApp and mail actions through Communication.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

/**
 * Holds the activity both as the inflater context and as the launcher for the detail page and
 * contact intents; the group list is stored by reference.
 */
public class FamilyGroupAdapter extends BaseExpandableListAdapter {

    private ActivityFamilyGroup context;
    private ArrayList<WEvent> event;

    public FamilyGroupAdapter(ActivityFamilyGroup context, ArrayList<WEvent> event) {
        this.context = context;
        this.event = event;
    }


    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Child positions index into the group's own detail list, so child 2 of group 0 is
        // event.get(0).getEventDetails().get(2).
        return this.event.get(groupPosition).getEventDetails()
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions within a group, so every group reuses ids 0, 1, 2 and so on;
        // this matches hasStableIds() returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parentView) {

        final WEventDetails data = (WEventDetails) getChild(listPosition, expandedListPosition);

        // A fresh row is inflated on every call and convertView is ignored, so visibility, text
        // colour and listeners set for one member never carry into another member's row.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.list_item_rep, null);

        TextView time_title = (TextView) convertView.findViewById(R.id.time_title);
        TextView attachment = (TextView) convertView.findViewById(R.id.attachment);
        // In this list the time title and attachment views of the shared row layout are hidden on
        // every row.
        time_title.setVisibility(View.GONE);
        attachment.setVisibility(View.GONE);

        final TextView titleLbl = convertView.findViewById(R.id.title);
        TextView descEvent = convertView.findViewById(R.id.descEvent);
        TextView email = (TextView) convertView.findViewById(R.id.email);
        TextView time = (TextView) convertView.findViewById(R.id.time);

        CardView cvMembers = (CardView) convertView.findViewById(R.id.cv_members);
        Button seeMembers = (Button) convertView.findViewById(R.id.see_members);

        ImageButton phoneBtn = (ImageButton) convertView.findViewById(R.id.phoneBtn);
        ImageButton btnSms = (ImageButton) convertView.findViewById(R.id.smsBtn);
        ImageButton btnEmail = (ImageButton) convertView.findViewById(R.id.emailBtn);
        ImageButton btnWhatsapp = convertView.findViewById(R.id.btnWhatsapp);
        ImageView profileImage = convertView.findViewById(R.id.iv_profile);


        // The members button is wired on every row, but its card is made visible only in the
        // placeholder branch below. The listener fetches the child again by position and takes
        // username, login and image from the parent group. FamilyGroupDetailPage reads these same
        // four extra keys.
        seeMembers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(FamilyGroupAdapter.this.context, FamilyGroupDetailPage.class);
                WEventDetails eventDetails = (WEventDetails) getChild(listPosition,
                        expandedListPosition);
                i.putExtra("id", eventDetails.getId());
                i.putExtra("username", ((WEvent) getGroup(listPosition)).getUsername());
                i.putExtra("login", ((WEvent) getGroup(listPosition)).getLogin());
                i.putExtra("family_group", ((WEvent) getGroup(listPosition)).getImage());

                FamilyGroupAdapter.this.context.startActivity(i);
            }
        });

        // placeholder entry: only the members card is shown
        if (data.getImageUrl().equalsIgnoreCase("NOT_REAL")) {
            // The NOT_REAL match is case-insensitive, and getImageUrl() must be non-null at this
            // point, since calling equalsIgnoreCase on null throws.
            cvMembers.setVisibility(View.VISIBLE);
            titleLbl.setVisibility(View.GONE);
            descEvent.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            phoneBtn.setVisibility(View.GONE);
            btnSms.setVisibility(View.GONE);
            btnWhatsapp.setVisibility(View.GONE);
            btnEmail.setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);

            convertView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // The address is trimmed only for the pattern test; Communication.mail receives the
            // untrimmed value. A null or non-matching address leaves the mail button at its layout
            // visibility.
            if (data.getEmail() != null && Patterns.EMAIL_ADDRESS.matcher(data.getEmail().trim()).matches()) {
                btnEmail.setVisibility(View.VISIBLE);
                btnEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Communication.mail(context, data.getEmail(), AppController.getInstance().getSignature());
                        // Tapping a contact action recolours the member's title with the same
                        // highlight colour that members with getSelected() true get further down.
                        titleLbl.setTextColor(Color.parseColor("#E14508"));
                    }
                });

            }
            cvMembers.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.getImageUrl())) {
                profileImage.setVisibility(View.VISIBLE);
                // Spaces in the photo URL are percent-encoded first, so "a/my photo.jpg" becomes
                // "a/my%20photo.jpg". NO_CACHE makes Picasso skip its cache and fetch from the
                // network on each bind, and the default profile drawable is shown in the meantime.
                Picasso.with(context).load(data.getImageUrl().replaceAll(" ", "%20")).
                        networkPolicy(NetworkPolicy.NO_CACHE).
                        placeholder(R.drawable.default_profile).
                        into(profileImage);
            } else {
                // A null or empty URL falls back to the bundled default profile image.
                Picasso.with(context)
                        .load(R.drawable.default_profile)
                        .placeholder(R.drawable.default_profile)
                        .into(profileImage);
            }

            // The title is parsed as HTML, and LinkMovementMethod makes any links inside it
            // respond to taps.
            Spanned spannedDescription = Html.fromHtml(data.getTitle());
            titleLbl.setText(spannedDescription);
            titleLbl.setMovementMethod(LinkMovementMethod.getInstance());
            if (data.getSelected()){
                titleLbl.setTextColor(Color.parseColor("#E14508"));
            }
            String phone = data.getPhone();
            // The designation view is touched only when the value is non-empty, and it is then
            // shown in brackets, so Secretary becomes [Secretary].
            if (!TextUtils.isEmpty(data.getDesignation())) {
                TextView designation = convertView.findViewById(R.id.tv_desig);
                designation.setVisibility(View.VISIBLE);
                designation.setText("[" + data.getDesignation() + "]");
            }
            // Call, SMS and WhatsApp buttons appear only when getPhone() matches Android's PHONE
            // pattern, but each action uses getPhoneWithCode() rather than the value that was
            // tested. getPhone() must be non-null here, because matcher() throws on null.
            if (Patterns.PHONE.matcher(phone).matches()) {
                phoneBtn.setVisibility(View.VISIBLE);
                btnSms.setVisibility(View.VISIBLE);
                btnWhatsapp.setVisibility(View.VISIBLE);

                phoneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Communication.call(context,data.getPhoneWithCode());
                        titleLbl.setTextColor(Color.parseColor("#E14508"));
                    }
                });
                btnSms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Communication.sms(context, data.getPhoneWithCode(), AppController.getInstance().getSignature());
                        titleLbl.setTextColor(Color.parseColor("#E14508"));
                    }
                });
                btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String signature = AppController.getInstance().getSignature();
                        String mobile = data.getPhoneWithCode();

                        Communication.whatsapp(context, mobile, signature);
                    }
                });
            }
            titleLbl.setBackgroundColor(Color.TRANSPARENT);
            time.setBackgroundColor(Color.TRANSPARENT);
            descEvent.setBackgroundColor(Color.TRANSPARENT);

            // The description is hidden on real member rows as well, so it never shows in this
            // list.
            descEvent.setVisibility(View.GONE);

            // Empty contact fields dim the related controls to 20% opacity instead of hiding them.
            // An empty phone, which also fails the PHONE check above, dims the time view and the
            // SMS and WhatsApp buttons, while the call button's alpha is left unchanged.
            btnEmail.setAlpha(TextUtils.isEmpty(data.getEmail()) ? 0.2f : 1f);
            time.setAlpha(TextUtils.isEmpty(data.getPhone()) ? 0.2f : 1f);
            btnSms.setAlpha(TextUtils.isEmpty(data.getPhone()) ? 0.2f : 1f);
            btnWhatsapp.setAlpha(TextUtils.isEmpty(data.getPhone()) ? 0.2f : 1f);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the same detail list that getChild indexes.
        return this.event.get(groupPosition).getEventDetails().size();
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Unlike child rows, group rows reuse convertView when one is offered, so every view below
        // is set in both branches of its check, which keeps recycled rows free of stale state.
        WEvent listTitle = (WEvent) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }
        TextView listTitleTextView = (TextView) convertView
                .findViewById(R.id.listTitle);

        // A null family with BOLD keeps the default font and forces bold.
        listTitleTextView.setTypeface(null, Typeface.BOLD);

        // A null title renders as empty text rather than being passed to Html.fromHtml.
        String descData = listTitle.getTitle();
        Spanned spannedDescription = null;
        if (descData != null)
            spannedDescription = Html.fromHtml(descData);
        else
            spannedDescription = Html.fromHtml("");
        listTitleTextView.setText(spannedDescription);

        TextView listEventDate = (TextView) convertView
                .findViewById(R.id.listDate);
        // getEventDate() must be non-null; an empty date hides the date row.
        if (listTitle.getEventDate().length() > 0) {

            Spanned evDate = Html.fromHtml(listTitle.getEventDate());
            listEventDate.setText(evDate);
            listEventDate.setVisibility(View.VISIBLE);
        } else {
            listEventDate.setVisibility(View.GONE);
        }

        TextView listEventTime = (TextView) convertView
                .findViewById(R.id.listTime);
        // The time row uses the same event-date check, so a group that has a time but no date
        // shows neither. The time is set as plain text, unlike the title and date.
        if (listTitle.getEventDate().length() > 0) {

            String evTime = listTitle.getEventTime();
            listEventTime.setText(evTime);
            listEventTime.setVisibility(View.VISIBLE);
        } else {
            listEventTime.setVisibility(View.GONE);
        }


        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        // False tells the list that ids are positional, matching getGroupId and getChildId.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
