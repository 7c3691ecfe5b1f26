/*
 * Tests a priest's event registration: the events list, each event's documents, and the member
 * screen that Register opens for result. Events come from the fake portal in a fixed sorted order.
 * A Register tap either refuses with a toast or starts EventPriestRegistrationActivity, which the
 * tests launch from the recorded intent. Member rows are built from the adapter, ticked and
 * submitted, and the portal's eventRegistrations table is then read back to see who was stored.
 * Several tests replace one portal answer to cover empty, refused and dropped replies.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvodex.oicnavajyothy.PortalSupport;
import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventRegistrationTest extends PortalSupport {

    private static EventsRegitrationActivity open() {
        return launch(EventsRegitrationActivity.class, tapTile(login("P2001", "priest1"), "Event RegistrationPriest"));
    }

    private static ExpandableListAdapter events(EventsRegitrationActivity screen) {
        ExpandableListView list = screen.findViewById(R.id.eventListView);
        // Events load in the background, so the adapter exists only once they have arrived.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    /** Taps Register on an event (sorted: 0 Altar servers' camp, 1 Catechists' seminar, 2 Youth retreat). */
    private static View register(EventsRegitrationActivity screen, int group) {
        // The child is built fresh with no parent, so its button acts on whatever state the
        // adapter holds.
        View child = events(screen).getChildView(group, 0, true, null, null);
        child.findViewById(R.id.btn_register).performClick();
        return child;
    }

    private static ListAdapter members(Activity screen) {
        ListView list = screen.findViewById(R.id.lv_detail);
        waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    private static CheckBox box(ListAdapter members, int position) {
        // Each call inflates a new row, so a box shows the adapter's data; a click on one box is
        // seen by the next call only if the adapter stored it.
        return members.getView(position, null, null).findViewById(R.id.cb_attendance);
    }

    private static List<String> registered(String event) {
        List<String> ids = new ArrayList<>();
        // Reads the stored registrations for an event's sub_cat_id straight from the portal, in
        // stored order.
        for (JsonObject registration : portal.where("eventRegistrations", "sub_cat_id", event)) {
            ids.add(registration.get("user_id").getAsString());
        }
        return ids;
    }

    @Test
    public void eventsShowTheirDocumentsWhichOpen() {
        EventsRegitrationActivity screen = open();
        ExpandableListAdapter adapter = events(screen);
        assertEquals(3, adapter.getGroupCount());
        // Group 2 is the Youth retreat in the sorted order given on register.
        View title = adapter.getGroupView(2, false, null, null);
        assertEquals("Youth retreat", ((TextView) title.findViewById(R.id.listTitle)).getText().toString());
        View child = adapter.getChildView(2, 0, true, null, null);
        // Seats are shown as plain text: 39 before any member is added.
        assertEquals("39", ((TextView) child.findViewById(R.id.tv_avl_seat)).getText().toString());
        ListView documents = child.findViewById(R.id.lv_documents);
        assertEquals(2, documents.getAdapter().getCount());
        // The second document's download link opens the file's URL under the portal's base with
        // ACTION_VIEW.
        documents.getAdapter().getView(1, null, documents).findViewById(R.id.tv_download).performClick();
        Intent file = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals(portal.base() + "/files/notify/retreat-consent.html", file.getDataString());
        // An event without documents leaves its document list with no adapter.
        assertNull(((ListView) adapter.getChildView(1, 0, true, null, null).findViewById(R.id.lv_documents)).getAdapter());
    }

    @Test
    public void registersTheTickedMembers() {
        EventsRegitrationActivity screen = open();
        register(screen, 2);
        // Register starts the member screen for result; the intent is kept to hand a result back
        // later.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        EventPriestRegistrationActivity registration = launch(EventPriestRegistrationActivity.class, intent);
        assertEquals("Youth retreat", ((TextView) registration.findViewById(R.id.tv_title)).getText().toString());
        ListAdapter members = members(registration);
        assertEquals(3, members.getCount());
        // Members already registered come pre-ticked: the second is, the first and third are not.
        assertFalse(box(members, 0).isChecked());
        assertTrue(box(members, 1).isChecked());
        box(members, 2).performClick();
        assertTrue(box(members, 2).isChecked());
        click(registration, R.id.btn_submit);
        waitUntil(() -> "Registration updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After the third is ticked, event 701 holds both ticked members in order.
        assertEquals(List.of("1102", "1103"), registered("701"));

        click(registration, R.id.reloadData);
        // A reload installs a new adapter, so waiting for a different one means the portal's
        // answer has arrived, and the ticks now come from the stored registrations.
        waitUntil(() -> members(registration) != members);
        assertFalse(box(members(registration), 0).isChecked());
        assertTrue(box(members(registration), 2).isChecked());

        // Even a cancelled result reloads the events screen, and the seats drop from 39 to 38 for
        // the one new member.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> "38".equals(((TextView) events(screen).getChildView(2, 0, true, null, null)
                .findViewById(R.id.tv_avl_seat)).getText().toString()));
    }

    @Test
    public void aPasswordWithQuerySignsLoadsTheMembers() {
        // The password holds + and &, which change meaning in URL-encoded parameters; the three
        // members still load after a login with it.
        portal.first("users", "username", "P2001").addProperty("password", "faith+hope&love");
        EventsRegitrationActivity screen = launch(EventsRegitrationActivity.class,
                tapTile(login("P2001", "faith+hope&love"), "Event RegistrationPriest"));
        register(screen, 2);
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(3, members(launch(EventPriestRegistrationActivity.class, intent)).getCount());
    }

    @Test
    public void aDroppedSubmissionSaysSo() {
        EventsRegitrationActivity screen = open();
        register(screen, 2);
        EventPriestRegistrationActivity registration = launch(EventPriestRegistrationActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent);
        box(members(registration), 2).performClick();
        // NaN is no JSON number: the portal cannot write the answer and drops the connection
        portal.on("EventRegistrationSubmitPriest", request -> Double.NaN);
        click(registration, R.id.btn_submit);
        // A failed submission ends in the network-issue toast rather than the success one.
        waitUntil(() -> "There is a network issue. Please try later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noOpenEventsListNone() {
        // An empty object for the events request gives a list with no groups.
        portal.on("EventRegistrationPriest", request -> new JsonObject());
        assertEquals(0, events(open()).getGroupCount());
    }

    @Test
    public void portalRefusesMoreMembersThanSeats() {
        EventsRegitrationActivity screen = open();
        // Event 1 is the Catechists' seminar, stored as 702.
        register(screen, 1);
        EventPriestRegistrationActivity registration = launch(EventPriestRegistrationActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent);
        ListAdapter members = members(registration);
        box(members, 0).performClick();
        box(members, 1).performClick();
        click(registration, R.id.btn_submit);
        // Ticking two members against one free seat is refused with the seat count, and 702 still
        // holds only 1202.
        waitUntil(() -> "Sorry! Only 1 seats available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("1202"), registered("702"));
    }

    @Test
    public void anEventWithNoMembersOfTheParishShowsTheNoEntryViewAndSubmitsNothing() {
        // Removes every member of parish 11 from the portal, so the member request comes back
        // empty.
        for (JsonObject member : portal.where("eventMembers", "parish_id", "11")) {
            portal.remove("eventMembers", member);
        }
        EventsRegitrationActivity screen = open();
        register(screen, 2);
        EventPriestRegistrationActivity registration = launch(EventPriestRegistrationActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent);
        // With no members, the screen shows its no-entry view instead of rows.
        waitUntil(() -> registration.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        click(registration, R.id.btn_submit);
        // An empty array, the other empty shape, is then served through a reload.
        portal.on("GroupsMemberListPriest", request -> new JsonArray());
        click(registration, R.id.reloadData);
        members(registration);
        click(registration, R.id.btn_submit);
        // Neither submit with an empty list showed any toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void fullEventDoesNotOpenRegistration() {
        EventsRegitrationActivity screen = open();
        // Event 0 has no seats: Register shows a toast at once and starts no screen.
        register(screen, 0);
        assertEquals("Sorry! No seats available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
