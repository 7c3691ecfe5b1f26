/*
 * Tests the Holy Mass screen. A spinner lists the mass types of the user's diocese, and a date
 * picker sets the day. "Go" opens HolyMassDetailsActivity in "matter" mode, and a separate button
 * opens that day's readings. The spinner and date stay on the first screen between the two
 * launches, so the second part reuses the same activity.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.widget.Spinner;

import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HolyMassActivityTest extends MediaSupport {

    @Test
    public void pickedTypeAndDateOpenTheMassTextAndTheReadings() {
        HolyMassActivity mass = openTile("F1001", "family1", "Holy Mass", HolyMassActivity.class);
        Spinner types = mass.findViewById(R.id.typeSpinner);
        // The types come from a request, so the spinner has no adapter until the reply arrives.
        waitUntil(() -> types.getAdapter() != null);
        // the types of the tile's diocese only
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("Latin Rite Mass", types.getAdapter().getItem(1).toString());

        types.setSelection(1);
        pickDate(mass, 2026, 12, 25);
        assertEquals("25-12-2026", text(mass.getWindow().getDecorView(), R.id.dateLblDetail));
        click(mass, R.id.btn_go);
        Intent go = nextStarted(mass);
        // The second entry, "Latin Rite Mass", carries type id "2".
        assertEquals("2", go.getStringExtra("type"));
        // The label shows the date as dd-MM-yyyy, but the request extra uses yyyy-MM-dd. For
        // example, 25-12-2026 becomes 2026-12-25.
        assertEquals("2026-12-25", go.getStringExtra("date"));
        assertEquals("matter", go.getStringExtra("mode"));
        HolyMassDetailsActivity matter = launch(HolyMassDetailsActivity.class, go);
        waitUntil(() -> text(matter.getWindow().getDecorView(), R.id.tv_matter).startsWith("Order of Mass"));
        assertEquals("25 Dec 2026", text(matter.getWindow().getDecorView(), R.id.tv_title));

        // the next day's readings of the first type
        types.setSelection(0);
        // The right arrow moves the picked date one day forward, from 25 Dec to 26 Dec, before the
        // readings are opened.
        click(mass, R.id.rightdetailsBtn);
        click(mass, R.id.btn_today_reading);
        HolyMassDetailsActivity reading = launch(HolyMassDetailsActivity.class, nextStarted(mass));
        waitUntil(() -> text(reading.getWindow().getDecorView(), R.id.tv_matter).contains("Acts 6:8-10"));
        assertEquals("26 Dec 2026", text(reading.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void dioceseWithoutMassTypesShowsNoEntry() {
        // The massTypes table is emptied before login, so the type request returns nothing.
        while (portal.table("massTypes").size() > 0) {
            portal.table("massTypes").remove(0);
        }
        HolyMassActivity mass = openTile("F1001", "family1", "Holy Mass", HolyMassActivity.class);
        waitUntil(() -> shown(mass, R.id.view_no_entry));
        assertFalse(shown(mass, R.id.sv_content));
        assertTrue(((Spinner) mass.findViewById(R.id.typeSpinner)).getAdapter() == null);
        click(mass, R.id.btn_go);
        // Without a type, "Go" starts no screen.
        assertNull(shadowOf(mass).getNextStartedActivity());
    }
}
