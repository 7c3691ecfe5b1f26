/*
 * Covers MainActivity, the list screen behind several home tiles, under Robolectric with the
 * portal fixture. Each test logs in and opens a tile by its name, then waits for the expandable
 * list to hold the expected number of groups. It then inspects group and child rows, the date
 * navigator, the no-entry view and the intents the screen starts. The no-entry cases expect -1
 * groups when a parish has no functionaries and 0 when the portal answers with an empty object, so
 * the two paths are told apart.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ListsSupport {

    /**
     * Functionaries open with the first group expanded. Tapping the second group's header expands
     * it and swaps its arrow to the up drawable, and tapping the first group collapses it.
     */
    @Test
    public void functionariesExpandCollapseAndMailFromARow() {
        MainActivity main = openTile("P2001", "priest1", "Parish Functionaries");
        waitUntil(() -> groups(main) == 2);
        ExpandableListView list = list(main);
        assertEquals("Parish Council", text(groupView(list, 0), R.id.listTitle));
        assertTrue(list.isGroupExpanded(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_menu_name).getVisibility());

        View header = clickGroup(list, 1);
        assertTrue(list.isGroupExpanded(1));
        assertEquals(shadowOf(((ImageView) header.findViewById(R.id.dropDownImage)).getDrawable()).getCreatedFromResId(), R.drawable.up);
        clickGroup(list, 0);
        assertFalse(list.isGroupExpanded(0));

        // Thomas has an e-mail address, Mary only a phone
        assertEquals("[Secretary]", text(childView(list, 0, 0), R.id.tv_desig));
        // A child with no e-mail address starts nothing when tapped. A child with an address
        // starts a chooser wrapping an ACTION_SEND intent, whose first EXTRA_EMAIL recipient is
        // that address.
        clickChild(list, 0, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        clickChild(list, 0, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("thomas.kj@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The second child's phone button starts an intent whose data is a tel: URI built from the
        // stored number.
        childView(list, 0, 1).findViewById(R.id.phoneBtn).performClick();
        assertEquals("tel:+919847011112", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * This user's parish has no functionaries, so the no-entry view shows and groups() reports -1,
     * unlike the 0 of an empty answer in the next test.
     */
    @Test
    public void aParishWithoutFunctionariesShowsTheNoEntryView() {
        MainActivity main = openTile("R3001", "sister1", "Parish Functionaries");
        waitUntil(() -> main.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        assertEquals(-1, groups(main));
    }

    @Test
    public void anEmptyListObjectShowsTheNoEntryView() {
        // Replacing the HelpAndAdvice handler with an empty JSON object shows that an answer with
        // no lists still yields the no-entry view, with zero groups.
        portal.on("HelpAndAdvice", request -> new JsonObject());
        MainActivity main = openTile("F1001", "family1", "Help and Advice");
        waitUntil(() -> main.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        assertEquals(0, groups(main));
    }

    /**
     * Help and Advice opens with two groups. The Pastoral Calendar hides the manage button from a
     * religious user, and picking a date in its dialog reloads the list for that day.
     */
    @Test
    public void helpAndAdviceAndThePastoralCalendarOpenTheirLists() {
        MainActivity help = openTile("F1001", "family1", "Help and Advice");
        waitUntil(() -> groups(help) == 2);
        assertEquals("Legal Aid", text(groupView(list(help), 1), R.id.listTitle));

        MainActivity pastoral = openTile("R3001", "sister1", "Pastoral Calendar");
        // Waiting for groups() >= 0 only waits for the first load to finish, whatever that load
        // holds.
        waitUntil(() -> groups(pastoral) >= 0);
        // Visibility is read from the manage button's parent, the container that is hidden as a
        // whole.
        assertEquals(View.GONE, ((View) pastoral.findViewById(R.id.btn_add_event).getParent()).getVisibility());
        pastoral.findViewById(R.id.dateLblDetail).performClick();
        pickDate(2026, 12, 24);
        // today's list may still arrive first: wait for the picked day's
        waitUntil(() -> groups(pastoral) == 1
                && "Bishop's Christmas message".equals(text(groupView(list(pastoral), 0), R.id.listTitle)));
    }

    /**
     * Parish timings show one group per weekday plus a last group that leads to other parishes,
     * eight groups in all. The group for today is the one expanded.
     */
    @Test
    public void parishTimingsByWeekdayLeadToTheOtherParishes() {
        MainActivity main = openTile("F1001", "family1", "Parish Timings & Locations");
        waitUntil(() -> groups(main) == 8);
        assertEquals("St. Mary's Church, Kaloor", text(main, R.id.tv_title));
        assertEquals("Holy Mass (Malayalam)", text(main, R.id.tv_description));
        ExpandableListView list = list(main);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the group
        // index. For example, a Wednesday gives 4 - 1 = 3, the Wednesday group.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertTrue(list.isGroupExpanded(today));
        assertEquals(new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}[today],
                text(groupView(list, today), R.id.listTitle));
        // The map icon starts a geo: intent whose coordinates come from the parish's stored
        // location.
        main.findViewById(R.id.iv_map).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("geo:9.9943,76.2906"));

        assertEquals("Other Parish Timings & Location", text(groupView(list, 7), R.id.listTitle));
        // Clicking the eighth group starts ParishCategoryActivity with the "parishtiming" extra
        // instead of expanding. Robolectric only records started intents, so the test launches
        // that activity itself.
        clickGroup(list, 7);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("parishtiming", intent.getStringExtra("parishtiming"));
        ParishCategoryActivity parishes = launch(ParishCategoryActivity.class, intent);
        ListView names = parishes.findViewById(R.id.lv_parish_timing);
        waitUntil(() -> names.getAdapter() != null && names.getAdapter().getCount() == 3);
        ((EditText) parishes.findViewById(R.id.et_search)).setText("carmel");
        // The lower-case query still leaves the one capitalised parish name, so the filter ignores
        // case while reducing three names to one.
        waitUntil(() -> names.getAdapter().getCount() == 1);
        // Position 0 of the filtered adapter is the match, and its name travels in the "key" extra
        // to a new MainActivity that shows that parish's timings.
        names.performItemClick(null, 0, 0);

        Intent chosen = shadowOf(parishes).getNextStartedActivity();
        assertEquals("Carmel Church, Vaduthala", chosen.getStringExtra("key"));
        MainActivity other = launch(MainActivity.class, chosen);
        waitUntil(() -> groups(other) == 8);
        assertEquals("Carmel Church, Vaduthala", text(other, R.id.tv_title));
        // The other parish's first weekday group holds two entries and its second none, which
        // shows the counts come from that parish and not the first one.
        assertEquals(2, list(other).getExpandableListAdapter().getChildrenCount(0));
        assertEquals(0, list(other).getExpandableListAdapter().getChildrenCount(1));
    }

    /**
     * Parish Calendar shows the date navigator, and its left button carries the tag "0". After a
     * date is picked, the label shows it as day-month-year and the list reloads for that day. Left
     * and right step one day back and forward, and an empty day shows the no-entry view with zero
     * groups.
     */
    @Test
    public void calendarMovesByDayAndToAPickedDate() {
        MainActivity main = openTile("P2001", "priest1", "Parish Calendar");
        assertEquals(View.VISIBLE, main.findViewById(R.id.date_navigator).getVisibility());
        assertEquals("0", main.findViewById(R.id.leftdetailsBtn).getTag());
        waitUntil(() -> groups(main) >= 0);
        main.findViewById(R.id.dateLblDetail).performClick();
        pickDate(2026, 12, 24);
        waitUntil(() -> groups(main) == 4);
        assertEquals("24-12-2026", text(main, R.id.dateLblDetail));
        assertEquals("Carol Service", text(groupView(list(main), 0), R.id.listTitle));
        assertEquals("[6:00 PM - 7:30 PM]", text(groupView(list(main), 0), R.id.listTime));
        // Opening the calendar as a priest leaves AppConfig.parish_id equal to that username.
        assertEquals("P2001", AppConfig.parish_id);

        // The left button moves to the previous day, which holds a single event.
        main.findViewById(R.id.leftdetailsBtn).performClick();
        waitUntil(() -> groups(main) == 1);
        assertEquals("23-12-2026", text(main, R.id.dateLblDetail));
        assertEquals("Christmas Novena", text(groupView(list(main), 0), R.id.listTitle));

        main.findViewById(R.id.rightdetailsBtn).performClick();
        waitUntil(() -> groups(main) == 4);
        // Two right clicks from the previous day land on the day after the picked one, which has
        // no events.
        main.findViewById(R.id.rightdetailsBtn).performClick();
        waitUntil(() -> groups(main) == 0);
        assertEquals("25-12-2026", text(main, R.id.dateLblDetail));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_no_entry).getVisibility());
    }

    /**
     * Announcements have no date navigator. The third group is a banns entry: its date slot
     * carries the kind "Marriage Banns", and its child text names the second party.
     */
    @Test
    public void announcementsListTheBannsAndAnEmptyParishHasNone() {
        MainActivity main = openTile("F1001", "family1", "Parish Announcements");
        waitUntil(() -> groups(main) == 3);
        assertEquals(View.GONE, main.findViewById(R.id.date_navigator).getVisibility());
        ExpandableListView list = list(main);
        assertEquals("Anna", text(groupView(list, 2), R.id.listTitle));
        assertEquals("Marriage Banns", text(groupView(list, 2), R.id.listDate));
        assertTrue(text(childView(list, 2, 0), R.id.descEvent).contains("and Tom Kallarakkal"));
        // a family sees no manage button
        assertEquals(View.GONE, ((View) main.findViewById(R.id.btn_add_event).getParent()).getVisibility());

        // A parish with no announcements yields zero groups and the no-entry view.
        MainActivity empty = openTile("R3001", "sister1", "Parish Announcements");
        waitUntil(() -> empty.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        assertEquals(0, groups(empty));
    }

    /**
     * A priest gets a manage button whose click opens the portal's login page in an ACTION_VIEW
     * intent, with username and password as query parameters. The '+' and '&' must appear as %2B
     * and %26 so the portal reads the password whole. The openfrom value differs by screen: PCal
     * for announcements and Ptime for timings.
     */
    @Test
    public void priestsManageLinksOpenThePortalPage() {
        portal.first("users", "username", "P2001").addProperty("password", "faith+hope&love");
        MainActivity announcements = openTile("P2001", "faith+hope&love", "Parish Announcements");
        assertEquals("Manage Announcements", text(announcements, R.id.btn_add_event));
        // The add-new-entry button stays hidden on this screen even for a priest.
        assertEquals(View.GONE, announcements.findViewById(R.id.btn_add_new_entry).getVisibility());
        announcements.findViewById(R.id.btn_add_event).performClick();
        Intent intent = shadowOf(announcements).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AppConfig.WEB_URL + "/apps/find-login.php?user_name=P2001&password1=faith%2Bhope%26love&openfrom=PCal", intent.getDataString());

        MainActivity timings = openTile("P2001", "faith+hope&love", "Parish Timings & Locations");
        assertEquals("Manage Timings", text(timings, R.id.btn_add_event));
        timings.findViewById(R.id.btn_add_event).performClick();
        assertTrue(shadowOf(timings).getNextStartedActivity().getDataString().endsWith("user_name=P2001&password1=faith%2Bhope%26love&openfrom=Ptime"));
    }
}
