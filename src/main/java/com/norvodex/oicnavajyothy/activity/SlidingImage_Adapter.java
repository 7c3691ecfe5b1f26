/*
 * Pages a list of SponsorImage items as image slides in a ViewPager. instantiateItem inflates one
 * item_image layout per page, loads the picture with Picasso and wires a tap that opens the item's
 * link. It returns the inflated layout itself as the page key, and isViewFromObject and
 * destroyItem depend on that by comparing and removing that same view.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {


    /**
     * Kept by reference, not copied; getCount reads its size on every call.
     */
    private ArrayList<SponsorImage> images;
    private LayoutInflater inflater;
    private Context context;


    public SlidingImage_Adapter(Context context, ArrayList<SponsorImage> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View imageLayout = inflater.inflate(R.layout.item_image, container, false);

        ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);

        if (!TextUtils.isEmpty(images.get(position).getImage_url())) {
            // NO_CACHE makes Picasso skip its disk cache and go to the network; a failed load
            // shows default_profile instead.
            Picasso.with(context).load(images.get(position).getImage_url()).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.default_profile).into(imageView);
        } else
            Picasso.with(context).load(images.get(position).getDefaultImg()).into(imageView);
        // PagerAdapter expects the page to be attached to the container before instantiateItem
        // returns it.
        container.addView(imageLayout, 0);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps do nothing while the link is null or empty; otherwise ACTION_VIEW hands the
                // link to whichever app handles it.
                if (!TextUtils.isEmpty(images.get(position).getLink())) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(images.get(position).getLink()));
                                context.startActivity(i);
                            }
            }
        });

        return imageLayout;
    }




    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * No per-page state is kept, so there is nothing to restore here and nothing to save below.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }


}
