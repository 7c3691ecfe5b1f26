/*
 * Robolectric tests for the notifications screen and the circulars screen it opens, run against
 * the portal kept by PortalSupport. Each test logs in as a given user, taps the Notifications
 * tile, waits for the list's adapter and then reads rows built straight from that adapter. Some
 * tests first edit portal tables or replace an action's answer, so the screen meets a failing,
 * empty or unusual case. The helpers run in order: open gives the launched screen, loaded blocks
 * until its adapter is set, and title reads a group's heading.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.PortalSupport;
import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest extends PortalSupport {

    /**
     * Chains login, a tap on the Notifications tile and launch, so each test starts from a
     * logged-in home screen as that user would.
     */
    private static NotificationsActivity open(String username, String password) {
        return launch(NotificationsActivity.class, tapTile(login(username, password), "Notifications"));
    }

    private static ExpandableListAdapter loaded(NotificationsActivity screen) {
        ExpandableListView list = screen.findViewById(R.id.eventListView);
        // The adapter is set only once the portal's answer arrives, so the helper polls until it
        // is non-null rather than reading it straight after launch.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    private static String title(ExpandableListAdapter adapter, int group) {
        // Builds the group row fresh, with no convert view and no parent, so the title comes from
        // the adapter's data and not from a row the list has already laid out.
        View row = adapter.getGroupView(group, false, null, null);
        return ((TextView) row.findViewById(R.id.listTitle)).getText().toString();
    }

    @Test
    public void listsThePriestsNotifications() {
        NotificationsActivity screen = open("P2001", "priest1");
        ExpandableListAdapter adapter = loaded(screen);
        assertEquals(3, adapter.getGroupCount());
        ExpandableListView list = screen.findViewById(R.id.eventListView);
        waitUntil(() -> list.getChildCount() == 3); // every row is laid out on screen, not the first alone
        assertEquals("Christmas liturgy", title(adapter, 0));
        assertEquals("Clergy meeting", title(adapter, 1));
        assertEquals("Notifications", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // Child 0 of group 1 is the body of the second notification, built with isLastChild true,
        // as the list builds the last child of a group.
        View child = adapter.getChildView(1, 0, true, null, null);
        assertEquals("The monthly clergy meeting is on 22 December at the Bishop's House.",
                ((TextView) child.findViewById(R.id.tv_description)).getText().toString());
    }

    @Test
    public void priestsManageLinkOpensThePortalPage() {
        NotificationsActivity screen = open("P2001", "priest1");
        loaded(screen);
        click(screen, R.id.btn_manage);
        Intent browser = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser URL is the portal base plus the ManageNotifications action and the logged-in
        // username, so another login opens another page.
        assertEquals(portal.base() + "/mapps/json.php?action=ManageNotifications&username=P2001",
                browser.getDataString());
    }

    @Test
    public void manageBeforeTheListArrivedOpensNothing() {
        // Makes the Notifications action throw, so no list is ever set and the loading dialog
        // closes with nothing loaded.
        portal.on("Notifications", request -> {
            throw new IllegalStateException("down");
        });
        NotificationsActivity screen = open("P2001", "priest1");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.btn_manage);
        // With no list loaded, the manage button starts no activity at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aPasswordWithQuerySignsListsTheNotifications() {
        // A password with '+' and '&' would be misread if sent raw in a query string; two groups
        // arriving means the login and the list request carried it intact.
        portal.first("users", "username", "F1001").addProperty("password", "faith+hope&love");
        assertEquals(2, loaded(open("F1001", "faith+hope&love")).getGroupCount());
    }

    @Test
    public void familySeesItsOwnNotificationsWithoutManageOrEmptyDocuments() {
        NotificationsActivity screen = open("F1001", "family1");
        ExpandableListAdapter adapter = loaded(screen);
        assertEquals(View.GONE, screen.findViewById(R.id.btn_manage).getVisibility());
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Parish feast", title(adapter, 1));
        // Group 0's notification has documents and shows its document button; group 1's has none,
        // so the button is hidden.
        assertEquals(View.VISIBLE, adapter.getChildView(0, 0, true, null, null).findViewById(R.id.btn_document).getVisibility());
        assertEquals(View.GONE, adapter.getChildView(1, 0, true, null, null).findViewById(R.id.btn_document).getVisibility());
    }

    @Test
    public void noNotificationsShowsTheNoEntryView() {
        // Removing alerts 501 and 504 leaves this user with no notification, so the screen must
        // switch to its no-entry view.
        portal.table("alerts").remove(portal.first("alerts", "id", "501"));
        portal.table("alerts").remove(portal.first("alerts", "id", "504"));
        NotificationsActivity screen = open("R3001", "sister1");
        waitUntil(() -> screen.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
    }

    @Test
    public void documentsOfANotificationOpenTheirFiles() {
        NotificationsActivity screen = open("F1001", "family1");
        loaded(screen).getChildView(0, 0, true, null, null).findViewById(R.id.btn_document).performClick();
        // Robolectric does not start activities by itself, so the intent fired by the document
        // button is launched by hand.
        NotificationCircularActivity circulars = launch(NotificationCircularActivity.class, nextStarted(screen));
        assertEquals("Christmas liturgy", ((TextView) circulars.findViewById(R.id.tv_title)).getText().toString());
        ListView list = circulars.findViewById(R.id.lv_detail);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second document; tapping its url view opens the file under the portal's
        // files path.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mass timings", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.url).performClick();
        Intent file = nextStarted(circulars);
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals(portal.base() + "/files/notify/christmas-timings.html", file.getDataString());
    }

    @Test
    public void notificationWithoutDocumentsSaysSo() {
        // Builds the intent directly with the id and alert_name extras for notification 503, which
        // has no documents, skipping the list screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationCircularActivity.class)
                .putExtra("id", "503").putExtra("alert_name", "Parish feast");
        NotificationCircularActivity circulars = launch(NotificationCircularActivity.class, intent);
        waitUntil(() -> circulars.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        assertEquals("Sorry, No Circulars.", ((TextView) circulars.findViewById(R.id.tv_no_entry)).getText().toString());
    }
}
