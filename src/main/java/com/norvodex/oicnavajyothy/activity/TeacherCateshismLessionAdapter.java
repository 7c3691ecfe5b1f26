/*
 * Lists lessons as expandable rows, with HTML-formatted author, title and description, and a
 * header line built from the Sunday number and date. It reuses recycled views through a view
 * holder kept in the view's tag. The expanded flag lives on each StudentLession, so tapping a
 * header flips that flag and a full redraw shows or hides the detail section. Author photos are
 * loaded with Picasso, falling back to a default image when no photo is given.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class TeacherCateshismLessionAdapter extends BaseAdapter {
    private ArrayList<StudentLession> models;
    private Context mContext;

    public TeacherCateshismLessionAdapter(Context context, ArrayList<StudentLession> models) {
        this.mContext = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final TeacherCateshismLessionAdapter.MyViewHolder holder;
        // Only a new view is inflated and given a holder; a recycled view reuses the holder kept
        // in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lession, parent, false);
            holder = new TeacherCateshismLessionAdapter.MyViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (TeacherCateshismLessionAdapter.MyViewHolder) convertView.getTag();
        // Shared field reassigned on each call, so the click handler looks the item up again by
        // position.
        data = (StudentLession) getItem(position);

        // A null or empty writer is turned into "" before the HTML is parsed, which leaves the
        // author line blank.
        holder.tvAuthor.setText(Html.fromHtml(TextUtils.isEmpty(data.getH_writer()) ? "" : data.getH_writer()));
        // A sunday_no of "5" produces "Sunday 5, " followed by the h_date value.
        holder.tvTitle.setText("Sunday " + data.getSunday_no() + ", " + data.getH_date());
        holder.tvTitleContent.setText(Html.fromHtml(data.getH_title()));
        holder.tvDetails.setText(Html.fromHtml(data.getDesc()));
        holder.llChild.setVisibility(data.isExpanded() ? View.VISIBLE : View.GONE);
        holder.ivExpand.setImageResource(data.isExpanded() ? R.drawable.up : R.drawable.down);
        holder.llOuter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((StudentLession) getItem(position)).setExpanded(
                        !((StudentLession) getItem(position)).isExpanded());
                notifyDataSetChanged();
            }
        });
        // With no photo the default drawable is shown; otherwise spaces in the URL are escaped and
        // the cache is bypassed.
        if (TextUtils.isEmpty(data.getH_photo()))
            Picasso.with(mContext).
                    load(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile)
                    .into(holder.ivProfile);
        else {
            Picasso.with(mContext).
                    load(data.getH_photo().replaceAll(" ", "%20"))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_profile)
                    .into(holder.ivProfile);
        }

        return convertView;
    }

    /**
     * Holds only the item most recently bound by getView.
     */
    private StudentLession data;

    /**
     * Caches the child views of one inflated lesson row.
     */
    private class MyViewHolder {
        TextView tvCategory, tvTitle, tvDetails, tvAuthor, tvTitleContent;
        LinearLayout llOuter, llChild;
        ImageView ivExpand, ivProfile;

        public MyViewHolder(View item) {
            tvTitle = (TextView) item.findViewById(R.id.tv_title);
            tvTitleContent = (TextView) item.findViewById(R.id.tv_title_content);
            tvAuthor = (TextView) item.findViewById(R.id.tv_author);
            tvDetails = (TextView) item.findViewById(R.id.tv_details);
            llOuter = (LinearLayout) item.findViewById(R.id.ll_outer);
            llChild = (LinearLayout) item.findViewById(R.id.ll_child);
            ivExpand = (ImageView) item.findViewById(R.id.iv_expand);
            ivProfile = (ImageView) item.findViewById(R.id.iv_profile);
        }
    }

}
