/*
 * Tests the Homilies list and its detail screen. The list shows title, writer and date. A tapped
 * row passes the whole list and the row's position to HomiliesDetailsActivity. That screen cues a
 * YouTube link in its player, opens any other link with ACTION_VIEW, and shows only the rendered
 * description when there is no link. details() launches the detail screen directly from chosen
 * models, so each kind of homily can be tested without clicking through the list.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomiliesActivityTest extends MediaSupport {

    private static HomiliesDetailsActivity details(ArrayList<HomiliesModel> homilies, int position) {
        Intent intent = new Intent().putParcelableArrayListExtra("lesson_list", homilies).putExtra("position", position);
        // setup() takes the activity through create, start and resume, so any intent it starts
        // while opening is already recorded.
        return Robolectric.buildActivity(HomiliesDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void listThenAYoutubeHomilyIsCuedInThePlayer() {
        HomiliesActivity homilies = openTile("F1001", "family1", "Homilies", HomiliesActivity.class);
        ListView list = list(homilies, R.id.eventListView, 3);
        assertEquals("Homilies", text(homilies.getWindow().getDecorView(), R.id.tv_menu_name));
        assertEquals("Advent: prepare the way", text(row(list, 0), R.id.listTitle));
        assertEquals("By : Fr. George Kurian", text(row(list, 0), R.id.tv_by));
        assertEquals("20-12-2026", text(row(list, 0), R.id.tv_date));

        row(list, 0).findViewById(R.id.ll_outer).performClick();
        Intent open = nextStarted(homilies);
        // The position extra is the tapped row's index, here 0.
        assertEquals(0, open.getIntExtra("position", -1));
        HomiliesDetailsActivity details = launch(HomiliesDetailsActivity.class, open);
        assertEquals("Advent: prepare the way", text(details.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("By: Fr. George Kurian", text(details.getWindow().getDecorView(), R.id.tv_auther));
        assertTrue(shown(details, R.id.fl_youtube));
        // In tests the player view shows "YouTube video" followed by the video id, and the id is
        // read from the homily's link.
        waitUntil(() -> "YouTube video Adv3ntW4y01".equals(text(details.getWindow().getDecorView(), R.id.youtube_fragment)));
    }

    @Test
    public void anotherLinkOpensByIntentAndTextIsShownAlone() {
        HomiliesActivity homilies = openTile("F1001", "family1", "Homilies", HomiliesActivity.class);
        list(homilies, R.id.eventListView, 3);
        ArrayList<HomiliesModel> all = new ArrayList<>();
        ListView list = homilies.findViewById(R.id.eventListView);
        for (int i = 0; i < 3; i++) {
            all.add((HomiliesModel) list.getAdapter().getItem(i));
        }

        // The second homily has a link that is not YouTube, so opening it starts a view intent at
        // once and hides the player.
        HomiliesDetailsActivity link = details(all, 1);
        Intent view = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(portal.base() + "/files/media/homily-gaudete.html", view.getDataString());
        assertFalse(shown(link, R.id.fl_youtube));

        // The third homily has no link, so nothing is started.
        HomiliesDetailsActivity text = details(all, 2);
        assertNull(shadowOf(text).getNextStartedActivity());
        assertFalse(shown(text, R.id.fl_youtube));
        // the description's markup is rendered, not shown
        assertEquals("John the Baptist calls us to conversion.", text(text.getWindow().getDecorView(), R.id.tv_description));
    }

    @Test
    public void noHomiliesShowsNoEntry() {
        // All homilies are moved to diocese "2", so the family's diocese receives none.
        portal.table("homilies").forEach(h -> h.getAsJsonObject().addProperty("diocese_id", "2"));
        HomiliesActivity homilies = openTile("F1001", "family1", "Homilies", HomiliesActivity.class);
        list(homilies, R.id.eventListView, 0);
        assertTrue(shown(homilies, R.id.view_no_entry));
    }

    @Test
    public void aHomilyWithoutWriterOrTitleOpensAndALinkWithMoreParametersIsCued() {
        // The writer and title are removed, and the link gets an extra parameter after the video
        // id. The screen must still open, and the id must still come out as Adv3ntW4y01.
        JsonObject first = portal.table("homilies").get(0).getAsJsonObject();
        first.remove("h_writer");
        first.remove("h_title");
        first.addProperty("hurl", "https://www.youtube.com/watch?v=Adv3ntW4y01&t=30s");
        HomiliesActivity homilies = openTile("F1001", "family1", "Homilies", HomiliesActivity.class);
        ListView list = list(homilies, R.id.eventListView, 3);
        HomiliesDetailsActivity details = details(new ArrayList<>(Collections.singletonList((HomiliesModel) list.getAdapter().getItem(0))), 0);
        // With no writer, the label shows only its prefix.
        assertEquals("By: ", text(details.getWindow().getDecorView(), R.id.tv_auther));
        waitUntil(() -> "YouTube video Adv3ntW4y01".equals(text(details.getWindow().getDecorView(), R.id.youtube_fragment)));
    }

    @Test
    public void anEmptyAnswerShowsNoEntry() {
        // An empty reply body is handled like an empty list.
        portal.on("Homilies", request -> "");
        HomiliesActivity homilies = openTile("F1001", "family1", "Homilies", HomiliesActivity.class);
        waitUntil(() -> shown(homilies, R.id.view_no_entry));
    }
}
