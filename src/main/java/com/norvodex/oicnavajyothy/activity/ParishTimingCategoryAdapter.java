/*
 * Lists WCategoryEvent entries as single title rows and filters them by their toString text,
 * ignoring case. The filter always reads originalList, the list given to the constructor, and
 * publishes its result into list, which every count, item and view method reads.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;
import java.util.List;

class ParishTimingCategoryAdapter extends BaseAdapter implements Filterable {

    ParishCategoryActivity mContext;
    ArrayList<WCategoryEvent> list;
    private Filter mFilter = new ItemFilter();
    ArrayList<WCategoryEvent> originalList;

    public ArrayList<WCategoryEvent> getList() {
        return list;
    }

    /**
     * Replaces only the shown list. It does not notify the view and does not change originalList,
     * so the next filter pass starts again from the constructor's list.
     */
    public void setList(ArrayList<WCategoryEvent> list) {
        this.list = list;
    }

    /**
     * The raw ArrayList is assumed to hold WCategoryEvent items; anything else fails with
     * ClassCastException in getView or in the filter.
     */
    public ParishTimingCategoryAdapter(ParishCategoryActivity context, ArrayList list) {
        this.mContext = context;
        this.list = list;
        this.originalList = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view passed in is ignored.
        LayoutInflater inflter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WCategoryEvent category = list.get(position);
        view = inflter.inflate(R.layout.item_parish_timing_category, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(category.getTitle());
        return view;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }


    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<WCategoryEvent> list = originalList;

            int count = list.size();
            final ArrayList<WCategoryEvent> nlist = new ArrayList<WCategoryEvent>(count);

            WCategoryEvent category;

            for (int i = 0; i < count; i++) {
                category = list.get(i);
                // An empty constraint keeps every entry; otherwise an entry stays when its
                // lowercased toString contains the lowercased constraint.
                if (category.toString().toLowerCase().contains(filterString.toLowerCase())) {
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
            list = (ArrayList<WCategoryEvent>) results.values;
            notifyDataSetChanged();
        }

    }

}
