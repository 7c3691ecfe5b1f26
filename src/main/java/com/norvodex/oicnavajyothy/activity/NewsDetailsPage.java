/*
 * Picks the news item to show, preferring the list-and-position extras over the static field. It
 * then fills the title (rendered as HTML), date, picture and web detail, hiding the picture or the
 * web view when its link is empty.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

/**
 * One news item: its title, date and picture, and its detail page. NewsPageActivity hands the item
 * as SelectedNewsModel and as news_list/position extras.
 */
public class NewsDetailsPage extends BaseLoginActivity {

    public static NewsModel SelectedNewsModel;

    private WebView wvDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        setUpHeader();

        // The static SelectedNewsModel is the fallback. When news_list is present, the item at the
        // position extra is used instead, and a missing position reads as 0.
        NewsModel newsModel = SelectedNewsModel;
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("news_list")) {
            ArrayList<NewsModel> newsList = extras.getParcelableArrayList("news_list");
            newsModel = newsList.get(extras.getInt("position"));
        }

        ((TextView) findViewById(R.id.tv_title)).setText(Html.fromHtml(newsModel.getTitle()));
        ((TextView) findViewById(R.id.tv_date)).setText(newsModel.getDate());

        ImageView ivThumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
        if (TextUtils.isEmpty(newsModel.getThumbnail())) {
            ivThumbnail.setVisibility(View.GONE);
        } else {
            Picasso.with(this).load(newsModel.getThumbnail()).into(ivThumbnail);
        }

        wvDetail = (WebView) findViewById(R.id.wv_detail);
        if (TextUtils.isEmpty(newsModel.getDetailURL())) {
            wvDetail.setVisibility(View.GONE);
        } else {
            wvDetail.loadUrl(newsModel.getDetailURL());
        }
    }

    @Override
    public void onSync() {
        // Sync reloads only the web detail page; the title, date and picture set in onCreate are
        // not refreshed.
        wvDetail.reload();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
