/*
 * Feeds an ExpandableListView with priest groups: each PriestCategoryModel is a group row showing
 * its name and photo, and its PriestModel entries are child rows with profile text and four
 * contact buttons (SMS, call, email and the Communication.whatsapp action). The adapter keeps two
 * references to group lists: originalGroup, which is never reassigned, and filteredGroup, which
 * every count and lookup reads. The nested filter builds a new list from originalGroup, swaps it
 * into filteredGroup and tells the list to redraw. Contact actions go through Communication with
 * the number from getPhoneWithCode and the app-wide signature.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;
import java.util.List;

public class PriestAdapter extends BaseExpandableListAdapter implements Filterable {

    private final PriestListActivity context;
    /**
     * Rows currently shown; it starts as the same list as originalGroup and is replaced, not
     * changed in place, by each filter pass.
     */
    private ArrayList<PriestCategoryModel> filteredGroup;
    /**
     * Full data that every filter pass searches, so narrowing the search and then widening it
     * again brings rows back.
     */
    private final ArrayList<PriestCategoryModel> originalGroup;
    /**
     * Color string for group row backgrounds; it must be a form Color.parseColor accepts, such as
     * "#RRGGBB", or getGroupView throws.
     */
    private final String appColor;

    /**
     * One filter instance, returned by every getFilter call.
     */
    private final ItemFilter itemFilter = new ItemFilter();


    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on each group's toString, which
            // PriestCategoryModel returns as its name. An empty query is contained in every
            // string, so it returns every group; "jo" would keep a group named "Fr. John".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<PriestCategoryModel> list = originalGroup;

            int count = list.size();
            final ArrayList<PriestCategoryModel> nlist = new ArrayList<PriestCategoryModel>(count);

            PriestCategoryModel filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.toString().toLowerCase().contains(filterString.toLowerCase())) {
                    nlist.add(filterableString);
                }

            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; the new list replaces filteredGroup as a whole, and
            // notifyDataSetChanged makes the list read counts and views from it again.
            filteredGroup = (ArrayList<PriestCategoryModel>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Both fields start out pointing at the caller's list, so the adapter shows that list directly
     * until a filter runs.
     */
    public PriestAdapter(PriestListActivity context, ArrayList<PriestCategoryModel> event, String appColor) {
        this.context = context;
        this.filteredGroup = event;
        this.originalGroup = event;
        this.appColor = appColor;
    }

    @Override
    public int getGroupCount() {
        return filteredGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes filteredGroup, so positions refer to the current filtered rows, not to the
        // original list.
        return filteredGroup.get(groupPosition).getItemDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return filteredGroup.get(groupPosition);
    }

    @Override
    public PriestModel getChild(int groupPosition, int childPosition) {
        return filteredGroup.get(groupPosition).getItemDetail().get(childPosition);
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

        // Reuses a recycled row when the list passes one; a row is inflated only when there is
        // none to reuse.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_priest, parent, false);
        }
        View v = convertView.findViewById(R.id.ll_item);
        // The background is set again on every bind, so recycled rows also get appColor.
        v.setBackgroundColor(Color.parseColor(appColor));
        PriestCategoryModel group = (PriestCategoryModel) getGroup(groupPosition);

        TextView textView = (TextView) convertView.findViewById(R.id.listTitle);
        // Html.fromHtml followed by toString drops markup, so the title shows plain text: "<b>Fr.
        // A</b>" becomes "Fr. A".
        textView.setText(Html.fromHtml(group.getName()).toString());

        ImageView ivProfile = (ImageView) convertView.findViewById(R.id.iv_profile);
        ImageView ivProfileFemale = (ImageView) convertView.findViewById(R.id.iv_profile_female);

        if (!TextUtils.isEmpty(group.getPriest_photo())) {
            ivProfile.setVisibility(View.VISIBLE);
            // Spaces in the photo URL are encoded as %20 before loading. NO_CACHE skips Picasso's
            // cache lookup and fetches from the network, and the default profile image shows until
            // the load finishes.
            Picasso.with(context).load(group.getPriest_photo().replaceAll(" ", "%20")).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.default_profile).into(ivProfile);
        } else {
            // Cancelling any pending load stops an image meant for this row's previous group from
            // arriving in a recycled row. The main image view is then hidden, and the second image
            // view shows the default picture.
            Picasso.with(context).cancelRequest(ivProfile);
            ivProfile.setVisibility(View.GONE);
            ivProfileFemale.setImageResource(R.drawable.default_profile);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_priest, parent, false);
        }

        // The child is looked up once for binding. Each click listener looks it up again from the
        // captured positions, so it reads filteredGroup as it stands at tap time.
        final PriestModel expandedListText = getChild(groupPosition, childPosition);
        ImageButton smsButton = (ImageButton) convertView.findViewById(R.id.smsBtn);
        ImageButton phoneButton = (ImageButton) convertView.findViewById(R.id.phoneBtn);
        ImageButton emailButton = (ImageButton) convertView.findViewById(R.id.emailBtn);
        ImageButton whatsappButton = (ImageButton) convertView.findViewById(R.id.btnWhatsapp);

        TextView txtListChild = (TextView) convertView.findViewById(R.id.tv_name);
        txtListChild.setMovementMethod(LinkMovementMethod.getInstance());
        // The profile is rendered as HTML, and LinkMovementMethod makes any links in it tappable;
        // a missing profile shows empty text.
        txtListChild.setText(Html.fromHtml(!TextUtils.isEmpty(expandedListText.getProfile()) ? expandedListText.getProfile() : ""));

        // Buttons whose contact value is missing are dimmed to 20% opacity but stay clickable.
        // Their listeners check the same value again and do nothing when it is empty. SMS, call
        // and the whatsapp action all depend on the phone.
        emailButton.setAlpha(TextUtils.isEmpty(expandedListText.getEmail()) ? 0.2f : 1f);
        phoneButton.setAlpha(TextUtils.isEmpty(expandedListText.getPhone()) ? 0.2f : 1f);
        smsButton.setAlpha(TextUtils.isEmpty(expandedListText.getPhone()) ? 0.2f : 1f);
        whatsappButton.setAlpha(!TextUtils.isEmpty(expandedListText.getPhone()) ? 1f : 0.2f);

        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriestModel getChildDetail = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(getChildDetail.getPhone())) {
                    // Sends the phone with its country prefix, while the emptiness check above is
                    // made on the raw phone.
                    Communication.sms(context, getChildDetail.getPhoneWithCode(), AppController.getInstance().getSignature());
                }
            }
        });

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriestModel getChildDetail = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(getChildDetail.getPhone())) {
                    Communication.call(context, getChildDetail.getPhoneWithCode());
                }
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriestModel getChildDetail = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(getChildDetail.getEmail())) {
                    Communication.mail(context, getChildDetail.getEmail(), AppController.getInstance().getSignature());
                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriestModel getChildDetail = getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(getChildDetail.getPhone())) {
                    Communication.whatsapp(context, getChildDetail.getPhoneWithCode(), AppController.getInstance().getSignature());
                }
            }
        });

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

}
