/*
 * Binds Category_Information items to collapsible rows of a ListView. getView reuses recycled rows
 * through a tag-stored holder, fills title, description and date from HTML text, and shows or
 * hides the description block from each item's expand flag. Tapping a row or its arrow flips that
 * flag on the item and calls notifyDataSetChanged, so the state lives in the data rather than in
 * the views and survives recycling.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class CategoryDataAdapter extends BaseAdapter {
    ArrayList<Category_Information> myList = new ArrayList<>();
    LayoutInflater inflater;
    Context context;


    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public CategoryDataAdapter(Context context, ArrayList list) {
        this.context = context;
        myList = list;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_description, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // Each "<br>" is turned into a space before HTML parsing, so the description flows as one
        // paragraph, e.g. "a<br>b" shows as "a b".
        String description = myList.get(position).getDescription().replaceAll("<br>", " ");

        holder.tvTitle.setText(Html.fromHtml(myList.get(position).getTitle()));
        holder.tvDesc.setText(Html.fromHtml(description));
        holder.tvDate.setText(Html.fromHtml(myList.get(position).getDate()));

        // The arrow icon and the description's parent layout both follow isExpand; the parent is
        // cast to LinearLayout, so the layout must keep tvDesc directly inside one.
        holder.ivExpand.setImageResource(myList.get(position).isExpand()?R.drawable.up:R.drawable.down);
        ((LinearLayout)holder.tvDesc.getParent()).setVisibility(myList.get(position).isExpand()?View.VISIBLE:View.GONE);
        // Listeners are set on every bind, not only on inflation, because a recycled row must
        // toggle the item at its new position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myList.get(position).setExpand(!myList.get(position).isExpand());
                notifyDataSetChanged();
            }
        });
        holder.ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myList.get(position).setExpand(!myList.get(position).isExpand());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    private class MyViewHolder {
        TextView tvTitle, tvDesc, tvDate;
        private ImageView ivExpand;


        public MyViewHolder(View item) {
            tvTitle = (TextView) item.findViewById(R.id.title);
            tvDesc = (TextView) item.findViewById(R.id.description);
            tvDate = (TextView) item.findViewById(R.id.date);
            ivExpand = (ImageView) item.findViewById(R.id.iv_expand);
        }
    }

}
