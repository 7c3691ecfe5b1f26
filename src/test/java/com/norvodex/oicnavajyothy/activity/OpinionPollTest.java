package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpinionPollTest extends CatechismSupport {

    private static OpinionPollActivity openPoll() {
        OpinionPollActivity poll = openTile("F1001", "family1", "Opinion Poll", OpinionPollActivity.class);
        waitUntil(() -> poll.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        return poll;
    }

    private static void choose(OpinionPollActivity poll, int option) {
        ((CheckBox) row(poll, R.id.lv_options, option).findViewById(R.id.tv_option)).setChecked(true);
    }

    @Test
    public void aVoteIsCheckedCountedAndShownOnTheNextLoad() {
        OpinionPollActivity poll = openPoll();
        View page = poll.getWindow().getDecorView();
        assertEquals("Charity meal at the parish feast", text(page, R.id.tv_title));
        assertEquals("Poling date From 01-01-2026 To 31-12-2099", text(page, R.id.tv_date));
        assertEquals("Your opinion", text(page, R.id.tv_option_label));
        assertEquals(3, rowsOf(poll, R.id.lv_options).getCount());

        click(poll, R.id.btnSubmit);
        assertEquals("Please choose an option", ShadowToast.getTextOfLatestToast());
        assertNull(portal.first("pollVotes", "username", "F1001"));

        choose(poll, 0);
        click(poll, R.id.btnSubmit);
        ok("Thank you for your opinion.");
        assertEquals("71", portal.first("pollVotes", "username", "F1001").get("op_id").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(poll).getResultCode());
        assertTrue(poll.isFinishing());

        OpinionPollActivity again = Robolectric.buildActivity(OpinionPollActivity.class).setup().get();
        ok("You have voted for Yes. Votes so far: Yes: 2, No: 1, No opinion: 0.");
        assertEquals(View.GONE, again.findViewById(R.id.ll_main).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void aVoteAfterThePollClosedIsRefused() {
        OpinionPollActivity poll = openPoll();
        portal.first("polls", "poll_id", "7").addProperty("to_date", "31-12-2025");
        choose(poll, 1);
        click(poll, R.id.btnSubmit);
        ok("This poll is closed.");
        assertEquals(2, portal.table("pollVotes").size());
    }
}
