/*
 * Robolectric tests of ReadingActivity opened from a home tile under a family login, in its two
 * modes. In calendar mode the test moves by date and by the day arrows, then opens a reading into
 * ReadingDetailsActivity and enlarges its font. In prayers mode there is no date navigator, and an
 * empty or HTML answer from the portal leaves the no-entry view showing. Loads are asynchronous,
 * so each step waits on a condition through waitUntil or the inherited helpers rather than on a
 * fixed delay.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadingActivityTest extends MediaSupport {

    @Test
    public void liturgicalCalendarGoesByDateAndOpensAReading() {
        ReadingActivity calendar = openTile("F1001", "family1", "Liturgical Calendar", ReadingActivity.class);
        assertTrue(shown(calendar, R.id.date_navigator));
        assertFalse(shown(calendar, R.id.tv_menu_name));
        // Today's list has to be in before a date is picked, so that the first load cannot land
        // after the pick and replace the picked day's rows.
        waitUntil(() -> ((ListView) calendar.findViewById(R.id.lv_items)).getAdapter() != null);
        pickDate(calendar, 2026, 12, 25);
        ListView list = list(calendar, R.id.lv_items, 2);
        assertEquals("Christmas: Nativity of the Lord", text(row(list, 0), R.id.listTitle));

        // The arrows step one day at a time from Christmas (2 rows): next day 0 rows with no-entry
        // shown, the day after 1 row, then two steps back return to 2 rows.
        click(calendar, R.id.rightdetailsBtn);
        list(calendar, R.id.lv_items, 0);
        assertEquals("26-12-2026", text(calendar.getWindow().getDecorView(), R.id.dateLblDetail));
        assertTrue(shown(calendar, R.id.view_no_entry));

        click(calendar, R.id.rightdetailsBtn);
        list(calendar, R.id.lv_items, 1);
        assertFalse(shown(calendar, R.id.view_no_entry));
        click(calendar, R.id.leftdetailsBtn);
        list(calendar, R.id.lv_items, 0);
        click(calendar, R.id.leftdetailsBtn);
        list(calendar, R.id.lv_items, 2);
        assertEquals("25-12-2026", text(calendar.getWindow().getDecorView(), R.id.dateLblDetail));

        // The row at index 1 is the night Mass; its click starts an intent whose page_title extra
        // becomes the details screen's title.
        row(list, 1).findViewById(R.id.ll_outer).performClick();
        Intent open = nextStarted(calendar);
        assertEquals("Mass during the night", open.getStringExtra("page_title"));
        ReadingDetailsActivity reading = launch(ReadingDetailsActivity.class, open);
        assertEquals("Isaiah 9:1-6; Titus 2:11-14; Luke 2:1-14", text(reading.getWindow().getDecorView(), R.id.tv_text));
        assertFalse(shown(reading, R.id.ll_profile));
        // Dividing the pixel text size by scaledDensity turns it back into sp, so the extra-big
        // button is expected to set the body to 18sp, within 0.01.
        click(reading, R.id.tv_font_extra_big);
        TextView body = reading.findViewById(R.id.tv_text);
        assertEquals(18f, body.getTextSize() / reading.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void dailyPrayersListTheirPrayerWithoutDates() {
        ReadingActivity prayers = openTile("F1001", "family1", "Daily Prayers", ReadingActivity.class);
        ListView list = list(prayers, R.id.lv_items, 2);
        assertFalse(shown(prayers, R.id.date_navigator));
        assertEquals("Daily Prayers", text(prayers.getWindow().getDecorView(), R.id.tv_menu_name));
        row(list, 0).findViewById(R.id.ll_outer).performClick();
        // the prayer is shown before the description
        assertEquals("O Lord, open my lips, and my mouth shall declare your praise.",
                nextStarted(prayers).getStringExtra("data"));
    }

    @Test
    public void anEmptyOrUnreadableAnswerShowsNoEntry() {
        // portal.on replaces the reply to every DailyPrayers request, first with an empty body and
        // then with an HTML page that is not JSON.
        portal.on("DailyPrayers", request -> "");
        ReadingActivity prayers = openTile("F1001", "family1", "Daily Prayers", ReadingActivity.class);
        // Both conditions are awaited, because the no-entry view alone could show before the
        // progress dialog is dismissed.
        waitUntil(() -> !prayers.pDialog.isShowing() && shown(prayers, R.id.view_no_entry));
        portal.on("DailyPrayers", request -> "<p>Service unavailable</p>");
        // reloadData sends a fresh request, so the second, HTML reply is the one this wait checks.
        click(prayers, R.id.reloadData);
        waitUntil(() -> !prayers.pDialog.isShowing() && shown(prayers, R.id.view_no_entry));
    }
}
