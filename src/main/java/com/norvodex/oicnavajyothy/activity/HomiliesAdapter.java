/*
 * Binds a list of homily records to list-view rows, tints each row with the app colour, and opens
 * the detail screen when a row is tapped. Rows are recycled through a view holder kept in the
 * view's tag, so each inflated row looks up its child views only once. A tap hands the whole list
 * and the tapped index to HomiliesDetailsActivity, which reads them back under the same extra
 * keys.
 */
package com.norvodex.oicnavajyothy.activity;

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

import androidx.core.text.HtmlCompat;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class HomiliesAdapter extends BaseAdapter {
    private final HomiliesActivity context;
    private final ArrayList<HomiliesModel> list;
    /**
     * Colour string passed to Color.parseColor on every bind; a value it cannot parse makes it
     * throw IllegalArgumentException.
     */
    private final String appColor;

    public HomiliesAdapter(HomiliesActivity context, ArrayList<HomiliesModel> list, String appColor) {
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
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        MyViewHolder holder;
        // A new row is inflated only when the list view has none to recycle; otherwise the holder
        // stored in the tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.item_group_homilies, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        HomiliesModel model = (HomiliesModel) getItem(position);

        holder.listTitleTextView.setTypeface(null, Typeface.BOLD);
        String h_title = model.getH_title();

        holder.listTitleTextView.setText(h_title != null ? Html.fromHtml(h_title) : "");
        // The writer is parsed as HTML, but String.format calls toString on the result, so any
        // styling is lost and only the text remains; a null writer gives "By : ".
        holder.tvBy.setText(String.format("By : %s", model.getH_writer() != null ? HtmlCompat.fromHtml(model.getH_writer(),HtmlCompat.FROM_HTML_MODE_COMPACT) : ""));
        holder.tvDate.setText(model.getH_date());

        holder.ll_outer.setBackgroundColor(Color.parseColor(appColor));
        // The listener is replaced on each bind because a recycled row must open the position it
        // now shows, not the one it was created for.
        holder.ll_outer.setOnClickListener(v -> {
            Intent intent = new Intent(context, HomiliesDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The keys "lesson_list" and "position" must match what HomiliesDetailsActivity reads;
            // the entire list is parcelled, not just the tapped item.
            bundle.putParcelableArrayList("lesson_list", list);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            context.startActivity(intent);

        });
        return view;
    }

    private static class MyViewHolder {
        TextView listTitleTextView, tvDate, tvBy;
        LinearLayout ll_outer;

        public MyViewHolder(View view) {
            listTitleTextView = (TextView) view
                    .findViewById(R.id.listTitle);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvBy = (TextView) view.findViewById(R.id.tv_by);
            ll_outer = (LinearLayout) view.findViewById(R.id.ll_outer);

        }
    }
}
