/*
 * Binds DownloadModels to expandable list rows inflated from item_downloads. Each row reuses a
 * view holder stored in the view tag, paints its outer layout with the app colour, and renders the
 * title and details as HTML. The details section shows only while the model's expanded flag is
 * set. Tapping the header flips that flag and redraws the list, and tapping the download button
 * opens the item's doc link through ACTION_VIEW.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<DownloadModels> downloadModels;
    /**
     * This colour string is passed to Color.parseColor for every row, so an unparseable value
     * throws IllegalArgumentException inside getView.
     */
    private final String appColor;

    public DownloadAdapter(Context context, ArrayList<DownloadModels> list, String color){
        this.mContext= context;
        this.downloadModels = list;
        this.appColor = color;
    }


    @Override
    public int getCount() {
        return downloadModels.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses the recycled row when the ListView supplies one. Only a fresh inflation builds a
        // new holder and stores it in the tag, so every recycled row must come from this adapter's
        // layout.
        View mView = convertView;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        MyViewHolder holder;
        if (mView == null) {
            mView = mInflater.inflate(R.layout.item_downloads, parent, false);
            holder = new MyViewHolder(mView);
            mView.setTag(holder);
        } else {
            holder = (MyViewHolder) mView.getTag();
        }

        mView.findViewById(R.id.ll_outer).setBackgroundColor(Color.parseColor(appColor));

        final DownloadModels models = (DownloadModels) getItem(position);

        holder.tvTitle.setText(Html.fromHtml(models.getTitle()));
        holder.tvDetails.setText(Html.fromHtml(models.getDetails()));

        // Expanded state lives on the model rather than on the view, so it survives scrolling and
        // row recycling.
        holder.llChild.setVisibility(models.isExpanded() ? View.VISIBLE : View.GONE);

        holder.ivExpand.setImageResource(models.isExpanded() ? R.drawable.up : R.drawable.down);
        // The header click flips the expanded flag of the item at this position, then calls
        // notifyDataSetChanged so getView binds the child visibility and the arrow icon again.
        holder.llOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DownloadModels)getItem(position)).setExpanded(!((DownloadModels)getItem(position)).isExpanded());
                notifyDataSetChanged();
            }
        });


        // "None" is compared ignoring case, so a category of "none" or "NONE" counts too.
        if(models.getCategory().equalsIgnoreCase("None")){
            holder.btnDownload.setVisibility(View.GONE);
        }else {
            holder.btnDownload.setVisibility(View.VISIBLE);
        }

        // getDoc must not return null here, because isEmpty on null throws NullPointerException.
        if(models.getDoc().isEmpty()){
            holder.btnDownload.setVisibility(View.GONE);
        } else {
            holder.btnDownload.setVisibility(View.VISIBLE);
        }


        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadModels downloadModels = (DownloadModels) getItem(position);
                // The model is read again at click time by position, and the link opens only when
                // the category is not "None"; Uri.parse does not validate the doc string.
                if(!downloadModels.getCategory().equalsIgnoreCase("None")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadModels.getDoc()));
                    mContext.startActivity(i);
                }
            }
        });


        return mView;
    }

    /**
     * Caches the row's child views so findViewById runs only once for each inflated row.
     */
    private static class MyViewHolder{

        TextView tvTitle, tvDetails;
        LinearLayout llOuter, llChild;
        Button btnDownload;
        ImageView ivExpand;

        public MyViewHolder(View view){
            tvTitle = (TextView)view.findViewById(R.id.tv_title);
            tvDetails = (TextView)view.findViewById(R.id.tv_details);
            llOuter = (LinearLayout)view.findViewById(R.id.ll_outer);
            llChild = (LinearLayout)view.findViewById(R.id.ll_child);
            ivExpand = (ImageView)view.findViewById(R.id.iv_expand);
            btnDownload = (Button)view.findViewById(R.id.btn_download);
        }

    }
}
