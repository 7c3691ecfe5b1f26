/*
 * Binds reading entries to list rows, showing each title as bold, HTML-rendered text on a
 * background in the given colour. Tapping a row starts ReadingDetailsActivity with that entry's
 * title and body. The count and items come straight from the list passed in, which the adapter
 * holds by reference. Row views are recycled through a holder kept in the view tag, so each bind
 * must reset every view property it touches.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

/**
 * Custom adapter for displaying reading items; a tapped row opens its details.
 */
public class ReadingAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ReadingModel> list;
    /**
     * Colour string passed to Color.parseColor on every bind; a value it cannot parse throws
     * there, so it must be a form such as "#RRGGBB".
     */
    private final String appColor;

    public ReadingAdapter(Context context, ArrayList<ReadingModel> list, String appColor) {
        this.context = context;
        this.list = list;
        this.appColor = appColor;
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
        // The id is just the row index, so an id does not stay attached to an entry when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        MyViewHolder mViewHolder;
        // A null view means there is no row to recycle, so one is inflated and its looked-up
        // children are cached in the tag; a recycled row reuses the cached holder and skips
        // findViewById.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_reading, parent, false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }

        ReadingModel currentListData = (ReadingModel) getItem(position);

        mViewHolder.tvTitle.setTypeface(null, Typeface.BOLD);
        String title = currentListData.getTitle() ;
        // Titles may carry HTML markup; a null title shows as empty text instead of being passed
        // to fromHtml.
        mViewHolder.tvTitle.setText(title != null ? Html.fromHtml(title) : "");
        mViewHolder.llOuter.setBackgroundColor(Color.parseColor(appColor));

        // A new listener is set on each bind because a recycled row may now show a different
        // position.
        mViewHolder.llOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is fetched again at click time by index, so it is whatever sits at
                // that position in the shared list at that moment.
                ReadingModel currentListData = (ReadingModel) getItem(position);
                Bundle bundle = new Bundle();
                // page_title and data are the keys ReadingDetailsActivity reads; data is the
                // prayer text when present, otherwise the description.
                bundle.putString("page_title", currentListData.getTitle());
                bundle.putString("data", currentListData.getData());
                Intent intent = new Intent(context, ReadingDetailsActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return view;
    }

    private static class MyViewHolder {
        private final TextView tvTitle;
        private final LinearLayout llOuter;

        public MyViewHolder(View item) {
            tvTitle = (TextView) item.findViewById(R.id.listTitle);
            llOuter = (LinearLayout) item.findViewById(R.id.ll_outer);
        }
    }
}
