/*
 * Tests the LiveStream screen reached by a sister's login. A row whose URL is a YouTube link
 * starts YoutubeVideoActivity with the link as VIDEO_LINK, and that screen cues the video by id.
 * Any other URL opens with an ACTION_VIEW intent at the portal path, and an empty URL starts
 * nothing.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.widget.ListView;

import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveVideosActivityTest extends MediaSupport {

    @Test
    public void youtubeStreamPlaysInThePlayerAnotherOpensByIntent() {
        LiveVideosActivity live = openTile("R3001", "sister1", "LiveStream", LiveVideosActivity.class);
        ListView list = list(live, R.id.lv_congratulations, 2);
        assertEquals("Christmas midnight Mass", text(row(list, 0), R.id.tv_title));
        // The description joins the stream's date and time into one sentence.
        assertEquals("On 24-12-2026 at 11:30PM", text(row(list, 0), R.id.tv_desc));

        // The first row holds a youtu.be link, so it goes to the in-app player rather than a view
        // intent.
        list.performItemClick(row(list, 0), 0, 0);
        Intent play = nextStarted(live);
        assertEquals("https://youtu.be/M1dn1ghtM4s", play.getStringExtra("VIDEO_LINK"));
        YoutubeVideoActivity player = launch(YoutubeVideoActivity.class, play);
        assertEquals("Christmas midnight Mass", text(player.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(shown(player, R.id.fl_youtube));
        waitUntil(() -> "YouTube video M1dn1ghtM4s".equals(text(player.getWindow().getDecorView(), R.id.youtube_fragment)));

        // The second row's link is not YouTube, so it opens with ACTION_VIEW on its full portal
        // URL.
        list.performItemClick(row(list, 1), 1, 0);
        Intent view = nextStarted(live);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(portal.base() + "/files/media/live-adoration.html", view.getDataString());
    }

    @Test
    public void aSharedLinkPlaysAndAnEmptyOneOpensNothing() {
        // A shared short link with a query after the id must still cue M1dn1ghtM4s. The second
        // stream gets an empty URL.
        portal.table("liveVideos").get(0).getAsJsonObject().addProperty("url", "https://youtu.be/M1dn1ghtM4s?si=share");
        portal.table("liveVideos").get(1).getAsJsonObject().addProperty("url", "");
        LiveVideosActivity live = openTile("R3001", "sister1", "LiveStream", LiveVideosActivity.class);
        ListView list = list(live, R.id.lv_congratulations, 2);
        list.performItemClick(row(list, 1), 1, 0);
        // Clicking the empty-URL row must start no activity.
        assertNull(shadowOf(live).getNextStartedActivity());
        list.performItemClick(row(list, 0), 0, 0);
        YoutubeVideoActivity player = launch(YoutubeVideoActivity.class, nextStarted(live));
        waitUntil(() -> "YouTube video M1dn1ghtM4s".equals(text(player.getWindow().getDecorView(), R.id.youtube_fragment)));
    }
}
