/*
 * Binds PresentFormerCategoryModel headers and their PresentFormerModel details to an
 * ExpandableListView. Each group row shows a name, designation and photo on an appColor
 * background, and each child row shows dates, an HTML profile and contact buttons. The activity
 * builds every header with one child and measures these same views in setListViewHeight, so layout
 * changes here change the list heights it computes. The contact buttons pass the child's phone or
 * email to Communication together with the app signature.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

public class PresentFormerAdapter extends BaseExpandableListAdapter {
    /**
     * The header list as passed in by the activity, stored as the same reference. Positions in it
     * are the group positions of the list.
     */
    private final ArrayList<PresentFormerCategoryModel> group;
    private final PresentFormerActivity context;
    private final String appColor;

    /**
     * appColor must be a string Color.parseColor accepts, because it is parsed on every group
     * bind.
     */
    public PresentFormerAdapter(PresentFormerActivity context, ArrayList<PresentFormerCategoryModel> group, String appColor) {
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
        return group.get(groupPosition).getItemDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public PresentFormerModel getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getItemDetail().get(childPosition);
    }

    /**
     * Ids are just positions and hasStableIds reports true, so an id stays correct only while the
     * list contents do not change order.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // A recycled row is reused as is, so every field below must be set on each bind to avoid
        // showing the previous person's data.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.list_group_present_former, parent,
                    false);
        }

        // Color.parseColor throws IllegalArgumentException for an unparsable string, so a bad
        // appColor fails the bind.
        view.findViewById(R.id.ll_item).setBackgroundColor(Color.parseColor(appColor));

        PresentFormerCategoryModel headerModel = (PresentFormerCategoryModel) getGroup(groupPosition);

        TextView tvName = (TextView) view.findViewById(R.id.listTitle);
        TextView tvDesignation = view.findViewById(R.id.tv_designation);

        // fromHtml followed by toString decodes entities and drops tags, so "A &amp; B" displays
        // as "A & B".
        tvName.setText(Html.fromHtml(headerModel.getName()).toString());
        tvDesignation.setText(headerModel.getDesignation());

        ImageView ivProfile = view.findViewById(R.id.iv_profile);
        if (!TextUtils.isEmpty(headerModel.getImage())) {
            ivProfile.setVisibility(View.VISIBLE);
            // Spaces in the photo URL are encoded before loading. NO_CACHE makes Picasso skip its
            // cache and reload from the network on each bind, showing the default profile image
            // until the load finishes.
            Picasso.with(context).load(headerModel.getImage().replaceAll(" ", "%20")).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.default_profile).into(ivProfile);
        } else {
            ivProfile.setImageResource(R.drawable.default_profile);
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater
                    .inflate(R.layout.list_present_former, parent, false);
        }

        // The detail row's data is read fresh each time from the header at groupPosition.
        final PresentFormerModel detailInfo = getChild(groupPosition, childPosition);

        ImageButton sms = convertView.findViewById(R.id.smsBtn);
        ImageButton call = convertView.findViewById(R.id.phoneBtn);
        ImageButton mail = convertView.findViewById(R.id.emailBtn);
        ImageButton whatsapp = convertView.findViewById(R.id.btnWhatsapp);

        TextView tvFrom = convertView.findViewById(R.id.tv_from);
        TextView tvTo = convertView.findViewById(R.id.tv_to);
        TextView tvRip = convertView.findViewById(R.id.tv_rip);

        LinearLayout llActions = convertView.findViewById(R.id.ll_actions);
        TextView viewProfile = convertView.findViewById(R.id.tv_view_profile);
        // The profile text is rendered as HTML, and LinkMovementMethod makes any links in it
        // clickable.
        viewProfile.setText(Html.fromHtml(detailInfo.getPriest_profile()));
        viewProfile.setMovementMethod(LinkMovementMethod.getInstance());

        tvFrom.setText(detailInfo.getFrom_date());
        tvTo.setText(detailInfo.getTo_date());
        // Any non-empty status marks the row: tvRip is shown and the contact actions are hidden.
        // INVISIBLE keeps their space, so the row height is the same either way.
        if (TextUtils.isEmpty(detailInfo.getStatus())) {
            tvRip.setVisibility(View.INVISIBLE);
            llActions.setVisibility(View.VISIBLE);
        } else {
            tvRip.setVisibility(View.VISIBLE);
            llActions.setVisibility(View.INVISIBLE);
        }

        // Missing contact data only dims a button to 0.2 alpha. The button stays clickable, and
        // its listener then does nothing.
        mail.setAlpha(TextUtils.isEmpty(detailInfo.getEmail()) ? 0.2f : 1f);
        call.setAlpha(TextUtils.isEmpty(detailInfo.getPhone()) ? 0.2f : 1f);
        sms.setAlpha(TextUtils.isEmpty(detailInfo.getPhone()) ? 0.2f : 1f);
        whatsapp.setAlpha(TextUtils.isEmpty(detailInfo.getPhone()) ? 0.2f : 1f);

        // Listeners are rebound on every bind and capture this bind's positions, so a recycled
        // view acts on its current row. Emptiness is checked on getPhone, while the number
        // actually passed on is getPhoneWithCode.
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PresentFormerModel clickedDetail = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(clickedDetail.getPhone())) {
                    Communication.sms(context, clickedDetail.getPhoneWithCode(), AppController.getInstance().getSignature());
                }
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PresentFormerModel clickedDetail = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(clickedDetail.getPhone())) {
                    Communication.call(context, clickedDetail.getPhoneWithCode());
                }
            }
        });

        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PresentFormerModel clickedDetail = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(clickedDetail.getEmail())) {
                    Communication.mail(context, clickedDetail.getEmail(), AppController.getInstance().getSignature());
                }
            }
        });

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PresentFormerModel clickedDetail = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(clickedDetail.getPhone())) {
                    Communication.whatsapp(context, clickedDetail.getPhoneWithCode(), AppController.getInstance().getSignature());
                }
            }
        });

        return convertView;

    }

    /**
     * Child rows are selectable, so taps reach the list as child clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
