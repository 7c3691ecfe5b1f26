/*
 * Binds live-video entries to list rows, showing each title and a one-line schedule built from its
 * date, time and am/pm fields, with the row tinted in the app colour. Recycled rows keep their
 * child views in a holder stored in the view's tag. Taps are handled by LiveVideosActivity, not
 * here.
 */
package com.norvodex.oicnavajyothy.activity;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class LiveVideosAdapter extends BaseAdapter {
    private final LiveVideosActivity mContext;
    private final ArrayList<LiveVideo> liveVideos;
    private final String appColor;

    public LiveVideosAdapter(LiveVideosActivity context, ArrayList<LiveVideo> list, String appColor) {
        this.mContext = context;
        this.liveVideos = list;
        this.appColor = appColor;
    }

    @Override
    public int getCount() {
        return liveVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return liveVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        MyViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_live_video, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        // Color.parseColor throws IllegalArgumentException if appColor cannot be parsed.
        holder.llItem.setBackgroundColor(Color.parseColor(appColor));

        LiveVideo live_video = (LiveVideo) getItem(position);
        holder.tvTitle.setText(Html.fromHtml(live_video.getTitle()));
        // The three fields are joined, parsed as HTML, and flattened to plain text by
        // String.format. Date "Sunday", time "10:30" and am/pm "AM" give "On Sunday at 10:30AM",
        // with no space before the am/pm part. A null field shows as "null".
        holder.tvDescription.setText(String.format("On %s", Html.fromHtml(live_video.getFrom_date() + " at " + live_video.getStart_time() + live_video.getStart_ampm())));

        return view;
    }

    private static class MyViewHolder {
        private final TextView tvTitle, tvDescription;
        private final LinearLayout llItem;

        public MyViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDescription = (TextView) view.findViewById(R.id.tv_desc);
            llItem = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }
}
