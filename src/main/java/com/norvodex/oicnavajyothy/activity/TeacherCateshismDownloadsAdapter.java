/*
 * Lists catechism downloads as expandable rows that reuse recycled views through a tag-held view
 * holder. Each row shows a title and a line of class and medium. Tapping the header flips the
 * item's expanded flag and redraws, so the open or closed state is kept in the model and survives
 * view recycling. Tapping download hands the item's doc URL to any app that handles ACTION_VIEW.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class TeacherCateshismDownloadsAdapter extends BaseAdapter {
    private ArrayList<CatechismDownload> models;
    private Context mContext;

    public TeacherCateshismDownloadsAdapter(Context context, ArrayList<CatechismDownload> models){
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
        final TeacherCateshismDownloadsAdapter.MyViewHolder holder;
        // New views get a holder stored in their tag, and recycled views fetch it back instead of
        // looking up the children again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_catechism_download, parent, false);
            holder = new TeacherCateshismDownloadsAdapter.MyViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (TeacherCateshismDownloadsAdapter.MyViewHolder) convertView.getTag();
        // Shared field overwritten on every call; the click handlers below therefore look their
        // item up again by position.
        data = (CatechismDownload) getItem(position);

        holder.tvTitle.setText(data.getTitle());
        // Builds text such as "Class 3, English" from the class and medium separated by a comma.
        holder.tvDetails.setText(data.getTeacherClass() + ", " + data.getMedium());
        holder.llChild.setVisibility(data.isExpanded() ? View.VISIBLE : View.GONE);
        holder.ivExpand.setImageResource(data.isExpanded() ? R.drawable.up : R.drawable.down);
        holder.llOuter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CatechismDownload) getItem(position)).setExpanded(
                        !((CatechismDownload) getItem(position)).isExpanded());
                notifyDataSetChanged();
            }
        });
        holder.tvDownload.setOnClickListener((view) -> {
            CatechismDownload model = (CatechismDownload) getItem(position);
            // The doc string is parsed as a URI and left to the system to open.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getDoc()));
            mContext.startActivity(intent);
        });

        return convertView;
    }

    /**
     * Only meaningful during the getView call that last set it.
     */
    private CatechismDownload data;

    /**
     * Caches the child views of one inflated row so that rebinding skips findViewById.
     */
    private class MyViewHolder {
        TextView tvTitle, tvDownload, tvDetails;
        LinearLayout llOuter, llChild;
        ImageView ivExpand;

        public MyViewHolder(View item) {
            tvTitle = (TextView) item.findViewById(R.id.tv_title);
            tvDownload = (TextView) item.findViewById(R.id.tv_download);
            tvDetails = (TextView) item.findViewById(R.id.tv_details);
            llOuter = (LinearLayout) item.findViewById(R.id.ll_outer);
            llChild = (LinearLayout) item.findViewById(R.id.ll_child);
            ivExpand = (ImageView) item.findViewById(R.id.iv_expand);
        }
    }

}
