/*
 * Tests the news screen opened from the home tile, whose list mixes banner rows, section headings
 * and news items. Each test waits for the list to reach its expected size before acting. It then
 * reads rows built straight from the adapter and checks the intent a tap starts, if any.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsPageActivityTest extends MediaSupport {

    /**
     * Of the six rows, row 0 opens its page URL and row 1, a heading, starts nothing. Row 2, an
     * item, starts NewsDetailsPage with the whole list and its position, and the chosen item is
     * also kept in the static NewsDetailsPage.SelectedNewsModel.
     */
    @Test
    public void bannersHeadingsAndItemsAnItemOpensItsDetails() {
        NewsPageActivity news = openTile("F1001", "family1", "News", NewsPageActivity.class);
        ListView list = list(news, R.id.newsListView, 6);
        assertEquals("Diocese news", text(row(list, 1), R.id.newsheader));
        assertEquals("Bishop blesses the new parish hall", text(row(list, 2), R.id.newsTitle));
        assertEquals("Parish news", text(row(list, 4), R.id.newsheader));

        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(portal.base() + "/files/media/news-jubilee.html", nextStarted(news).getDataString());
        list.performItemClick(row(list, 1), 1, 0);
        assertNull(shadowOf(news).getNextStartedActivity());

        list.performItemClick(row(list, 2), 2, 0);
        Intent open = nextStarted(news);
        ArrayList<NewsModel> items = open.getParcelableArrayListExtra("news_list");
        assertEquals(6, items.size());
        assertEquals(2, open.getIntExtra("position", -1));
        assertEquals("Bishop blesses the new parish hall", NewsDetailsPage.SelectedNewsModel.getTitle());
        // The details screen shows the title, the date and a thumbnail, and loads the item's page
        // in its WebView.
        NewsDetailsPage details = launch(NewsDetailsPage.class, open);
        assertEquals("Bishop blesses the new parish hall", text(details.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("17-12-2026", text(details.getWindow().getDecorView(), R.id.tv_date));
        assertTrue(shown(details, R.id.iv_thumbnail));
        WebView page = details.findViewById(R.id.wv_detail);
        assertEquals(portal.base() + "/files/media/news-hall.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void dioceseWithoutNewsShowsNoEntry() {
        // Moving every news row to diocese 2 leaves this user with no news, so the list waits for
        // an empty adapter and the no-entry view shows.
        portal.table("news").forEach(item -> item.getAsJsonObject().addProperty("diocese_id", "2"));
        NewsPageActivity news = openTile("F1001", "family1", "News", NewsPageActivity.class);
        list(news, R.id.newsListView, 0);
        assertTrue(shown(news, R.id.view_no_entry));
    }

    @Test
    public void aRowTappedWhileASyncIsUnderwayStillOpens() {
        NewsPageActivity news = openTile("F1001", "family1", "News", NewsPageActivity.class);
        ListView list = list(news, R.id.newsListView, 6);
        // onSync is called directly to start a reload; a row tapped while it runs must still open
        // with the six items shown.
        news.onSync();
        list.performItemClick(row(list, 2), 2, 0);
        assertEquals(6, nextStarted(news).getParcelableArrayListExtra("news_list").size());
    }

    @Test
    public void aFailedReloadKeepsTheShownItemsOpening() {
        NewsPageActivity news = openTile("F1001", "family1", "News", NewsPageActivity.class);
        ListView list = list(news, R.id.newsListView, 6);
        // The News handler now throws, so the reload fails. After pDialog stops showing, tapping
        // row 2 must still open that position, showing the displayed items survive the failure.
        portal.on("News", request -> {
            throw new IllegalStateException("down");
        });
        click(news, R.id.reloadData);
        waitUntil(() -> !news.pDialog.isShowing());
        list.performItemClick(row(list, 2), 2, 0);
        assertEquals(2, nextStarted(news).getIntExtra("position", -1));
    }
}
