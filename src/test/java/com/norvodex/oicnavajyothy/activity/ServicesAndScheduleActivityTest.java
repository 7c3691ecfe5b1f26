/*
 * Robolectric tests of ServicesAndScheduleActivity around Christmas. They step day by day through
 * the schedule groups, fire each member's contact buttons, and check that the manage link shows
 * only for a priest login. groups() waits until the adapter has the expected group count and the
 * label shows the expected date. christmas() opens the tile, waits for the first label, then picks
 * Christmas, so later arrow steps start from a known day.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesAndScheduleActivityTest extends MediaSupport {

    private static ExpandableListAdapter groups(ServicesAndScheduleActivity services, String date, int count) {
        ExpandableListView list = services.findViewById(R.id.detaillistview);
        // The count alone is not enough, because adjacent days can have equal counts; matching the
        // label ties the count to the right day.
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == count
                && date.equals(text(services.getWindow().getDecorView(), R.id.dateLblDetail)));
        return list.getExpandableListAdapter();
    }

    /** The screen on Christmas day, once today's schedule has come. */
    private static ServicesAndScheduleActivity christmas(String username, String password) {
        ServicesAndScheduleActivity services = openTile(username, password, "Services and Schedules", ServicesAndScheduleActivity.class);
        // Picking only after the first label appears keeps today's reply from overwriting the
        // picked day.
        waitUntil(() -> text(services.getWindow().getDecorView(), R.id.dateLblDetail).length() > 0);
        pickDate(services, 2026, 12, 25);
        return services;
    }

    @Test
    public void dayByDayWithThePreviousAndNextArrows() {
        ServicesAndScheduleActivity services = christmas("P2001", "priest1");
        ExpandableListAdapter day = groups(services, "25-12-2026", 2);
        ExpandableListView list = services.findViewById(R.id.detaillistview);
        // Passing a null convertView makes the adapter build a fresh row view to read from.
        View group = day.getGroupView(0, false, null, list);
        assertEquals("Altar servers", text(group, R.id.listTitle));
        assertEquals("06:30 AM to 08:00 AM", text(group, R.id.listTime));
        // two members (one without a name is left out) and the notes
        assertEquals(3, day.getChildrenCount(0));
        View notes = day.getChildView(0, 2, true, null, list);
        assertEquals("Come 15 minutes early", text(notes, R.id.notes));
        // The notes child hides its remark label.
        assertEquals(View.GONE, notes.findViewById(R.id.tv_label_remark).getVisibility());

        click(services, R.id.leftdetailsBtn);
        assertEquals("Christmas vigil choir", text(groups(services, "24-12-2026", 1).getGroupView(0, false, null, list), R.id.listTitle));
        click(services, R.id.rightdetailsBtn);
        groups(services, "25-12-2026", 2);
        click(services, R.id.rightdetailsBtn);
        groups(services, "26-12-2026", 0);
        assertTrue(shown(services, R.id.view_no_entry));
        // Even for the priest the manage link is hidden on a day without entries.
        assertFalse(shown(services, R.id.tv_manage_services_and_schedule));
    }

    @Test
    public void contactButtonsFireTheirIntents() {
        ServicesAndScheduleActivity services = christmas("P2001", "priest1");
        ExpandableListView list = services.findViewById(R.id.detaillistview);
        // The first child of the first group is a member with a phone number and an e-mail
        // address.
        View anna = groups(services, "25-12-2026", 2).getChildView(0, 0, false, null, list);
        assertEquals("Anna Joseph", text(anna, R.id.tv_name));

        // the member's own country code goes before the number
        anna.findViewById(R.id.phoneBtn).performClick();
        Intent call = shadowOf(services).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial URI keeps '+' in front of the country code, while the WhatsApp link below
        // carries the same digits without it.
        assertEquals("tel:+9719847000011", call.getDataString());
        anna.findViewById(R.id.smsBtn).performClick();
        Intent sms = shadowOf(services).getNextStartedActivity();
        assertEquals("smsto:+9719847000011", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("With Prayers and Regards"));
        anna.findViewById(R.id.emailBtn).performClick();
        // E-mail goes through a chooser, so the mail intent is the EXTRA_INTENT inside the started
        // one.
        Intent mail = shadowOf(services).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("anna.joseph@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        anna.findViewById(R.id.btnWhatsapp).performClick();
        assertTrue(shadowOf(services).getNextStartedActivity().getDataString().startsWith("https://api.whatsapp.com/send?phone=9719847000011"));

        // a member without phone or e-mail: the buttons start nothing
        View thomas = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        thomas.findViewById(R.id.phoneBtn).performClick();
        thomas.findViewById(R.id.emailBtn).performClick();
        // Each earlier getNextStartedActivity call took its intent off the queue, so null here
        // means neither click started anything.
        assertEquals(null, shadowOf(services).getNextStartedActivity());
    }

    @Test
    public void manageLinkOpensThePortalsPageForPriestsOnly() {
        ServicesAndScheduleActivity services = christmas("P2001", "priest1");
        groups(services, "25-12-2026", 2);
        assertTrue(shown(services, R.id.tv_manage_services_and_schedule));
        click(services, R.id.tv_manage_services_and_schedule);
        Intent manage = nextStarted(services);
        assertEquals(Intent.ACTION_VIEW, manage.getAction());
        assertEquals(portal.base() + "/files/media/services.html", manage.getDataString());

        // A second screen under a family login in the same test shows the same day without the
        // manage link.
        ServicesAndScheduleActivity family = christmas("F1001", "family1");
        groups(family, "25-12-2026", 2);
        assertFalse(shown(family, R.id.tv_manage_services_and_schedule));
    }
}
