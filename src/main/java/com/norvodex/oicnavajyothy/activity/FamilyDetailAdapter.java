/*
 * Builds one list row per FamilyDetailModel for a FamilyGroupDetailPage list. Each getView call
 * inflates a new row and shows the model's title as HTML with tappable links. It dims each contact
 * icon whose email or mobile value is empty, and loads the profile photo with Picasso. The adapter
 * keeps the list it was given and reads it on every call, so changes to that list show once the
 * view is redrawn.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

class FamilyDetailAdapter extends BaseAdapter {

    /**
     * The page that owns the list, used as the context for the layout inflater and for Picasso.
     */
    FamilyGroupDetailPage mContext;
    ArrayList<FamilyDetailModel> navigation;

    /**
     * Takes a raw ArrayList, so nothing checks the element type here; each element must be a
     * FamilyDetailModel or getView fails when it reads the row.
     */
    public FamilyDetailAdapter(FamilyGroupDetailPage mContext, ArrayList navigation) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final FamilyDetailModel model = navigation.get(position);
        // Inflates a new row on every call with no parent, rather than reusing convertView.
        convertView = inflater.inflate(R.layout.listitemforfamilygroup, null);

        final TextView title = convertView.findViewById(R.id.title);
        ImageView smsBtn = convertView.findViewById(R.id.smsBtn);
        ImageView phoneBtn = convertView.findViewById(R.id.phoneBtn);
        ImageView emailBtn = convertView.findViewById(R.id.emailBtn);
        ImageView btnWhatsapp = convertView.findViewById(R.id.btnWhatsapp);

        // TextUtils.isEmpty treats null and "" alike, so a missing value drops the icon to 0.2
        // alpha; the mobile number drives three icons, the email only one.
        emailBtn.setAlpha(TextUtils.isEmpty(model.getEmail()) ? (float) 0.2 : 1.0f);
        phoneBtn.setAlpha(TextUtils.isEmpty(model.getMobile()) ? (float) 0.2 : 1.0f);
        smsBtn.setAlpha(TextUtils.isEmpty(model.getMobile()) ? (float) 0.2 : 1.0f);
        btnWhatsapp.setAlpha(TextUtils.isEmpty(model.getMobile()) ? (float) 0.2 : 1.0f);

        // The contact buttons in this list take no action on click
        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The one-argument Html.fromHtml is deprecated from API 24, and FROM_HTML_MODE_LEGACY
        // keeps the same rendering on newer devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title.setText(Html.fromHtml(model.getTitle(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            title.setText(Html.fromHtml(model.getTitle()));
        }
        // Without LinkMovementMethod, links inside the HTML title would show but not respond to
        // taps.
        title.setMovementMethod(LinkMovementMethod.getInstance());
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ImageView ivProfile = (ImageView) convertView.findViewById(R.id.iv_profile);
        if (TextUtils.isEmpty(model.getPhotoUrl())) {
            Picasso.with(mContext)
                    .load(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile)
                    .into(ivProfile);
        } else {
            // Spaces are encoded so a URL such as "a b.jpg" is requested as "a%20b.jpg"; NO_CACHE
            // skips the disk cache so a changed photo at the same URL is fetched again.
            Picasso.with(mContext)
                    .load(model.getPhotoUrl().replaceAll(" ", "%20"))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_profile)
                    .into(ivProfile);
        }

        return convertView;
    }
}
