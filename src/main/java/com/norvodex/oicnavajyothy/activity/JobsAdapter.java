/*
 * Fills a list with rows that pair a category label with an icon, both taken from two parallel
 * arrays at the same index.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

class JobsAdapter extends ArrayAdapter {

    private String[] category;
    private int[] images;
    private Context mContext;
    private LayoutInflater inflater;

    public JobsAdapter(Context context, String[] category, int[] images) {
        super(context, R.layout.category_item, category);

        this.mContext = context;
        this.category = category;
        // images must be at least as long as category, or getView throws
        // ArrayIndexOutOfBoundsException for the later rows.
        this.images = images;
    }

    public View getView(int position, View convertView, ViewGroup parent)

    {

        // A new row is inflated on every call; convertView is not reused.
        LayoutInflater vi = LayoutInflater.from(mContext);
        View rowView = vi.inflate(R.layout.category_item, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.data);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);

        txtTitle.setText(category[position]);


        imageView.setImageResource(images[position]);



        return rowView;

    }
}
