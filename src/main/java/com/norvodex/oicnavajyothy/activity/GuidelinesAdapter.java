/*
 * ListView adapter that shows each Guideline as a collapsible row. A row has an HTML title, an up
 * or down arrow, a description with clickable links, and a download button that appears only when
 * the item has an attachment. Tapping the row flips the expanded flag on the Guideline object
 * itself. Because the open or closed state lives in the shared model list, it survives view
 * recycling and every rebind reads it back. The download button opens the attachment URL with
 * ACTION_VIEW.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class GuidelinesAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<Guideline> guidelines;
    private final String appColor;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged. color must be a string Color.parseColor accepts, such as "#3F51B5", or
     * getView throws IllegalArgumentException.
     */
    public GuidelinesAdapter(Context context, ArrayList<Guideline> guidelines, String color) {
        mContext = context;
        this.guidelines = guidelines;
        appColor = color;
    }

    @Override
    public int getCount() {
        return guidelines.size();
    }

    @Override
    public Object getItem(int position) {
        return guidelines.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        MyViewHolder holder;
        // A recycled view keeps its holder in the tag, so findViewById runs only once per inflated
        // row. Every property below is set again on each bind.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_guidelines, parent,
                    false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        holder.llOuter.setBackgroundColor(Color.parseColor(appColor));

        Guideline guideline = (Guideline) getItem(position);

        holder.tvTitle.setText(Html.fromHtml(guideline.getTitle()));
        // The description panel and the arrow both follow the model's expanded flag, so a recycled
        // row never shows the previous item's state.
        holder.llChild.setVisibility(guideline.isExpanded() ? View.VISIBLE : View.GONE);
        holder.tvDescription.setText(HtmlCompat.fromHtml(guideline.getDesc(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        // LinkMovementMethod makes links in the HTML description tappable.
        holder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        holder.ivExpand.setImageResource(guideline.isExpanded() ? R.drawable.up : R.drawable.down);

        // A new listener is attached on each bind and captures this bind's position. A recycled
        // row therefore always toggles the item it currently shows.
        holder.llOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Guideline mGuideline = (Guideline) getItem(position);
                // Flips the flag on the shared Guideline. The notifyDataSetChanged call rebinds
                // the visible rows so the panel and arrow reflect the change.
                mGuideline.setExpanded(!((Guideline) getItem(position)).isExpanded());
                notifyDataSetChanged();
                // A second refresh is posted 600 ms later on the Looper of the thread that built
                // this Handler, which is the UI thread during a click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 600);

            }
        });
        // The button's visibility is set in both branches because a recycled row may still show
        // the previous item's button.
        if (!TextUtils.isEmpty(guideline.getAttach())) {
            holder.btnDownload.setVisibility(View.VISIBLE);
        } else {
            holder.btnDownload.setVisibility(View.GONE);
        }
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Guideline clicked = (Guideline) getItem(position);

                // Any exception from starting the viewer, for example when no app can handle the
                // URI, is swallowed, so the tap simply does nothing.
                try {
                    if (!TextUtils.isEmpty(clicked.getAttach())) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(clicked.getAttach()));
                        mContext.startActivity(i);
                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    private static class MyViewHolder {

        private final LinearLayout llOuter;
        private final TextView tvTitle;
        private final LinearLayout llChild;
        private final ImageView ivExpand;
        private final Button btnDownload;
        private final TextView tvDescription;

        public MyViewHolder(View view) {
            tvTitle = view.findViewById(R.id.tv_title);
            llOuter = view.findViewById(R.id.ll_outer);
            llChild = view.findViewById(R.id.ll_child);
            ivExpand = view.findViewById(R.id.iv_expand);
            btnDownload = view.findViewById(R.id.btn_download);
            tvDescription = view.findViewById(R.id.tv_description);
        }
    }

}
