/*
 * Backs an expandable list of monthly quiz results. Each QuizWinnerMonthly is a group row, and the
 * QuizWinnerMonthly entries from its getWinners list are that row's children. Group rows show the
 * winner text, parish name, parish location and an optional priest image. Each child row shows a
 * single title line and four contact buttons driven by the parish phone and parish email. Click
 * handlers look the child up again by position and pass the coded phone or the email, with a
 * message built from the app signature, to Communication. Unlike WinnersAdapter, this adapter
 * takes no appColor and leaves the group background as inflated.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

public class WinnersForaneAdapter extends BaseExpandableListAdapter {

    /**
     * The activity supplies the inflater, Picasso's context and the context handed to
     * Communication.
     */
    private QuizInstructionActivity context;
    private ArrayList<QuizWinnerMonthly> group;

    public WinnersForaneAdapter(QuizInstructionActivity context, ArrayList<QuizWinnerMonthly> group) {
        this.context = context;
        this.group = group;

    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires getWinners to be non-null for every group entry.
        return group.get(groupPosition).getWinners().size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public QuizWinnerMonthly getChild(int groupPosition, int childPosition) {
        // Children have the same type as their group and come from the group's own winners list.
        return group.get(groupPosition).getWinners().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so child ids restart at 0 in each group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses the group layout from WinnersAdapter, but here the parish name line is filled
            // rather than hidden.
            convertView = infalInflater.inflate(R.layout.list_group_winner_family, parent, false);
        }
        QuizWinnerMonthly headerInfo = (QuizWinnerMonthly) getGroup(groupPosition);
        TextView tv_winner = convertView.findViewById(R.id.tv_winner);
        TextView tv_parish_name = convertView.findViewById(R.id.tv_parish_name);
        TextView listTitle = convertView.findViewById(R.id.listTitle);

        tv_winner.setText(Html.fromHtml(headerInfo.getWinner()));
        tv_parish_name.setText(Html.fromHtml(headerInfo.getParish_name()));
        // The bold title slot shows the parish location, and the separate parish line shows the
        // parish name.
        listTitle.setText(Html.fromHtml(headerInfo.getParish_location()));
        ImageView iv_profile = convertView.findViewById(R.id.iv_profile);
        // The priest image is loaded only when its URL is non-empty, with spaces escaped as %20,
        // so "a b.jpg" becomes "a%20b.jpg".
        if (!TextUtils.isEmpty(headerInfo.getPriest_image())) {
            iv_profile.setVisibility(View.VISIBLE);

            Picasso.with(context)
                    .load(headerInfo.getPriest_image().replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile)
                    .into(iv_profile);
        }


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses a forane-specific child layout that has no name or profile views, only the
            // congratulation text and the buttons.
            convertView = inflater.inflate(R.layout.item_child_winner_family_forane, parent, false);
        }

        final QuizWinnerMonthly child = getChild(groupPosition, childPosition);
        TextView tv_congrats;

        tv_congrats = (TextView) convertView.findViewById(R.id.tv_congrats);

        ImageButton phoneBtn = (ImageButton) convertView.findViewById(R.id.phoneBtn);
        ImageButton smsBtn = (ImageButton) convertView.findViewById(R.id.smsBtn);
        ImageButton emailBtn = (ImageButton) convertView.findViewById(R.id.emailBtn);
        ImageButton btnWhatsApp = (ImageButton) convertView.findViewById(R.id.btnWhatsapp);

        // Alpha only dims the buttons; they still receive clicks, so each handler repeats the
        // emptiness check.
        emailBtn.setAlpha(TextUtils.isEmpty(child.getParish_email()) ? 0.2F : 1F);
        phoneBtn.setAlpha(TextUtils.isEmpty(child.getParish_phone()) ? 0.2F : 1F);
        smsBtn.setAlpha(TextUtils.isEmpty(child.getParish_phone()) ? 0.2F : 1F);
        btnWhatsApp.setAlpha(TextUtils.isEmpty(child.getParish_phone())?0.2F:1F);

        // Every child shows its title1 text. There is no first-child special case as in
        // WinnersAdapter.
        tv_congrats.setText(Html.fromHtml(child.getTitle1()));
        tv_congrats.setVisibility(View.VISIBLE);

        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the child again by its captured positions at click time. A missing
                // parish phone leaves the click without effect.
                QuizWinnerMonthly child = getChild(groupPosition, childPosition);
                String message;
                if (!TextUtils.isEmpty(child.getParish_phone())) {
                    message = "Congratulations" + AppController.getInstance().getSignature();
                    // Sends to the number from getPhoneWithCode; getParish_phone is used only to
                    // decide whether to send.
                    Communication.sms(context, child.getPhoneWithCode(), message);
                }
            }
        });
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuizWinnerMonthly child = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(child.getParish_phone())) {
                    Communication.call(context, child.getPhoneWithCode());
                }
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuizWinnerMonthly child = getChild(groupPosition, childPosition);
                String message;
                if (!TextUtils.isEmpty(child.getParish_email())) {
                    message = "Congratulations" + AppController.getInstance().getSignature();
                    // Email goes to the parish email, with "Congratulations" joined directly to
                    // the signature.
                    Communication.mail(context, child.getParish_email(), message);
                }
            }
        });
        btnWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuizWinnerMonthly child = getChild(groupPosition, childPosition);
                String message;
                if (!TextUtils.isEmpty(child.getParish_phone())) {
                    message = "Congratulations" + AppController.getInstance().getSignature();
                    Communication.whatsapp(context, child.getPhoneWithCode(), message);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
