/*
 * Checks the bishop's programme screen by logging in through a tile, moving its date picker with
 * pick, and then reading group and child rows straight from the list's adapter. The first test
 * uses account P2002. It crosses an empty day, a day with three entries and the next-day arrow,
 * then checks the intents started by the dial, SMS, email and WhatsApp buttons and by the
 * appointment manager button. The second test uses a family account. It checks that a private
 * appointment is masked as Engaged, that the manager button is hidden, and that dimmed contact
 * buttons start nothing.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.PortalSupport;
import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BishopAppointmentPublicActivityTest extends PortalSupport {

    /** Picks a day in the screen's date picker and waits for that day's list. */
    static void pick(Activity screen, int listId, int year, int month, int day) {
        ExpandableListView list = screen.findViewById(listId);
        // The current adapter has to exist before it is captured, or the identity check below
        // would compare against null and end at once.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        // Keeping this reference lets the last wait end only once the screen installs a different
        // adapter for the picked day; a reload that reused the same adapter object would never
        // satisfy it.
        ExpandableListAdapter before = list.getExpandableListAdapter();
        click(screen, R.id.dateLblDetail);
        pickDate(year, month, day);
        waitUntil(() -> list.getExpandableListAdapter() != before);
    }

    /**
     * Builds child 0 of the group fresh from the adapter with no view to recycle, so each call
     * inflates a new row; these tests only ever read the first child of a group.
     */
    private static View child(BishopAppointmentPublicActivity screen, int group) {
        ExpandableListView list = screen.findViewById(R.id.eventListView);
        return list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
    }

    @Test
    public void programmeOfADayWithContactsAndTheAppointmentManager() {
        BishopAppointmentPublicActivity screen = openTile("P2002", "bishop1", "Bishops Programmes",
                BishopAppointmentPublicActivity.class);
        // The first picked day has no entries, so the no-entry view must be visible.
        pick(screen, R.id.eventListView, 2026, 12, 12);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_entry).getVisibility());

        // The second day has entries; the label shows the day as two-digit day, month and
        // four-digit year separated by hyphens.
        pick(screen, R.id.eventListView, 2026, 12, 18);
        assertEquals("18-12-2026", text(screen, R.id.dateLblDetail));
        assertEquals(View.GONE, screen.findViewById(R.id.view_no_entry).getVisibility());
        ExpandableListView list = screen.findViewById(R.id.eventListView);
        // the pending appointment is not on the programme
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // Group headers carry the bishop's name and the long weekday form of the date, while the
        // child row below carries the entry itself.
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Bishop Thomas Mar Paulos", text(group, R.id.listTitle));
        assertEquals("Friday, 18 December 2026", text(group, R.id.listDate));
        View row = child(screen, 0);
        assertEquals("Confirmation Mass", text(row, R.id.title));
        assertEquals("St. Mary's Church, Kaloor", text(row, R.id.location));
        // The row joins the numeric date with a 12-hour time whose hour is not padded, so half
        // past nine reads 9:30 AM.
        assertEquals("18-12-2026 9:30 AM", text(row, R.id.date));
        assertEquals("Confirmation of 40 children.", text(row, R.id.tv_notes));

        // Each contact button is followed by getNextStartedActivity, which takes the intent off
        // Robolectric's queue, so each later assertion sees only the next button's intent.
        row.findViewById(R.id.phoneBtn).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+919847000002", call.getDataString());
        row.findViewById(R.id.smsBtn).performClick();
        assertEquals("smsto:+919847000002", shadowOf(screen).getNextStartedActivity().getDataString());
        row.findViewById(R.id.emailBtn).performClick();
        // The email button starts a chooser, so the send intent with the recipient list sits
        // inside its EXTRA_INTENT extra.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("fr.george@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        row.findViewById(R.id.btnWhatsapp).performClick();
        // Only containment is checked: the WhatsApp link carries the number without its plus sign
        // inside a longer URL.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("phone=919847000002"));

        // The right arrow moves one day on to an empty day, so the wait is on the no-entry view
        // rather than on a new adapter.
        click(screen, R.id.rightdetailsBtn);
        waitUntil(() -> screen.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        assertEquals("19-12-2026", text(screen, R.id.dateLblDetail));

        // This account sees the manager button; tapping it starts AppointmentActivity and leaves a
        // static selectedAppointment whose URL names the logged-in user.
        TextView manager = screen.findViewById(R.id.apppointmentBtn);
        assertEquals(View.VISIBLE, manager.getVisibility());
        assertEquals("Manage Appointments", manager.getText().toString());
        manager.performClick();
        assertEquals(AppointmentActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(portal.base() + "/mapps/json.php?action=Appointments&username=P2002",
                AppointmentActivity.selectedAppointment.getURL());
    }

    @Test
    public void privateAppointmentsShowAsEngagedAndMissingContactsDoNothing() {
        // The same tile opened by a family account shows the same day with private entries hidden.
        BishopAppointmentPublicActivity screen = openTile("F1001", "family1", "Bishops Programmes",
                BishopAppointmentPublicActivity.class);
        pick(screen, R.id.eventListView, 2026, 12, 18);
        // no appointment manager for a family
        assertEquals(View.GONE, screen.findViewById(R.id.apppointmentBtn).getVisibility());

        // Group 1 is a private appointment: its remark reads Engaged, while the container of its
        // title and its contact strip are hidden.
        View engaged = child(screen, 1);
        assertEquals("Engaged", text(engaged, R.id.tv_label_remarks));
        assertEquals(View.GONE, ((View) engaged.findViewById(R.id.title).getParent()).getVisibility());
        assertEquals(View.GONE, engaged.findViewById(R.id.ll_email_phone).getVisibility());

        // Group 2 has no phone number, so its phone button is drawn at 0.2 alpha while the email
        // button stays fully opaque.
        View noPhone = child(screen, 2);
        assertEquals(0.2f, noPhone.findViewById(R.id.phoneBtn).getAlpha(), 0.01f);
        assertEquals(1f, noPhone.findViewById(R.id.emailBtn).getAlpha(), 0.01f);
        noPhone.findViewById(R.id.phoneBtn).performClick();
        noPhone.findViewById(R.id.btnWhatsapp).performClick();
        // Neither the phone nor the WhatsApp tap on the dimmed button queued an intent, so the
        // queue is empty.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
