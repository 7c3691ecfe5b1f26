/*
 * Builds one list row per NewsModel and picks its layout by kind, in this order: image banner,
 * HTML header, highlighted first article, then ordinary article. Banner and first-article images
 * first look up the static LoginActivity.downloadedImages map by URL. When the URL is not there, a
 * GridHolder with the URL and target ImageView goes to DownloadAsyncTask. Ordinary thumbnails load
 * through Picasso, with the launcher icon as fallback. Every call inflates a fresh view and
 * ignores convertView.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class NewsPageAdapter  extends BaseAdapter{


    private final ArrayList<NewsModel> newsModelArrayList;
    private final NewsPageActivity context;
    /**
     * Parsed with Color.parseColor for the first article's background, so it must be a colour
     * string such as "#RRGGBB"; otherwise parseColor throws IllegalArgumentException.
     */
    private final String appColor;

    public NewsPageAdapter(NewsPageActivity context, ArrayList<NewsModel> newsModelArrayList, String appColor) {
        this.newsModelArrayList = newsModelArrayList;
        this.context = context;
        this.appColor = appColor;
    }

    @Override
    public int getCount() {
        return newsModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0, so the id argument of click callbacks tells rows apart not at all.
        // NewsPageActivity uses the position instead.
        return 0;
    }


    @Override
    public View getView(int Position, View convertView, ViewGroup parent) {
        View view;
        NewsModel newsModel = newsModelArrayList.get(Position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new holder each call carries the image URL and its ImageView together, which is what
        // DownloadAsyncTask receives.
        GridHolder holder = new GridHolder();
        // The order of checks matters: banner beats header, and header beats position 0. If row 0
        // is a banner or a header, no article gets the highlighted layout.
        if (newsModel.isBanner()) {
            view = inflater.inflate(R.layout.banner_view, parent, false);
            holder.ImageURL = newsModel.getThumbnail();
            holder.iconImage = (ImageView) view.findViewById(R.id.bannerImage);

            // A cache hit sets the stored bitmap at once. A miss starts an asynchronous download
            // with the holder.
            if (LoginActivity.downloadedImages.containsKey(holder.ImageURL))
            {
                Bitmap bitmap = LoginActivity.downloadedImages.get(holder.ImageURL);
                holder.iconImage.setImageBitmap(bitmap);
            }
            else
                new DownloadAsyncTask().execute(holder);
        } else if (newsModel.isNewsHead())
        {
            view = inflater.inflate(R.layout.news_header, parent, false);
            TextView text = (TextView) view.findViewById(R.id.newsheader);
            text.setText(Html.fromHtml(newsModel.getTitle()));
        }
        else if (Position==0)
        {
            view = inflater.inflate(R.layout.news_row_adapter_head, parent, false);
            view.findViewById(R.id.ll_item).setBackgroundColor(Color.parseColor(appColor));

            TextView text = (TextView) view.findViewById(R.id.newsHeaderTitle);
            ImageView   iconImage = (ImageView) view.findViewById(R.id.newsheaderImage);
            holder.ImageURL = newsModel.getThumbnail();
            holder.iconImage = iconImage;
            // A null thumbnail hides the image. A cached URL is loaded again by URL through
            // Picasso rather than from the stored bitmap.
            if (holder.ImageURL==null)
            {
                iconImage.setVisibility(View.GONE);
            }
            else if (LoginActivity.downloadedImages.containsKey(holder.ImageURL)) {
                Picasso.with(context).load(holder.ImageURL).into(holder.iconImage);
            }
            else
                new DownloadAsyncTask().execute(holder);
            text.setText(Html.fromHtml(newsModel.getTitle()));

        }
        else {
            view = inflater.inflate(R.layout.news_row_adapter, parent, false);

            String url=  newsModel.getThumbnail();
            TextView text = (TextView) view.findViewById(R.id.newsTitle);
            ImageView iconImage = (ImageView) view.findViewById(R.id.thumbIconImage);
            text.setText(Html.fromHtml(newsModel.getTitle()));
            holder.iconImage = iconImage;
            holder.ImageURL = url;
            // TextUtils.isEmpty covers both null and "". Either shows the launcher icon, and the
            // same icon replaces any image Picasso fails to load.
            if (TextUtils.isEmpty(url)) {
                iconImage.setImageResource(R.drawable.ic_launcher);
            } else  {
                Picasso.with(context).load(url).error(R.drawable.ic_launcher).into(holder.iconImage);
            }
        }

        return view;
    }

}
