/*
 * Backs an expandable list in which each group is a ParishCategory and each child is a Parish row.
 * The row's flags pick one of four sections within one shared child layout: action buttons, a
 * contact header, a no-data placeholder or a member card. Counts and lookups all read the current
 * group list, which starts as the same list as originalGroup. ItemFilter builds a narrowed copy
 * from originalGroup and swaps it into group, so filtering drops whole categories and can always
 * be undone. Button taps build URLs from username and the row's diocese id, then launch other
 * activities from the owning ProvinceListActivity.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListAdapter extends BaseExpandableListAdapter implements Filterable {
    private final ProvinceListActivity context;
    private final String username;
    /**
     * One filter instance is reused for every search, and each run starts again from
     * originalGroup.
     */
    private final ItemFilter itemFilter = new ItemFilter();
    private final String appColor;
    private ArrayList<ParishCategory> group;
    /**
     * Never reassigned, so it keeps the unfiltered list while group changes with each search.
     */
    private final ArrayList<ParishCategory> originalGroup;

    public ProvinceListAdapter(ProvinceListActivity context, ArrayList<ParishCategory> group,String username, String appColor) {
        super();
        this.context = context;
        this.group = group;
        // Both fields point at the caller's list, and publishResults later replaces only group.
        this.originalGroup = group;
        this.username= username;
        this.appColor = appColor;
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
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // Every child kind shares the list_child_province layout, so a recycled view may come from
        // any kind. Each branch below must therefore set the visibility of all four sections.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_child_province, parent, false);
        }
        Parish parish = (Parish) getChild(groupPosition, childPosition);
        CardView cvHeader = (CardView) view.findViewById(R.id.cv_header);
        CardView cvChild = (CardView) view.findViewById(R.id.cv_child);
        LinearLayout llActions = (LinearLayout) view.findViewById(R.id.ll_actions);
        Button btnMembers = (Button) view.findViewById(R.id.btn_members);
        Button btnDeparted = (Button) view.findViewById(R.id.btn_departed);
        Button btnCommunity = (Button) view.findViewById(R.id.btn_community);
        Button btnInstitutions = (Button) view.findViewById(R.id.btn_institutions);
        Button btnSeminarians = (Button) view.findViewById(R.id.btn_seminarians);
        // Listeners are reset on every bind because views are recycled. Each one re-reads its
        // child when tapped rather than holding the Parish bound here.
        btnMembers.setOnClickListener(v -> {
            Intent intent = new Intent(context, PriestListActivity.class);
            Bundle b = new Bundle();
            String diocese = ((Parish) getChild(groupPosition, childPosition)).getDiocese_id();
            // The template is filled with username and then the diocese id, in that order. The
            // next four buttons follow the same pattern, differing only in template and target
            // activity.
            String url = String.format(AppConfig.PRIEST_LIST, username,diocese);
            b.putString("url", url);
            intent.putExtras(b);
            context.startActivity(intent);
        });
        btnDeparted.setOnClickListener(v -> {
            Intent intent = new Intent(context, DepartedActivity.class);
            Bundle b = new Bundle();
            String diocese = ((Parish) getChild(groupPosition, childPosition)).getDiocese_id();
            String url = String.format(AppConfig.DEPARTED, username,diocese);
            b.putString("url", url);
            intent.putExtras(b);
            context.startActivity(intent);
        });
        btnCommunity.setOnClickListener(v -> {
            Intent intent = new Intent(context, ParishListActivity.class);
            Bundle b = new Bundle();
            String diocese = ((Parish) getChild(groupPosition, childPosition)).getDiocese_id();
            String url = String.format(AppConfig.PARISH_LIST, username,diocese);
            b.putString("url", url);
            intent.putExtras(b);
            context.startActivity(intent);
        });
        btnInstitutions.setOnClickListener(v -> {
            Intent intent = new Intent(context, ParishListActivity.class);
            Bundle b = new Bundle();
            String diocese = ((Parish) getChild(groupPosition, childPosition)).getDiocese_id();
            String url = String.format(AppConfig.DIOCESE_INSTITUTIONS, username,diocese);
            b.putString("url", url);
            intent.putExtras(b);
            context.startActivity(intent);
        });
        btnSeminarians.setOnClickListener(v -> {
            Intent intent = new Intent(context, MainActivity.class);
            Bundle b = new Bundle();
            String diocese = ((Parish) getChild(groupPosition, childPosition)).getDiocese_id();
            String url = String.format(AppConfig.SEMINARIANS_LIST, username,diocese);
            b.putString("url", url);
            intent.putExtras(b);
            context.startActivity(intent);
        });
        View viewNoEntry = view.findViewById(R.id.view_no_entry);
        // Flags are checked in this order, so a row marked both memberButton and header shows as
        // buttons only. The activity sets at most one flag on each row it builds.
        if (parish.isMemberButton()) {
            cvHeader.setVisibility(View.GONE);
            cvChild.setVisibility(View.GONE);
            llActions.setVisibility(View.VISIBLE);
            viewNoEntry.setVisibility(View.GONE);
        } else if (parish.isHeader()) {
            llActions.setVisibility(View.GONE);
            cvHeader.setVisibility(View.VISIBLE);
            cvChild.setVisibility(View.GONE);
            viewNoEntry.setVisibility(View.GONE);
            TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
            TextView tv_email = (TextView) view.findViewById(R.id.tv_email);
            TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            TextView tv_location = (TextView) view.findViewById(R.id.tv_location);
            TextView tv_website = (TextView) view.findViewById(R.id.tv_website);
            // Each contact line hides its TextView's parent when the value is empty or null, so a
            // missing field leaves no blank line.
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
                // The map value is wrapped in an anchor, and LinkMovementMethod makes the text
                // tappable. The website line below works the same way.
                tv_location.setText(
                        Html.fromHtml("<a href='" + parish.getG_map() + "'>Google Map</a>"));
                tv_location.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ((View) tv_location.getParent()).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(parish.getP_website())) {
                ((View) tv_website.getParent()).setVisibility(View.VISIBLE);
                tv_website.setText(
                        Html.fromHtml("<a href='" + parish.getP_website() + "'>Website</a>"));
                tv_website.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ((View) tv_website.getParent()).setVisibility(View.GONE);
            }
        } else if (parish.isNo_data()) {
            llActions.setVisibility(View.GONE);
            cvHeader.setVisibility(View.GONE);
            viewNoEntry.setVisibility(View.VISIBLE);
            cvChild.setVisibility(View.GONE);
        } else {
            llActions.setVisibility(View.GONE);
            cvHeader.setVisibility(View.GONE);
            viewNoEntry.setVisibility(View.GONE);
            cvChild.setVisibility(View.VISIBLE);
            ImageView iv_profile = (ImageView) view.findViewById(R.id.iv_profile);
            TextView txtName = (TextView) view.findViewById(R.id.tv_name);
            TextView txtDesignation = (TextView) view.findViewById(R.id.tv_designation);

            txtName.setText(
                    Html.fromHtml(parish.getPriest_name()));
            // A null designation becomes an empty string, while the name is passed straight to
            // Html.fromHtml.
            txtDesignation.setText(Html.fromHtml(parish.getDesignation() != null ? parish.getDesignation() : ""));
            if (!TextUtils.isEmpty(parish.getPriest_photo())) {
                iv_profile.setVisibility(View.VISIBLE);
                String photoUrl = parish.getPriest_photo();
                // Spaces are percent-encoded before loading; for example, a photo path ending in
                // St Mary.jpg becomes St%20Mary.jpg.
                photoUrl = photoUrl.replaceAll(" ", "%20");
                Picasso.with(context).load(photoUrl).placeholder(R.drawable.default_profile).into(iv_profile);
            } else {
                // Cancels any load still pending for this recycled ImageView, so an earlier row's
                // photo cannot land here after the default image is set.
                Picasso.with(context).cancelRequest(iv_profile);
                iv_profile.setImageResource(R.drawable.default_profile);
            }

            ImageView btnSms = (ImageView) view.findViewById(R.id.smsBtn);
            ImageView btnCall = (ImageView) view.findViewById(R.id.phoneBtn);
            ImageView btnEmail = (ImageView) view.findViewById(R.id.emailBtn);
            ImageView btnWhatsapp = (ImageView) view.findViewById(R.id.btnWhatsapp);

            // Each button is dimmed to 0.2 alpha when its field is empty. The click handlers test
            // the same field, so a dimmed button does nothing when tapped.
            btnEmail.setAlpha(TextUtils.isEmpty(parish.getEmail()) ? 0.2f : 1f);
            btnCall.setAlpha(TextUtils.isEmpty(parish.getPhone()) ? 0.2f : 1f);
            btnSms.setAlpha(TextUtils.isEmpty(parish.getPhone()) ? 0.2f : 1f);
            btnWhatsapp.setAlpha(TextUtils.isEmpty(parish.getPhone()) ? 0.2f : 1f);

            btnSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(parish.getPhone())) {
                        // Emptiness is tested on getPhone, but the number sent is
                        // getPhoneWithCode, along with the app-wide signature text.
                        Communication.sms(context, parish.getPhoneWithCode(), AppController.getInstance().getSignature());
                    }
                }
            });
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(parish.getPhone())) {
                        Communication.call(context, parish.getPhoneWithCode());
                    }
                }
            });
            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(parish.getEmail())) {
                        Communication.mail(context, parish.getEmail(), AppController.getInstance().getSignature());
                    }
                }
            });
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(parish.getPhone())) {
                        Communication.whatsapp(context, parish.getPhoneWithCode(), AppController.getInstance().getSignature());
                    }
                }
            });
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group the activity builds holds at least one child, since it always adds either a
        // button row or a placeholder row.
        return group.get(groupPosition).getParish().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_group_parish, parent, false);
        }
        CardView cvParishName = (CardView) view.findViewById(R.id.cv_item);
        // appColor must be a colour string that Color.parseColor accepts, such as #RRGGBB;
        // otherwise it throws IllegalArgumentException while the row is laid out.
        cvParishName.setCardBackgroundColor(Color.parseColor(appColor));
        ParishCategory listTitle = (ParishCategory) getGroup(groupPosition);
        TextView listTitleTextView = (TextView) view.findViewById(R.id.listTitle);
        // Html.fromHtml followed by toString drops tags and decodes entities; for example, a key
        // of A &amp; B shows as A & B.
        listTitleTextView.setText(Html.fromHtml(listTitle.getTitle()).toString());
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every row reports itself selectable, including header, button and placeholder rows.
        return true;
    }


    @Override
    public Filter getFilter() {
        return itemFilter;
    }


    private class ItemFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            // The constraint is lower-cased here and again in the comparison. An empty string is
            // contained in every text, so clearing the search restores all groups.
            String filterString = constraint.toString().toLowerCase();

            Filter.FilterResults results = new Filter.FilterResults();

            // Always filters from originalGroup, never from the already narrowed group, so
            // widening a search brings groups back.
            final List<ParishCategory> list = originalGroup;

            int count = list.size();
            final ArrayList<ParishCategory> nlist = new ArrayList<ParishCategory>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                // Matching tests each category's toString text as a case-insensitive substring.
                // Children are not searched on their own; a group is kept or dropped whole.
                filterableString = list.get(i).toString();
                if (filterableString.toLowerCase().contains(filterString.toLowerCase())) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Runs on the UI thread. Swapping group and then notifying makes counts, lookups and
            // views use the narrowed list.
            group = (ArrayList<ParishCategory>) results.values;
            notifyDataSetChanged();
        }

    }

}
