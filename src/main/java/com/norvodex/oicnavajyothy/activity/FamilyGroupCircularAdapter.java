/*
 * Renders each MyCircular as one row with title, date and document link for
 * FamilyGroupCircularActivity, which builds a new adapter on every load. The title is parsed as
 * HTML with tappable links, and tapping the link view opens the document URL through an
 * ACTION_VIEW intent.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

class FamilyGroupCircularAdapter extends BaseAdapter {

    FamilyGroupCircularActivity mContext;
    ArrayList<MyCircular> navigation;

    /**
     * The raw list must hold only MyCircular items, because getView reads each entry as one.
     */
    public FamilyGroupCircularAdapter(FamilyGroupCircularActivity mContext, ArrayList navigation) {
        this.mContext = mContext;
        this.navigation = navigation;
    }

    @Override
    public int getCount() {
        return navigation.size();
    }

    @Override
    public Object getItem(int position) {
        return navigation.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids carry no meaning for this list.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final MyCircular circular = navigation.get(position);
        // A new row is inflated on every call and convertView is ignored, so no text or listener
        // from another circular can remain on it.
        convertView = inflater.inflate(R.layout.item_family_circular, null);
        TextView tvTitle = convertView.findViewById(R.id.title);
        TextView tvDate = convertView.findViewById(R.id.date);
        TextView tvUrl = convertView.findViewById(R.id.url);
        Spanned spannedDescription = null;
        // From Android N onward, the two-argument fromHtml with legacy mode is used; older
        // releases use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedDescription = Html.fromHtml(circular.getTitle(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            spannedDescription = Html.fromHtml(circular.getTitle());
        }

        tvDate.setText(circular.getDate());
        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty document string makes the tap do nothing, instead of launching a VIEW
                // intent with an empty URI.
                if (TextUtils.isEmpty(circular.getDocument())) {
                    return;
                }
                Uri webpage = Uri.parse(circular.getDocument());
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                mContext.startActivity(intent);
            }
        });
        tvTitle.setText(spannedDescription);
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());

        return convertView;
    }
}
