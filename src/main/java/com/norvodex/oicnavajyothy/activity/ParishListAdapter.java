/*
 * Feeds an ExpandableListView with parish categories as groups and each category's Parish entries
 * as children. Each child is drawn in one of three modes, chosen from its flags: a header card of
 * office contact details, a no-entry placeholder, or a priest card with a photo and buttons that
 * pass the contact data to Communication. Group headers are tinted with the app colour given to
 * the constructor. Filtering keeps or drops whole categories by their text, always starting from
 * the constructor's list, and swaps the shown list when results are published.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;
import java.util.List;

public class ParishListAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Activity used for inflater lookup, for Picasso and as the context for the Communication
     * calls.
     */
    private final ParishListActivity context;
    /**
     * Categories currently shown. Each filter result replaces this list, so every position-based
     * method reads from this field.
     */
    private ArrayList<ParishCategory> group;
    /**
     * The same list object that was passed in, kept so each filter pass starts from the full set
     * rather than from an earlier result.
     */
    private final ArrayList<ParishCategory> originalGroup;

    private final ItemFilter itemFilter = new ItemFilter();
    /**
     * Colour string for the group cards. It must be in a form Color.parseColor accepts, such as
     * "#1E88E5", or getGroupView throws IllegalArgumentException.
     */
    private final String appColor;

    public ParishListAdapter(ParishListActivity context, ArrayList<ParishCategory> group, String appColor) {
        this.context = context;
        this.group = group;
        this.originalGroup = group;
        this.appColor = appColor;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return group.get(groupPosition).getParish().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions, so they shift whenever a filter result changes the list.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            // Inflates only when the list has no recycled view to reuse.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_group_parish, parent, false);
        }
        CardView cardView = view.findViewById(R.id.cv_item);
        cardView.setCardBackgroundColor(Color.parseColor(appColor));

        ParishCategory category = (ParishCategory) getGroup(groupPosition);
        TextView lblListHeader = view.findViewById(R.id.listTitle);
        // fromHtml followed by toString turns markup and entities in the title into plain text, so
        // "St. Mary&#39;s" shows as "St. Mary's".
        lblListHeader.setText(Html.fromHtml(category.getTitle()).toString());

        return view;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getParish().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_child_parish, parent, false);
        }
        // A recycled row may last have shown another mode, so each branch below sets the
        // visibility of all three containers explicitly.
        final Parish parish = (Parish) getChild(groupPosition, childPosition);
        CardView cv_header = view.findViewById(R.id.cv_header);
        CardView cv_child = view.findViewById(R.id.cv_child);
        View view_no_entry = view.findViewById(R.id.view_no_entry);
        if (parish.isHeader()) {
            cv_header.setVisibility(View.VISIBLE);
            cv_child.setVisibility(View.GONE);
            view_no_entry.setVisibility(View.GONE);

            TextView tv_address = view.findViewById(R.id.tv_address);
            TextView tv_email = view.findViewById(R.id.tv_email);
            TextView tv_phone = view.findViewById(R.id.tv_phone);
            TextView tv_location = view.findViewById(R.id.tv_location);
            TextView tv_website = view.findViewById(R.id.tv_website);
            TextView tv_province = view.findViewById(R.id.tv_province);

            // Each optional field hides its whole parent row when empty, so a missing detail
            // leaves no blank line; the same pattern repeats for every field below.
            if (TextUtils.isEmpty(parish.getDiocese_name())) {
                ((View) tv_province.getParent()).setVisibility(View.GONE);
            } else {
                tv_province.setText(Html.fromHtml(parish.getDiocese_name()));
                ((View) tv_province.getParent()).setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(parish.getAddress())) {
                ((View) tv_address.getParent()).setVisibility(View.VISIBLE);
                tv_address.setText(parish.getAddress());
            } else {
                ((View) tv_address.getParent()).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(parish.getOff_email())) {
                ((View) tv_email.getParent()).setVisibility(View.VISIBLE);
                tv_email.setText(parish.getOff_email());
            } else {
                ((View) tv_email.getParent()).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(parish.getOff_phone())) {
                ((View) tv_phone.getParent()).setVisibility(View.VISIBLE);
                tv_phone.setText(parish.getOff_phone());
            } else {
                ((View) tv_phone.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(parish.getG_map())) {
                ((View) tv_location.getParent()).setVisibility(View.VISIBLE);
                // The map link is wrapped in an anchor and given LinkMovementMethod so that
                // tapping the text opens the stored URL.
                tv_location.setText(Html.fromHtml("<a href='" + parish.getG_map() + "'>Google Map</a>"));
                tv_location.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ((View) tv_location.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(parish.getP_website())) {
                ((View) tv_website.getParent()).setVisibility(View.VISIBLE);
                tv_website.setText(Html.fromHtml("<a href='" + parish.getP_website() + "'>Website</a>"));
                tv_website.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ((View) tv_website.getParent()).setVisibility(View.GONE);
            }


        } else if (parish.isNo_data()) {
            // Placeholder row; no data from the Parish is read in this mode.
            cv_header.setVisibility(View.GONE);
            view_no_entry.setVisibility(View.VISIBLE);
            cv_child.setVisibility(View.GONE);

        } else {
            cv_header.setVisibility(View.GONE);
            view_no_entry.setVisibility(View.GONE);
            cv_child.setVisibility(View.VISIBLE);

            ImageView iv_profile = view.findViewById(R.id.iv_profile);
            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView tv_designation = view.findViewById(R.id.tv_designation);

            // Name and designation are parsed as HTML, while the address, email and phone fields
            // above are set as raw text.
            tv_name.setText(Html.fromHtml(parish.getPriest_name()));
            tv_designation.setText(Html.fromHtml(parish.getDesignation()));
            if (!TextUtils.isEmpty(parish.getPriest_photo())) {
                iv_profile.setVisibility(View.VISIBLE);
                // Spaces are escaped so the URL loads, e.g. "photos/fr john.jpg" becomes
                // "photos/fr%20john.jpg"; the default image shows until the download finishes.
                Picasso.with(context).load(parish.getPriest_photo().replaceAll(" ", "%20")).placeholder(R.drawable.default_profile).into(iv_profile);
            } else {
                // Cancelling matters on a recycled view: otherwise a load started for an earlier
                // priest could finish later and replace the default image.
                Picasso.with(context).cancelRequest(iv_profile);
                iv_profile.setImageResource(R.drawable.default_profile);
            }

            ImageView iv_sms = view.findViewById(R.id.smsBtn);
            ImageView iv_phone = view.findViewById(R.id.phoneBtn);
            ImageView iv_email = view.findViewById(R.id.emailBtn);
            ImageView iv_whatsapp = view.findViewById(R.id.btnWhatsapp);

            // Buttons with no contact data are dimmed to 20% opacity but stay clickable, which is
            // why each listener below checks the value again.
            iv_email.setAlpha(TextUtils.isEmpty(parish.getEmail()) ? 0.2f : 1f);
            iv_phone.setAlpha(TextUtils.isEmpty(parish.getPhone()) ? 0.2f : 1f);
            iv_sms.setAlpha(TextUtils.isEmpty(parish.getPhone()) ? 0.2f : 1f);
            iv_whatsapp.setAlpha(TextUtils.isEmpty(parish.getPhone()) ? 0.2f : 1f);

            iv_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The emptiness check uses getPhone, while the number handed to Communication
                    // comes from getPhoneWithCode, along with the AppController signature.
                    if (!TextUtils.isEmpty(parish.getPhone())) {
                        Communication.sms(context, parish.getPhoneWithCode(), AppController.getInstance().getSignature());
                    }
                }
            });

            iv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(parish.getPhone())) {
                        Communication.call(context, parish.getPhoneWithCode());
                    }
                }
            });

            iv_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(parish.getEmail())) {
                        Communication.mail(context, parish.getEmail(), AppController.getInstance().getSignature());
                    }
                }
            });

            iv_whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(parish.getPhone())) {
                        Communication.whatsapp(context, parish.getPhoneWithCode(), AppController.getInstance().getSignature());
                    }
                }
            });

        }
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
            // Expects a non-null constraint; lowercasing it makes the match ignore case.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            // Runs on Filter's worker thread and reads only originalGroup, so a search never
            // narrows an earlier result: typing "ma" after "mar" widens the match again.
            final List<ParishCategory> list = originalGroup;

            int count = list.size();
            final ArrayList<ParishCategory> nlist = new ArrayList<ParishCategory>(count);

            ParishCategory filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                // Matching uses ParishCategory.toString, so what can be searched depends on that
                // method. A category is kept or dropped as a whole; its children are not matched
                // one by one.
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
            // Runs on the UI thread. The new list is assigned before notifying so that the redraw
            // reads the filtered categories.
            group = (ArrayList<ParishCategory>) results.values;
            notifyDataSetChanged();
        }

    }

}
