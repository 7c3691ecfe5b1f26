/*
 * Builds the expandable list of people with an event on the chosen day, where each group is one
 * person and its single child holds that person's greeting text and contact buttons. The wording
 * depends on AppConfig.homeEventModel's name: "Seminarians" adds a diocese line and a designation,
 * and Birthday, Anniversary, Feast or Ordination selects the greeting. getCommunicationMessage
 * builds that greeting for SMS, WhatsApp and mail. The adapter reads the activity's shared list
 * directly on every call.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

public class ReligiousBirthdayAdapter extends BaseExpandableListAdapter {

    private final ReligiousBirthdayActivity context;
    private final ArrayList<ReligiousCategory> group;
    private final String appColor;

    public ReligiousBirthdayAdapter(ReligiousBirthdayActivity context, ArrayList<ReligiousCategory> list, String appColor) {
        this.context = context;
        this.group = list;
        this.appColor = appColor;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The activity gives each category a one-element sublist, so this always returns 1 for
        // lists built there.
        return group.get(groupPosition).getReligious().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getReligious().get(childPosition);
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

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(
                    R.layout.list_group_religious_birthday, parent,
                    false);
        }
        // appColor must be a colour string Color.parseColor can read, or binding the row throws.
        convertView.findViewById(R.id.ll_item).setBackgroundColor(Color.parseColor(appColor));
        ReligiousCategory item = (ReligiousCategory) getGroup(groupPosition);
        TextView lblListHeader = convertView
                .findViewById(R.id.listTitle);

        TextView tvDesc = convertView
                .findViewById(R.id.tv_description);

        // For seminarian events the header also shows the designation in brackets, and the
        // description line shows "diocese, location, country".
        if (AppConfig.homeEventModel.getName().contains("Seminarians")) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(String.format("%s, %s, %s", item.getDiocese_name(), item.getD_location(), item.getCountry()));
            lblListHeader.setText(Html.fromHtml(String.format("%s [%s]", item.getM_name(), item.getM_desig())).toString());
        } else
            lblListHeader.setText(Html.fromHtml(item.getM_name()).toString());
        ImageView ivProfile = convertView.findViewById(R.id.iv_profile);
        // When there is no photo, any pending Picasso load for this recycled ImageView is
        // cancelled so that an earlier row's image cannot arrive later and reappear.
        if (!TextUtils.isEmpty(item.getC_photo())) {
            ivProfile.setVisibility(View.VISIBLE);
            Picasso.with(context).load(item.getC_photo().replaceAll(" ", "%20")).placeholder(R.drawable.default_profile).into(ivProfile);
        } else {
            Picasso.with(context).cancelRequest(ivProfile);
            ivProfile.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(
                    R.layout.list_item_religious_birthday, parent,
                    false);
        }

        final Religious model = (Religious) getChild(
                groupPosition, childPosition);

        ImageButton smsBtn = (ImageButton) convertView
                .findViewById(R.id.smsBtn);
        ImageButton phoneBtn = (ImageButton) convertView
                .findViewById(R.id.phoneBtn);
        ImageButton emailBtn = (ImageButton) convertView
                .findViewById(R.id.emailBtn);
        ImageButton btnWhatsapp = convertView.findViewById(R.id.btnWhatsapp);

        TextView tvName = (TextView) convertView
                .findViewById(R.id.tv_name);
        TextView tvLabel = convertView
                .findViewById(R.id.tv_happy_label);
        // The greeting label shows the record's text field as it is, without HTML conversion.
        tvLabel.setText(model.getText());

        // Missing email or phone dims the matching buttons to 20% opacity; the click handlers
        // check the same fields again and do nothing when they are empty.
        emailBtn.setAlpha(TextUtils.isEmpty(model.getM_email()) ? 0.2f : 1);
        phoneBtn.setAlpha(TextUtils.isEmpty(model.getM_phone()) ? 0.2f : 1);
        smsBtn.setAlpha(TextUtils.isEmpty(model.getM_phone()) ? 0.2f : 1);
        btnWhatsapp.setAlpha(TextUtils.isEmpty(model.getM_phone()) ? 0.2f : 1);

        if (AppConfig.homeEventModel.getName().contains("Seminarians")) {
            tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
            tvName.setText("Contact");
        } else {
            // LinkMovementMethod makes links in the c_home HTML tappable; without it the spans
            // would show but not respond to taps.
            tvName.setMovementMethod(LinkMovementMethod.getInstance());
            tvName.setText(Html.fromHtml(model.getC_home()));
        }

        // The lambdas fetch the child again when tapped, so they act on whatever record sits at
        // this position in the shared list at that moment.
        smsBtn.setOnClickListener(v -> {
            final Religious religious = (Religious) getChild(
                    groupPosition, childPosition);
            if (!TextUtils.isEmpty(((Religious) getChild(
                    groupPosition, childPosition)).getM_phone())) {
                String[] message = getCommunicationMessage(religious);
                Communication.sms(context, religious.getPhoneWithCode(), message[0]);
            }
        });

        phoneBtn.setOnClickListener(v -> {
            final Religious religious = (Religious) getChild(
                    groupPosition, childPosition);
            if (!TextUtils.isEmpty(((Religious) getChild(
                    groupPosition, childPosition)).getM_phone())) {
                Communication.call(context, religious.getPhoneWithCode());
            }
        });

        emailBtn.setOnClickListener(v -> {
            final Religious religious = (Religious) getChild(
                    groupPosition, childPosition);
            if (!TextUtils.isEmpty(((Religious) getChild(
                    groupPosition, childPosition)).getM_email())) {
                String messages[] = getCommunicationMessage(religious);
                // The mail helper receives the bare greeting and the greeting with the signature
                // as separate arguments, while SMS and WhatsApp get only the signed text.
                Communication.mail(context, religious.getM_email(),messages[1], messages[0]);
            }
        });

        btnWhatsapp.setOnClickListener(v -> {
            final Religious religious = (Religious) getChild(
                    groupPosition, childPosition);
            if (!TextUtils.isEmpty(religious.getM_phone())) {
                Communication.whatsapp(context, religious.getPhoneWithCode(), getCommunicationMessage(religious)[0]);
            }
        });

        return convertView;
    }

    /**
     * Returns a two-element array: index 0 holds the greeting plus the app signature, and index 1
     * holds the greeting alone.
     */
    public String[] getCommunicationMessage(Religious religious) {
        String signature = AppController.getInstance().getSignature();
        String wish = "";
        // The first matching keyword wins, so an event name containing both "Birthday" and "Feast"
        // uses the birthday wording. A name matching none of the keywords leaves the greeting
        // empty, so index 0 is just the signature.
        if (AppConfig.homeEventModel.getName().contains("Birthday")) {
            // Html.fromHtml returns a Spanned value that is joined as plain text, so entities in
            // the name are decoded and tags are dropped.
            wish = "Happy Birthday " + Html.fromHtml(religious.getM_name());
        } else if (AppConfig.homeEventModel.getName().contains("Anniversary")) {
            wish = "Happy Anniversary " + Html.fromHtml(religious.getM_name());
        } else if (AppConfig.homeEventModel.getName().contains("Feast")) {
            wish = "Happy Feast " + Html.fromHtml(religious.getM_name());
        } else if (AppConfig.homeEventModel.getName().contains("Ordination")) {
            wish = "Congratulations " + Html.fromHtml(religious.getM_name());
        }

        String[] message = new String[2];
        message[0] = wish + signature;
        message[1] = wish;
        return message;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
