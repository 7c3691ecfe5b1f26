/*
 * Drives the calendar list in MainActivity and the AddCalendarEntryActivity form it opens for a
 * result. Robolectric does not run the started form, so form launches it by hand from the recorded
 * intent. The saved helper hands the form's result back to the list with receiveResult, and the
 * list then reloads the day of the entry. The tests cover the order of validation toasts, which
 * accounts may add entries, a portal refusal of a reversed range, editing and deleting from list
 * rows, and a lost network save that keeps the form open.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarEntryTest extends ListsSupport {

    private static AddCalendarEntryActivity openForm(MainActivity main, int button) {
        main.findViewById(button).performClick();
        return form(main);
    }

    /** The form the list started for its result, taken off both lists of started activities. */
    private static AddCalendarEntryActivity form(MainActivity main) {
        // The list must ask for request code 100; asserting it ties the test to the code the
        // list's result handling expects.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        // A start for result is also recorded among the plain started activities, so it is taken
        // off there too, and a later check does not find this form again.
        shadowOf(main).getNextStartedActivity();
        // The same intent is used to launch the form, so it reads whatever extras the list put in,
        // such as the entry to edit.
        return launch(AddCalendarEntryActivity.class, started.intent);
    }

    /**
     * Used for validation failures: the toast is the only sign of them, and the form stays open.
     */
    private static void save(AddCalendarEntryActivity form, String toast) {
        form.findViewById(R.id.saveBtn).performClick();
        waitUntil(() -> toast.equals(toast()));
    }

    private static void fill(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Saves a filled form and hands its result back to the list, as the system would. */
    private static void saved(MainActivity main, AddCalendarEntryActivity form, String toast) {
        // Unlike save, this waits for both the toast and the form finishing, since a finished form
        // is what produces a result to deliver.
        form.findViewById(R.id.saveBtn).performClick();
        waitUntil(() -> form.isFinishing() && toast.equals(toast()));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's own intent stands for the pending request, so Robolectric matches it to code
        // 100 and calls the list's result handler with the form's result intent.
        shadowOf(main).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
    }

    /**
     * Opens a calendar tile and picks a December day; the label check builds an unpadded day while
     * the label pads it to two digits, so this helper only fits days 10 to 31.
     */
    private static MainActivity calendarOn(String user, String password, String title, int day) {
        MainActivity main = openTile(user, password, title);
        waitUntil(() -> groups(main) >= 0);
        main.findViewById(R.id.dateLblDetail).performClick();
        pickDate(2026, 12, day);
        waitUntil(() -> text(main, R.id.dateLblDetail).equals(day + "-12-2026") && groups(main) >= 0);
        return main;
    }

    @Test
    public void addAPersonalEntryWithItsPickersAndSeeItOnItsDays() {
        // A priest's personal calendar hides the web add button but shows the button for a new
        // entry.
        MainActivity main = openTile("P2001", "priest1", "Personal Calendar");
        // a priest keeps his personal calendar here, not on the web calendar
        assertEquals(View.GONE, main.findViewById(R.id.btn_add_event).getVisibility());
        AddCalendarEntryActivity form = openForm(main, R.id.btn_add_new_entry);
        // Validation runs in a fixed order: title, then description, then date, each failing save
        // leaving the form open with its toast.
        save(form, "Please enter Title");
        fill(form, R.id.et_title, "Christmas cake for the staff");
        save(form, "Please enter Description");
        fill(form, R.id.et_description, "In the parish house");
        save(form, "Please enter Date");
        ((Spinner) form.findViewById(R.id.spinner_occurances_type)).setSelection(1);
        // The spinner's selection listener runs from the main looper, so the form has to settle
        // before its buttons change.
        settle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_to_date).getVisibility());
        assertEquals("From Date", text(form, R.id.btn_date));
        form.findViewById(R.id.btn_date).performClick();
        pickDate(2026, 12, 21);
        form.findViewById(R.id.btn_to_date).performClick();
        pickDate(2026, 12, 23);
        // a new From date asks for the To date again
        form.findViewById(R.id.btn_date).performClick();
        pickDate(2026, 12, 22);
        assertEquals("22-12-2026", text(form, R.id.btn_date));
        // The later From date cleared the To date picked before it, so saving now asks for the To
        // date.
        save(form, "Please enter to Date");
        form.findViewById(R.id.btn_to_date).performClick();
        pickDate(2026, 12, 23);
        form.findViewById(R.id.btn_start_time).performClick();
        pickTime(9, 5);
        // The time button uses a 12-hour clock with an unpadded hour and padded minutes, so 9 and
        // 5 show as 9:05 AM.
        assertEquals("9:05 AM", text(form, R.id.btn_start_time));
        form.findViewById(R.id.btn_end_time).performClick();
        pickTime(18, 0);
        // 18:00 becomes 6:00 PM.
        assertEquals("6:00 PM", text(form, R.id.btn_end_time));
        saved(main, form, "Calendar entry added");

        // today's list may still arrive first: wait for the picked day's
        waitUntil(() -> text(main, R.id.dateLblDetail).equals("22-12-2026") && groups(main) == 1
                && "Christmas cake for the staff".equals(text(groupView(list(main), 0), R.id.listTitle)));
        // The list shows the start and end times in square brackets, joined by a spaced hyphen.
        assertEquals("[9:05 AM - 6:00 PM]", text(groupView(list(main), 0), R.id.listTime));
        // The stored row records the logged-in user as owner and the occurrence code the form sent
        // for the range choice.
        JsonObject entry = portal.first("calendarEntries", "title", "Christmas cake for the staff");
        assertEquals("P2001", entry.get("owner").getAsString());
        assertEquals("10", entry.get("occurence").getAsString());
        // The next day shows the entry again, so a range entry is listed on each of its days.
        main.findViewById(R.id.rightdetailsBtn).performClick();
        waitUntil(() -> text(main, R.id.dateLblDetail).equals("23-12-2026") && groups(main) == 1);
    }

    @Test
    public void whoMayAddAndThePortalsRefusal() {
        MainActivity family = openTile("F1001", "family1", "Personal Calendar");
        // Family and religious accounts on these tiles lose the whole container of the add button,
        // not only the button.
        assertEquals(View.GONE, ((View) family.findViewById(R.id.btn_add_event).getParent()).getVisibility());
        MainActivity sister = openTile("R3001", "sister1", "Parish Calendar");
        assertEquals(View.GONE, ((View) sister.findViewById(R.id.btn_add_event).getParent()).getVisibility());

        // a religious adds to her own calendar; the form lets a To date before the From date through, the portal does not
        MainActivity own = calendarOn("R3001", "sister1", "Personal Calendar", 24);
        assertEquals(View.VISIBLE, own.findViewById(R.id.btn_add_event).getVisibility());
        AddCalendarEntryActivity form = openForm(own, R.id.btn_add_new_entry);
        fill(form, R.id.et_title, "Retreat");
        fill(form, R.id.et_description, "At the provincial house");
        ((Spinner) form.findViewById(R.id.spinner_occurances_type)).setSelection(1);
        settle();
        form.findViewById(R.id.btn_date).performClick();
        pickDate(2026, 12, 24);
        form.findViewById(R.id.btn_to_date).performClick();
        pickDate(2026, 12, 20);
        // The refused save still finishes the form with RESULT_OK; the portal's message reaches
        // the user only as the toast.
        saved(own, form, "To date must not be before the date");
        // The picked day stays empty and no row was stored.
        waitUntil(() -> groups(own) == 0);
        assertNull(portal.first("calendarEntries", "title", "Retreat"));
    }

    @Test
    public void editAndDeleteEntriesFromTheirRows() {
        // On the picked day the parish calendar lists four groups; group 2 is the entry edited
        // below.
        MainActivity main = calendarOn("P2001", "priest1", "Parish Calendar", 24);
        waitUntil(() -> groups(main) == 4);
        assertEquals("Parish Council Meeting", text(groupView(list(main), 2), R.id.listTitle));
        AddCalendarEntryActivity form = launchEdit(main, 2);
        assertEquals("Edit Calendar Entry", text(form, R.id.tv_entry));
        // The edit form shows the entry's stored date with an unpadded day, unlike the padded
        // label the list shows for the same day.
        assertEquals("3-12-2026", text(form, R.id.btn_date));
        assertEquals("10:00 AM", text(form, R.id.btn_start_time));
        // Spinner position 2 is restored from the entry's stored occurrence.
        assertEquals(2, ((Spinner) form.findViewById(R.id.spinner_occurances_type)).getSelectedItemPosition());
        fill(form, R.id.et_title, "Parish Council and Finance Meeting");
        saved(main, form, "Calendar entry updated");
        // the list goes to the entry's first day
        waitUntil(() -> text(main, R.id.dateLblDetail).equals("03-12-2026") && groups(main) == 1
                && "Parish Council and Finance Meeting".equals(text(groupView(list(main), 0), R.id.listTitle)));

        // The same day on the personal calendar has two entries; deleting the first leaves only
        // Confession hours.
        MainActivity personal = calendarOn("P2001", "priest1", "Personal Calendar", 24);
        waitUntil(() -> groups(personal) == 2);
        childView(list(personal), 0, 0).findViewById(R.id.deleteBtn).performClick();
        // Delete asks for confirmation, and yes answers it before the portal is called.
        yes();
        waitUntil(() -> "Calendar entry deleted".equals(toast()) && groups(personal) == 1);
        assertEquals("Confession hours", text(groupView(list(personal), 0), R.id.listTitle));
        assertNull(portal.first("calendarEntries", "cal_id", "601"));
    }

    /**
     * Opens the edit form from a row's edit button, exactly as a new entry would be opened.
     */
    private static AddCalendarEntryActivity launchEdit(MainActivity main, int group) {
        childView(list(main), group, 0).findViewById(R.id.editBtn).performClick();
        AddCalendarEntryActivity form = form(main);
        // The form fills its fields only after loading the entry, so an empty title means that has
        // not happened yet.
        waitUntil(() -> text(form, R.id.et_title).length() > 0);
        // Settling lets the spinner apply the loaded occurrence before the caller reads it.
        settle();
        return form;
    }

    @Test
    public void aSaveTheNetworkLosesKeepsTheForm() {
        portal.on("AddPersonalCalendar", request -> Double.NaN); // an answer the portal cannot write: the connection drops
        AddCalendarEntryActivity form = openForm(openTile("P2001", "priest1", "Personal Calendar"), R.id.btn_add_new_entry);
        fill(form, R.id.et_title, "Christmas cake for the staff");
        fill(form, R.id.et_description, "In the parish house");
        // With the default single-date occurrence, title, description and date are enough to pass
        // validation and reach the portal.
        form.findViewById(R.id.btn_date).performClick();
        pickDate(2026, 12, 22);
        save(form, "There is a network issue. Please try later.");
        // The form stays open after the failure, so the user can save again without retyping.
        assertFalse(form.isFinishing());
    }
}
