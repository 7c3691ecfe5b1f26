/*
 * Adapts the list of AnniversaryCategory groups to an ExpandableListView, with one header row per
 * group and one detail row per Anniversary in its itemDetail. Header rows show the name, the
 * subtitle and up to two photos. Detail rows show text and profile HTML, plus SMS, call, mail and
 * WhatsApp buttons that pass the child's contact data to Communication. Both the button styling
 * and the greeting text depend on the event name in AppConfig.homeEventModel. The list is held by
 * reference, so its contents at draw time decide what appears.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

public class AnniversaryAdapter extends BaseExpandableListAdapter {

    /**
     * Typed as the activity rather than a plain Context; used both to inflate rows and as the
     * launch context for Communication.
     */
    private final AnniversaryActivity context;
    private final ArrayList<AnniversaryCategory> group;
    private final String appColor;

    public AnniversaryAdapter(AnniversaryActivity context,
                              ArrayList<AnniversaryCategory> group, String appColor) {
        this.context = context;
        this.group = group;
        this.appColor = appColor;
    }

    @Override
    public int getGroupCount() {
        // group must be non-null; an empty list gives an empty view.
        return this.group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.group.get(groupPosition).getItemDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.group.get(groupPosition);
    }

    @Override
    public Anniversary getChild(int groupPosition, int childPosition) {
        return this.group.get(groupPosition).getItemDetail().get(childPosition);
    }

    /**
     * Positions serve as ids, and hasStableIds claims they stay fixed. That fits because the
     * activity installs a new adapter for each response instead of editing the list.
     */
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
        final AnniversaryCategory groupObject = (AnniversaryCategory) getGroup(groupPosition);

        // A row is inflated only when none is recycled. A recycled row keeps its earlier state, so
        // each branch below sets every view it touches.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_wedding_anniversary, parent, false);
        }

        View viewMain = convertView.findViewById(R.id.ll_item);
        viewMain.setBackgroundColor(Color.parseColor(appColor));

        TextView groupName = (TextView) convertView.findViewById(R.id.listTitle);
        TextView txtSubTitle = convertView.findViewById(R.id.tv_sub_title);

        // fromHtml(...).toString() drops markup and decodes entities, so "A &amp; B" shows as "A &
        // B".
        groupName.setText(Html.fromHtml(groupObject.getName()).toString());

        txtSubTitle.setText(groupObject.getSubTitle());

        ImageView photo = convertView.findViewById(R.id.iv_profile);
        ImageView w_photo = convertView.findViewById(R.id.iv_profile_female);
        // In the empty case the pending load is cancelled first, so a request started earlier for
        // this recycled view cannot later replace the default image.
        if (!TextUtils.isEmpty(groupObject.getImage_male())) {
            photo.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(groupObject.getImage_male().replaceAll(" ", "%20"))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_profile)
                    .into(photo);
        } else {
            Picasso.with(context).cancelRequest(photo);
            photo.setImageResource(R.drawable.default_profile);
        }


        // The second photo is made visible or gone on every bind, since a recycled row may carry
        // the other state. Unlike the first photo, it is loaded without NO_CACHE.
        if (!TextUtils.isEmpty(groupObject.getImage_female())) {
            w_photo.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(groupObject.getImage_female().replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile)
                    .into(w_photo);
        } else {
            w_photo.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_wedding_anniversary,
                    parent, false);
        }

        final Anniversary anniversary = getChild(groupPosition, childPosition);
        ImageButton btnSms = convertView.findViewById(R.id.smsBtn);
        ImageButton btnPhone = convertView.findViewById(R.id.phoneBtn);
        ImageButton btnMail = convertView.findViewById(R.id.emailBtn);
        ImageButton btnWhatsapp = convertView.findViewById(R.id.btnWhatsapp);
        TextView txtTitle = convertView.findViewById(R.id.tv_name);
        TextView txtHappyLabel = convertView.findViewById(R.id.tv_happy_label);

        // LinkMovementMethod makes links in the profile HTML tappable.
        txtTitle.setMovementMethod(LinkMovementMethod.getInstance());

        txtHappyLabel.setText(Html.fromHtml(anniversary.getText()));

        // For the two death-anniversary event names all four buttons are greyed and disabled. The
        // alpha steps below still dim them further when contact data is missing.
        if (AppConfig.homeEventModel.getName().contains("Member Death Anniversary")) {
            txtHappyLabel.setTextColor(context.getResources().getColor(R.color.black));
            btnSms.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnPhone.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnMail.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnWhatsapp.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnSms.setEnabled(false);
            btnPhone.setEnabled(false);
            btnWhatsapp.setEnabled(false);
            btnMail.setEnabled(false);
        } else if (AppConfig.homeEventModel.getName().contains("Priest Death Anniversary")) {
            txtHappyLabel.setTextColor(context.getResources().getColor(R.color.black));
            btnSms.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnPhone.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnWhatsapp.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnMail.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnSms.setEnabled(false);
            btnPhone.setEnabled(false);
            btnWhatsapp.setEnabled(false);
            btnMail.setEnabled(false);
        }
        // A missing email or phone dims the matching buttons to 20% opacity. They stay clickable,
        // but the click handlers check the value again and do nothing when it is empty.
        if (!TextUtils.isEmpty(anniversary.getEmail())) {
            btnMail.setAlpha(1f);
        } else {
            btnMail.setAlpha(0.2f);
        }
        if (!TextUtils.isEmpty(anniversary.getPhone())) {
            btnPhone.setAlpha(1f);
            btnSms.setAlpha(1f);
        } else {
            btnPhone.setAlpha(0.2f);
            btnSms.setAlpha(0.2f);
        }
        // WhatsApp follows the phone field, as SMS and call do.
        if (!TextUtils.isEmpty(anniversary.getPhone())) {
            btnWhatsapp.setAlpha(1f);
        } else {
            btnWhatsapp.setAlpha(0.2f);
        }

        if (!TextUtils.isEmpty(anniversary.getProfile()))
            txtTitle.setText(Html.fromHtml(anniversary.getProfile()));
        else
            txtTitle.setText("");
        btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child is looked up again at click time from the captured positions, so it
                // reflects the list as it is at that moment.
                final Anniversary anniversary = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(anniversary.getPhone()))
                    Communication.sms(context, anniversary.getPhoneWithCode(), getCommunicationMessage(anniversary)[0]);
            }
        });
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Anniversary anniversary = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(anniversary.getPhone()))
                    Communication.call(context, anniversary.getPhoneWithCode());
            }
        });
        btnMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Anniversary anniversary = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(anniversary.getEmail())) {
                    // Element 1 (the subject) and element 0 (the greeting with signature) are
                    // passed to Communication.mail in that order.
                    String[] communicationMessage = getCommunicationMessage(anniversary);
                    Communication.mail(context, anniversary.getEmail(), communicationMessage[1], communicationMessage[0]);
                }
            }
        });
        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Anniversary anniversary = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(anniversary.getPhone()))
                    Communication.whatsapp(context, anniversary.getPhoneWithCode(), getCommunicationMessage(anniversary)[0]);
            }
        });
        return convertView;
    }

    /**
     * Returns {body, subject}. The event name is tested for Birthday, Anniversary, Feast and
     * Ordination in that order, and the first match wins, so "Member Death Anniversary" gets the
     * anniversary greeting. For a person named X under "Wedding Anniversary", body is "Happy
     * Anniversary to you X" followed by the signature, and subject is "Happy Anniversary to you ".
     * With no match, body is only the signature and subject is empty.
     */
    public String[] getCommunicationMessage(Anniversary anniversary) {
        String message = "";
        String subject = "";
        String[] messages = new String[2];
        String signature = AppController.getInstance().getSignature();
        if (AppConfig.homeEventModel.getName().contains("Birthday")) {
            subject = "Happy Birthday to you ";
            // fromHtml strips markup from the name before it is appended.
            message = "Happy Birthday to you " + Html.fromHtml(anniversary.getName());
        } else if (AppConfig.homeEventModel.getName().contains("Anniversary")) {
            subject = "Happy Anniversary to you ";
            message = "Happy Anniversary to you " + Html.fromHtml(anniversary.getName());
        } else if (AppConfig.homeEventModel.getName().contains("Feast")) {
            subject = "Happy Feast to you ";
            message = "Happy Feast to you " + Html.fromHtml(anniversary.getName());
        } else if (AppConfig.homeEventModel.getName().contains("Ordination")) {
            subject = "Congratulations to you ";
            message = "Congratulations to you " + Html.fromHtml(anniversary.getName());
        }

        // The signature is appended in every case, even when no event name matched.
        messages[0] = message + signature;
        messages[1] = subject;
        return messages;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
