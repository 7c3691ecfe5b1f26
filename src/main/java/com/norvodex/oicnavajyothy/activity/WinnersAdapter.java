/*
 * Backs an expandable list of quiz winners. Each QuizWinner is a group row, and the Family entries
 * from its getMembers list are that row's children. Group rows show the winner text, a first name
 * and an optional family photo over a background painted in appColor. Child rows show a member's
 * name, a congratulation line on the first child only, and four contact buttons dimmed when the
 * matching phone or email is empty. Each button's click handler looks the member up again by
 * position and passes a number or address, plus a message built from the app signature, to
 * Communication. Row views are inflated only when no recycled convertView is supplied.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.graphics.Color;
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

public class WinnersAdapter extends BaseExpandableListAdapter {

    /**
     * The activity serves three roles: source of the layout inflater, Picasso's context, and the
     * context handed to Communication.
     */
    private final QuizInstructionActivity context;
    private final ArrayList<QuizWinner> group;
    /**
     * Parsed with Color.parseColor on every group bind. It must be a color string that method
     * accepts, such as "#RRGGBB", or parseColor throws IllegalArgumentException.
     */
    private final String appColor;

    public WinnersAdapter(QuizInstructionActivity context,
                          ArrayList<QuizWinner> group,
                          String appColor) {
        this.context = context;
        this.group = group;
        this.appColor = appColor;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires getMembers to be non-null for every group, since size() is called on it
        // directly.
        return group.get(groupPosition).getMembers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Family getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getMembers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions. Child ids restart at 0 in every group, so they are unique only
        // within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_winner_family, parent, false);
        }

        // Repainted on every bind because a recycled view comes back with whatever background it
        // had before.
        convertView.findViewById(R.id.ll_outer).setBackgroundColor(Color.parseColor(appColor));
        QuizWinner headerInfo = (QuizWinner) getGroup(groupPosition);
        TextView tv_winner = convertView.findViewById(R.id.tv_winner);
        TextView tv_parish_name = convertView.findViewById(R.id.tv_parish_name);
        TextView listTitle = convertView.findViewById(R.id.listTitle);
        // The parish name line exists in the shared layout but is always hidden here; only the
        // forane adapter fills it.
        tv_parish_name.setVisibility(View.GONE);

        // Html.fromHtml renders any markup in the winner and name strings instead of showing the
        // tags.
        tv_winner.setText(Html.fromHtml(headerInfo.getWinner()));
        listTitle.setText(Html.fromHtml(headerInfo.getFirst_name()));
        ImageView iv_profile = convertView.findViewById(R.id.iv_profile);
        // The photo is fetched only when a URL is present. Spaces are escaped before loading, so
        // "a b.jpg" becomes "a%20b.jpg". The placeholder shows until the load finishes.
        if (!TextUtils.isEmpty(headerInfo.getFamily_photo())) {
            iv_profile.setVisibility(View.VISIBLE);

            Picasso.with(context)
                    .load(headerInfo.getFamily_photo().replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile)
                    .into(iv_profile);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_child_winner_family, parent, false);
        }

        final Family child = getChild(groupPosition, childPosition);
        ImageView iv_Prifile;
        TextView tv_title;
        TextView tv_congrats;
        iv_Prifile = convertView.findViewById(R.id.iv_profile);
        tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_congrats = (TextView) convertView.findViewById(R.id.tv_congrats);

        ImageButton phoneBtn = (ImageButton) convertView.findViewById(R.id.phoneBtn);
        ImageButton smsBtn = (ImageButton) convertView.findViewById(R.id.smsBtn);
        ImageButton emailBtn = (ImageButton) convertView.findViewById(R.id.emailBtn);
        ImageButton btnWhatsApp = (ImageButton) convertView.findViewById(R.id.btnWhatsapp);

        // Dimming to 0.2 alpha is only a visual cue. The buttons stay clickable, which is why
        // every click handler below checks for an empty value again.
        emailBtn.setAlpha(TextUtils.isEmpty(child.getEmail())?0.2F:1F);
        phoneBtn.setAlpha(TextUtils.isEmpty(child.getPhone())?0.2F:1F);
        smsBtn.setAlpha(TextUtils.isEmpty(child.getPhone())?0.2F:1F);
        btnWhatsApp.setAlpha(TextUtils.isEmpty(child.getPhone())?0.2F:1F);

        tv_title.setText(Html.fromHtml(child.getFirst_name()));

        // Only the first child of each group shows the congratulation text, and its profile image
        // is hidden. Every later child shows the image instead.
        if (childPosition == 0) {
            tv_congrats.setVisibility(View.VISIBLE);
            iv_Prifile.setVisibility(View.GONE);
            tv_congrats.setText(Html.fromHtml(child.getCongrats()));
        } else {
            tv_congrats.setVisibility(View.GONE);
            iv_Prifile.setVisibility(View.VISIBLE);
        }
        // The member photo is requested whenever it is set, including for the first child, whose
        // image view was just hidden.
        if (!TextUtils.isEmpty(child.getMember_photo()))
            Picasso.with(context)
                    .load(child.getMember_photo())
                    .placeholder(R.drawable.default_profile)
                    .into(iv_Prifile);

        // The handler fetches the member again from the captured group and child positions when
        // clicked, so it reads the list as it stands at click time. An empty phone makes the click
        // do nothing.
        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Family child = getChild(groupPosition, childPosition);
                String message;
                if (!TextUtils.isEmpty(child.getPhone())) {
                    // "Congratulations" is joined directly to the signature; no space or line
                    // break is added here.
                    message = "Congratulations" + AppController.getInstance().getSignature();
                    Communication.sms(context, child.getPhoneWithCode(), message);
                }
            }
        });
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Family child = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(child.getPhone())) {
                    // Dials the number as Family's getPhoneWithCode returns it. getPhone is used
                    // only for the emptiness check.
                    Communication.call(context, child.getPhoneWithCode());
                }
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Family child = getChild(groupPosition, childPosition);
                String message;
                if (!TextUtils.isEmpty(child.getEmail())) {
                    message = "Congratulations" + AppController.getInstance().getSignature();
                    // Email uses the bare address from getEmail; no country code is involved.
                    Communication.mail(context, child.getEmail(), message);
                }
            }
        });
        btnWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Family child = getChild(groupPosition, childPosition);
                String message;
                if (!TextUtils.isEmpty(child.getPhone())) {
                    message = "Congratulations" + AppController.getInstance().getSignature();
                    // WhatsApp reuses the same phone check, coded number and message as the SMS
                    // button.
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
