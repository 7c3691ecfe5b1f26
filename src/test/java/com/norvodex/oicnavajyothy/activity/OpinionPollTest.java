/*
 * Robolectric tests for the opinion poll screen opened from the home screen's Opinion Poll tile.
 * Each test opens the poll, waits until its main layout is visible, ticks an option and submits,
 * then checks the toast or dialog, the row stored in the portal's pollVotes table, and whether the
 * screen finishes. The first test also covers the home screen refreshing its tiles on RESULT_OK
 * and what a second visit shows once the user has voted. The other two cover a poll closed after
 * loading and a broken answer to the submit.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpinionPollTest extends CatechismSupport {

    private static OpinionPollActivity openPoll(HomeActivity home) {
        OpinionPollActivity poll = launch(OpinionPollActivity.class, tapTile(home, "Opinion Poll"));
        // The main layout turns visible only after the poll has loaded, so options are read after
        // this point.
        waitUntil(() -> poll.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        return poll;
    }

    /**
     * Options are rows of lv_options; ticking the CheckBox of a row is what Submit picks up.
     */
    private static void choose(OpinionPollActivity poll, int option) {
        ((CheckBox) row(poll, R.id.lv_options, option).findViewById(R.id.tv_option)).setChecked(true);
    }

    @Test
    public void aVoteIsCheckedCountedAndShownOnTheNextLoad() {
        HomeActivity home = login("F1001", "family1");
        OpinionPollActivity poll = openPoll(home);
        View page = poll.getWindow().getDecorView();
        assertEquals("Charity meal at the parish feast", text(page, R.id.tv_title));
        assertEquals("Poling date From 01-01-2026 To 31-12-2099", text(page, R.id.tv_date));
        assertEquals("Your opinion", text(page, R.id.tv_option_label));
        assertEquals(3, rowsOf(poll, R.id.lv_options).getCount());

        // Submitting with nothing ticked is refused with a toast and stores no vote.
        click(poll, R.id.btnSubmit);
        assertEquals("Please choose an option", ShadowToast.getTextOfLatestToast());
        assertNull(portal.first("pollVotes", "username", "F1001"));

        choose(poll, 0);
        click(poll, R.id.btnSubmit);
        ok("Thank you for your opinion.");
        // Row 0 is option 71, so the stored vote carries op_id 71.
        assertEquals("71", portal.first("pollVotes", "username", "F1001").get("op_id").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(poll).getResultCode());
        assertTrue(poll.isFinishing());
        // the home screen started it for a result and refreshes its tiles on RESULT_OK
        ListAdapter tiles = ((GridView) home.findViewById(R.id.grid_menu)).getAdapter();
        // The home screen's pending for-result intent is answered with RESULT_OK by hand; the tile
        // grid then gets a new adapter.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertNotSame(tiles, ((GridView) home.findViewById(R.id.grid_menu)).getAdapter());

        OpinionPollActivity again = launch(OpinionPollActivity.class, tapTile(home, "Opinion Poll"));
        // On the second visit the user has already voted, so the tally includes this vote, the
        // main layout stays hidden and RESULT_OK is set at once.
        ok("You have voted for Yes. Votes so far: Yes: 2, No: 1, No opinion: 0.");
        assertEquals(View.GONE, again.findViewById(R.id.ll_main).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void aVoteAfterThePollClosedIsRefused() {
        OpinionPollActivity poll = openPoll(login("F1001", "family1"));
        // Closing the poll on the portal after the screen loaded makes the portal refuse the vote;
        // the vote table keeps its two existing rows.
        portal.first("polls", "poll_id", "7").addProperty("to_date", "31-12-2025");
        choose(poll, 1);
        click(poll, R.id.btnSubmit);
        ok("This poll is closed.");
        assertEquals(2, portal.table("pollVotes").size());
    }

    @Test
    public void aDroppedVoteSaysSoAndStays() {
        OpinionPollActivity poll = openPoll(login("F1001", "family1"));
        // A NaN answer is not a result the screen can use, so it reports a network issue and stays
        // open for another try.
        portal.on("SubmitOpinionPoll", request -> Double.NaN);
        choose(poll, 0);
        click(poll, R.id.btnSubmit);
        waitUntil(() -> "There is a network issue. Please try later.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(poll.isFinishing());
    }
}
