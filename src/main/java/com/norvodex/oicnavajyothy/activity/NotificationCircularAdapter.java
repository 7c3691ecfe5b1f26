/*
 * Turns each MyCircular into a row with its HTML title, whose links can be tapped, its date, and a
 * document view that opens the document URL with ACTION_VIEW.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

class NotificationCircularAdapter extends BaseAdapter {
    ArrayList<MyCircular> circulars;
    NotificationCircularActivity mContext;

    /**
     * The list arrives as a raw ArrayList and is read as MyCircular in getView, so it must hold
     * only MyCircular objects.
     */
    public NotificationCircularAdapter(NotificationCircularActivity mContext, ArrayList circulars) {
        this.mContext = mContext;
        this.circulars = circulars;
    }


    @Override
    public int getCount() {
        return circulars.size();
    }

    @Override
    public Object getItem(int position) {
        return circulars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0, so only positions tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Spanned spanned;
            final MyCircular circular = circulars.get(position);

            view = layoutInflater.inflate(R.layout.item_family_circular, null);
            TextView titleTextView = (TextView) view.findViewById(R.id.title);
            TextView dateTextView = (TextView) view.findViewById(R.id.date);
            TextView documentTextView = (TextView) view.findViewById(R.id.url);

            // FROM_HTML_MODE_LEGACY on Android N and later gives the same result as the
            // one-argument fromHtml used on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(circular.getTitle(), Html.FROM_HTML_MODE_LEGACY);
            } else
                spanned = Html.fromHtml(circular.getTitle());


            dateTextView.setText(circular.getDate());

            // The listener captures this row's final circular, so each row opens its own document.
            documentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(circular.getDocument());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    mContext.startActivity(intent);
                }
            });

            titleTextView.setText(spanned);
            // LinkMovementMethod makes links inside the HTML title respond to taps.
            titleTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }
}
