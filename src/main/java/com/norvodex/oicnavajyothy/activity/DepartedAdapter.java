/*
 * Shows a searchable list of departed people, each row with a name and an optional photo, and
 * opens an obituary screen when a row is tapped. The adapter keeps two list references: the full
 * list given to the constructor and the list now on screen. ItemFilter builds a new list of
 * matches from the full list, swaps it in as the displayed list and refreshes the view, so each
 * count, item and row lookup follows the latest filter result. Rows reuse their inflated views
 * through a small holder stored in each view's tag.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;
import java.util.List;

public class DepartedAdapter extends BaseAdapter implements Filterable {
    /**
     * Every getFilter call returns this one instance, so repeated searches go through the same
     * object.
     */
    private final ItemFilter itemFilter = new ItemFilter();
    private final Activity context;
    /**
     * Never replaced, so each filter pass starts from the full list even after earlier narrowing.
     */
    private final ArrayList<PriestCategoryModel> originalGroup;
    private final String appColor;
    /**
     * Starts as the same list object as originalGroup and is replaced by each published filter
     * result.
     */
    private ArrayList<PriestCategoryModel> filteredGroup;

    public DepartedAdapter(Activity context, ArrayList<PriestCategoryModel> values, String appColor) {
        super();
        this.context = context;
        this.filteredGroup = values;
        this.originalGroup = values;
        this.appColor = appColor;
    }

    @Override
    public int getCount() {
        return filteredGroup.size();
    }

    @Override
    public PriestCategoryModel getItem(int i) {
        return filteredGroup.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position within the current filtered list, so it changes when a filter
        // narrows the list.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        MyViewHolder mViewHolder;
        // A null view means no recycled row is available, so a new one is inflated and its child
        // lookups are cached in the tag; otherwise the cached holder is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.list_group_priest, parent, false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }
        // The colour string is parsed on every bind; Color.parseColor throws
        // IllegalArgumentException for a string it cannot read.
        mViewHolder.llItem.setBackgroundColor(Color.parseColor(appColor));

        PriestCategoryModel currentListData = getItem(i);
        // Html.fromHtml strips markup and decodes entities, so a name such as "A &amp; B" shows as
        // "A & B".
        mViewHolder.tvTitle.setText(Html.fromHtml(currentListData.getName()).toString());
        if (!TextUtils.isEmpty(currentListData.getPriest_photo())) {
            mViewHolder.ivProfile.setVisibility(View.VISIBLE);
            // Spaces become %20 so a path like "a b.jpg" is requested as "a%20b.jpg"; NO_CACHE
            // makes Picasso skip its cache lookup and fetch from the network on each bind.
            Picasso.with(context)
                    .load(currentListData.getPriest_photo().replaceAll(" ", "%20"))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_profile)
                    .into(mViewHolder.ivProfile);
        } else {
            // A recycled row may still have a load running for an earlier item; cancelling stops
            // that photo from arriving later in this row.
            Picasso.with(context).cancelRequest(mViewHolder.ivProfile);
            mViewHolder.ivProfile.setVisibility(View.GONE);
            mViewHolder.ivProfileFemale.setImageResource(R.drawable.default_profile);
        }

        // The listener is set again on every bind, so a recycled row opens the item now at
        // position i, not the one it showed before.
        mViewHolder.llItem.setOnClickListener(v -> {
            PriestCategoryModel clickedItem= getItem(i);
            Intent intent = new Intent(context, ReadingDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("page_title", "Obituary");
            // Only the first detail entry is read, for both the obituary text and the diocese
            // line; an item with an empty detail list throws IndexOutOfBoundsException on tap.
            bundle.putString("data", clickedItem.getItemDetail().get(0).getObituary());
            Profile profile = new Profile();
            profile.setName(clickedItem.getName());
            profile.setPhoto(clickedItem.getPriest_photo());
            profile.setLineOne(clickedItem.getItemDetail().get(0).getDiocese_name());
            bundle.putParcelable("profile", profile);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

        return view;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Runs off the main thread; the constraint must be non-null, and an empty string keeps
            // every item because every string contains "".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<PriestCategoryModel> list = originalGroup;

            int count = list.size();
            final ArrayList<PriestCategoryModel> nlist = new ArrayList<>(count);

            PriestCategoryModel filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                // Matching is a substring test on the model's lowercased toString output; for
                // example the constraint "jo" keeps an item whose text is "Fr. John".
                String s = filterableString.toString().toLowerCase();
                if (s.contains(filterString.toLowerCase())) {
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
            // Runs on the main thread after filtering, so the ListView never reads the list while
            // it is being swapped.
            filteredGroup = (ArrayList<PriestCategoryModel>) results.values;
            notifyDataSetChanged();
        }

    }

    private static class MyViewHolder {
        ImageView ivProfile, ivProfileFemale;
        TextView tvTitle;
        LinearLayout llItem;

        MyViewHolder(View item) {
            ivProfile = item.findViewById(R.id.iv_profile);
            tvTitle = item.findViewById(R.id.listTitle);
            ivProfileFemale = item.findViewById(R.id.iv_profile_female);
            llItem = item.findViewById(R.id.ll_item);
        }
    }
}
