/*
 * Tests the daily calendar screen under Robolectric against the fake portal from PortalSupport. A
 * priest logs in, taps the Daily Events tile, and the intent that tap starts is used to build
 * DailyCalendarActivity. The helpers read the expandable list straight from its adapter and find a
 * group by its title, so they depend on group order only through the titles. Tapping a group's
 * icon sets AppConfig.homeEventModel to one of the home screen's other menus and starts that
 * menu's screen. The first test checks this for each calendar kind before stepping to the next
 * day.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvodex.oicnavajyothy.PortalSupport;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norvodex.oicnavajyothy.activity.BishopAppointmentPublicActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyCalendarActivityTest extends PortalSupport {

    /**
     * Collects the group titles in adapter order by casting each group to DailyCalendarGroup; the
     * other helpers use a title's index here as its group position.
     */
    private static List<String> titles(ExpandableListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            titles.add(((DailyCalendarGroup) list.getExpandableListAdapter().getGroup(i)).getTitle());
        }
        return titles;
    }

    private static View row(ExpandableListView list, String title) {
        // The title must be among the groups, since indexOf gives -1 for one that is not.
        int group = titles(list).indexOf(title);
        // Builds the group's first child fresh, with no view to reuse, so it shows the adapter's
        // current data whether or not the group is expanded.
        return list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
    }

    private static Intent tapIcon(DailyCalendarActivity screen, String title) {
        ExpandableListView list = screen.findViewById(R.id.detaillistview);
        // Clicks the icon inside the group header rather than the header itself; the started
        // activity is then read back from the shadow.
        list.getExpandableListAdapter().getGroupView(titles(list).indexOf(title), false, null, list)
                .findViewById(R.id.main_page).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void allCalendarsOfADayAndEachGroupOpensItsOwnScreen() {
        HomeActivity home = login("P2001", "priest1");
        Intent start = tapTile(home, "Daily Events");
        List<String> others = new ArrayList<>();
        // The daily screen's icons lead to these other menus, so their names and order are fixed
        // before the screen opens.
        for (HomeEventModel other : AppConfig.homeEventModel.getArrayOtherMenus()) {
            others.add(other.getName());
        }
        assertEquals(Arrays.asList("Parish Calendar", "Personal Calendar", "Bishops Programmes", "Pastoral Calendar"), others);
        // setup() takes the activity through create, start and resume, so the first day's load has
        // already begun.
        ActivityController<DailyCalendarActivity> controller = Robolectric.buildActivity(DailyCalendarActivity.class, start).setup();
        DailyCalendarActivity screen = controller.get();
        ExpandableListView list = screen.findViewById(R.id.detaillistview);

        // December 12 has no entries, so the no-entry view shows; December 18 has five groups.
        pick(screen, R.id.detaillistview, 2026, 12, 12);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_entry).getVisibility());

        pick(screen, R.id.detaillistview, 2026, 12, 18);
        assertEquals(View.GONE, screen.findViewById(R.id.view_no_entry).getVisibility());
        // Group titles come from the portal's answer, not from the menu names above: House
        // Calendar, for one, later opens Parish Calendar.
        assertEquals(Arrays.asList("House Calendar", "Personal Calendar", "Provincial Programmes", "Province Calendar",
                "Council Meeting"), titles(list));
        View house = row(list, "House Calendar");
        assertEquals("Christmas Novena", text(house, R.id.title_first));
        assertEquals("From", text(house, R.id.tv_lbl_from));
        // A calendar event shows its start and its end, each as date and time, in the first block;
        // the second block stays hidden.
        assertEquals("18-12-2026 5:30 PM", text(house, R.id.tv_date_first));
        assertEquals("18-12-2026 6:30 PM", text(house, R.id.tv_time_first));
        assertEquals(View.GONE, house.findViewById(R.id.ll_second).getVisibility());
        View programme = row(list, "Provincial Programmes");
        assertEquals("Bishop Thomas Mar Paulos", text(programme, R.id.tv_bishop_name));
        assertEquals("Confirmation Mass", text(programme, R.id.title));
        // A programme row fills its own bishop and title fields and hides the first block that
        // calendar rows use.
        assertEquals(View.GONE, programme.findViewById(R.id.ll_first).getVisibility());
        programme.findViewById(R.id.phoneBtn).performClick();
        // The phone button starts a tel: intent with the number as given, plus sign included.
        assertEquals("tel:+919847000002", shadowOf(screen).getNextStartedActivity().getDataString());
        // The second child of the same group is another kind of row, showing the bishop's status
        // and hiding the not-engaged block.
        View engaged = list.getExpandableListAdapter().getChildView(titles(list).indexOf("Provincial Programmes"), 1, true, null, list);
        assertEquals("Status ", text(engaged, R.id.tv_type_label));
        assertEquals("Engaged", text(engaged, R.id.type));
        assertEquals(View.GONE, engaged.findViewById(R.id.ll_not_engaged).getVisibility());
        View meeting = row(list, "Council Meeting");
        // A council meeting relabels the title field as Agenda and shows only a time.
        assertEquals("Agenda", text(meeting, R.id.tv_lbl_title));
        assertEquals("Presbyteral council: Christmas programme", text(meeting, R.id.title_first));
        assertEquals("2:00 PM", text(meeting, R.id.tv_time_first));

        // House Calendar opens MainActivity with event type sevent, and each icon first sets
        // AppConfig.homeEventModel to the matching menu: Province Calendar to Pastoral Calendar,
        // Provincial Programmes to Bishops Programmes.
        Intent parish = tapIcon(screen, "House Calendar");
        assertEquals(MainActivity.class.getName(), parish.getComponent().getClassName());
        assertEquals("sevent", MainActivity.eventType);
        assertEquals("Parish Calendar", AppConfig.homeEventModel.getName());
        tapIcon(screen, "Personal Calendar");
        assertEquals("Personal Calendar", AppConfig.homeEventModel.getName());
        tapIcon(screen, "Province Calendar");
        assertEquals("Pastoral Calendar", AppConfig.homeEventModel.getName());
        Intent bishop = tapIcon(screen, "Provincial Programmes");
        assertEquals(BishopAppointmentPublicActivity.class.getName(), bishop.getComponent().getClassName());
        assertEquals("Bishops Programmes", AppConfig.homeEventModel.getName());

        // back on the daily screen, the next day still comes from the daily calendar
        controller.pause().resume();
        // Each load installs a new adapter, so keeping the old one lets the wait below tell when
        // the next day has arrived.
        ExpandableListAdapter before = list.getExpandableListAdapter();
        click(screen, R.id.rightdetailsBtn);
        waitUntil(() -> list.getExpandableListAdapter() != before);
        // Coming back from the screens opened above must not leave the daily screen finishing.
        assertFalse(screen.isFinishing());
        assertEquals("19-12-2026", text(screen, R.id.dateLblDetail));
    }

    @Test
    public void anEmptyDayShowsNoEntryAndAProgrammeNeedNotHaveRemarks() {
        // The portal answers the day's request with an empty object, which must read as no
        // entries.
        portal.on("DailyCalendar", request -> new JsonObject());
        DailyCalendarActivity screen = Robolectric.buildActivity(DailyCalendarActivity.class,
                tapTile(login("P2001", "priest1"), "Daily Events")).setup().get();
        ExpandableListView list = screen.findViewById(R.id.detaillistview);
        // The first load runs in the background, so the test waits for an adapter before checking
        // the view.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_entry).getVisibility());

        // Gson's parser accepts these single-quoted names and strings; each title maps to an array
        // of arrays of entries, and this entry's notes are empty.
        portal.on("DailyCalendar", request -> JsonParser.parseString("{'Provincial Programmes': [[{'bishop': 'Bishop Thomas Mar Paulos',"
                + " 'type': 'Public', 'title': 'Confirmation Mass', 'location': 'Kaloor', 'contact_person': '', 'notes': ''}]]}"));
        pick(screen, R.id.detaillistview, 2026, 12, 18);
        View programme = row(list, "Provincial Programmes");
        assertEquals("Confirmation Mass", text(programme, R.id.title));
        // Empty notes hide the remarks view.
        assertEquals(View.GONE, programme.findViewById(R.id.tv_remarks).getVisibility());
    }
}
