/*
 * Feeds an expandable list where each group is a ReligiousCategory, shown by its c_home text, and
 * each child is one Religious member, shown with name, designation, photo and contact buttons. The
 * adapter keeps two list references: originalGroup is the full list, and group is the list
 * currently shown. ItemFilter always searches originalGroup and keeps any category whose text or
 * any member name contains the query, ignoring case. publishResults then swaps group and refreshes
 * the view. The call, SMS, email and WhatsApp buttons pass the member's phone with code, or email,
 * to Communication together with the app signature.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;
import java.util.List;

public class CongregationListAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * The activity itself is kept rather than a plain Context because getGroupView reads its
     * appColor.
     */
    private final CongregationListActivity context;
    /**
     * Replaced by publishResults after each filter run, so every count and lookup below reflects
     * the current filter.
     */
    private ArrayList<ReligiousCategory> group;
    /**
     * Full list used as the source of every filter run, so narrowing the query never loses
     * categories that an earlier query removed.
     */
    private final ArrayList<ReligiousCategory> originalGroup;
    private final ItemFilter itemFilter = new ItemFilter();

    public CongregationListAdapter(CongregationListActivity context, ArrayList<ReligiousCategory> list) {
        this.context = context;
        this.group = list;
        // Both fields point at the same list passed in; no copy is made, so changes the caller
        // makes to that list show through here.
        this.originalGroup = list;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Religious> religious = group.get(groupPosition).getReligious();
        // A category whose member list is null counts as having zero children, so it still shows
        // as an empty group instead of failing.
        return religious == null ? 0 : religious.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this does not guard a null member list; it works because the
        // list view asks only for positions below that count.
        return group.get(groupPosition).getReligious().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a child's id is unique only within its own group.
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
        // Inflates a new row only when the list gives no view to reuse; otherwise the recycled
        // view is filled again.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_group_parish, parent, false);
        }
        CardView cardView = view.findViewById(R.id.cv_item);
        // Color.parseColor throws IllegalArgumentException when appColor is not a valid color
        // string, for example an empty one.
        cardView.setCardBackgroundColor(Color.parseColor(context.appColor));
        ReligiousCategory category = (ReligiousCategory) getGroup(groupPosition);
        TextView lblListHeader = view.findViewById(R.id.listTitle);
        // Html.fromHtml followed by toString removes markup, so the header shows only the plain
        // text of c_home.
        lblListHeader.setText(Html.fromHtml(category.getC_home()).toString());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_staf, parent, false);
        }
        final Religious model = (Religious) getChild(groupPosition, childPosition);

        TextView title = view.findViewById(R.id.title);
        TextView tvDesignation = view.findViewById(R.id.tv_degisnation);
        // Unlike the header, the name keeps its Html styling because the Spanned result is set
        // directly.
        title.setText(Html.fromHtml(model.getM_name()));
        tvDesignation.setText(model.getM_desig());
        // The designation line is removed from the layout when it is empty, so the name row closes
        // up instead of leaving a blank line.
        tvDesignation.setVisibility(TextUtils.isEmpty(model.getM_desig()) ? View.GONE : View.VISIBLE);

        ImageView ivProfile = view.findViewById(R.id.iv_profile);
        if (!TextUtils.isEmpty(model.getC_photo())) {
            // Spaces in the photo URL are replaced with %20 before loading; the default profile
            // image shows while Picasso loads.
            Picasso.with(context).load(model.getC_photo().replaceAll(" ", "%20")).placeholder(R.drawable.default_profile).into(ivProfile);
        } else {
            // Set explicitly because row views are reused: without this, a member with no photo
            // would keep the previous row's picture.
            ivProfile.setImageResource(R.drawable.default_profile);
        }

        ImageView smsBtn = view.findViewById(R.id.smsBtn);
        ImageView phoneBtn = view.findViewById(R.id.phoneBtn);
        ImageView emailBtn = view.findViewById(R.id.emailBtn);
        ImageView btnWhatsapp = view.findViewById(R.id.btnWhatsapp);

        // Buttons with no matching contact data are dimmed to 0.2 alpha but keep their listeners;
        // each listener checks again and does nothing on an empty value.
        emailBtn.setAlpha(TextUtils.isEmpty(model.getM_email()) ? 0.2f : 1f);
        phoneBtn.setAlpha(TextUtils.isEmpty(model.getM_phone()) ? 0.2f : 1f);
        smsBtn.setAlpha(TextUtils.isEmpty(model.getM_phone()) ? 0.2f : 1f);
        btnWhatsapp.setAlpha(TextUtils.isEmpty(model.getM_phone()) ? 0.2f : 1f);

        // The emptiness check uses the raw phone, but the number sent out is getPhoneWithCode,
        // which adds the country code.
        smsBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(model.getM_phone())) {
                Communication.sms(context, model.getPhoneWithCode(), AppController.getInstance().getSignature());
            }
        });
        phoneBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(model.getM_phone())) {
                Communication.call(context, model.getPhoneWithCode());
            }
        });
        emailBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(model.getM_email())) {
                Communication.mail(context, model.getM_email(), AppController.getInstance().getSignature());
            }
        });
        btnWhatsapp.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(model.getM_phone())) {
                Communication.whatsapp(context, model.getPhoneWithCode(), AppController.getInstance().getSignature());
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both sides makes the match case-insensitive; an empty query is contained
            // in every string, so every category comes back.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            final List<ReligiousCategory> list = originalGroup;

            int count = list.size();
            final ArrayList<ReligiousCategory> nlist = new ArrayList<ReligiousCategory>(count);

            for (int i = 0; i < count; i++) {
                ReligiousCategory category = list.get(i);
                // The category's toString is checked first; the member loop below only runs while
                // no match has been found and stops at the first matching name.
                boolean found = category.toString().toLowerCase().contains(filterString);
                for (int j = 0; !found && category.getReligious() != null && j < category.getReligious().size(); j++) {
                    String name = category.getReligious().get(j).getM_name();
                    found = name != null && name.toLowerCase().contains(filterString);
                }
                // A matching category is kept whole, with all its members: the query jo matching a
                // member John keeps that category and every other member in it.
                if (found) {
                    nlist.add(category);
                }
            }

            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs this on the UI thread, so replacing the shown list and notifying the
            // view here is where the list visibly changes.
            group = (ArrayList<ReligiousCategory>) results.values;
            notifyDataSetChanged();
        }
    }
}
