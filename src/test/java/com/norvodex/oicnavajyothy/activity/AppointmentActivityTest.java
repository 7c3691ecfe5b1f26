/*
 * Drives the appointment screens end to end against the portal that PortalSupport starts and
 * resets before each test. openAppointments logs in as the priest account, opens the personal
 * calendar and its appointments button, and waits for the two seeded appointments. Tests then
 * confirm, decline, archive, delete, add and edit through press, openForm, select and save. They
 * check both the list and the rows stored in the portal via portal.first. Tests that need the list
 * reloaded after a form closes keep the ActivityController so they can pause and resume it.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest extends ListsSupport {

    /** A priest's personal calendar leads to his appointments. */
    private static ActivityController<AppointmentActivity> openAppointments() {
        // The account and tile title must match the portal's data, or the login or the tap fails
        // the test.
        MainActivity main = openTile("P2001", "priest1", "Personal Calendar");
        // The button appears only after the calendar's reply arrives, so clicking at once would
        // miss it.
        waitUntil(() -> main.findViewById(R.id.apppointmentBtn).getVisibility() == View.VISIBLE);
        assertEquals("Appointments of Fr. George Kurian", text(main, R.id.apppointmentBtn));
        main.findViewById(R.id.apppointmentBtn).performClick();
        // The controller is returned, not the activity, so a test can pause and resume the screen
        // to make it reload.
        ActivityController<AppointmentActivity> screen = Robolectric.buildActivity(AppointmentActivity.class, nextStarted(main)).setup();
        // Two groups mean the list request has finished; every test starts from these two
        // appointments.
        waitUntil(() -> groups(screen.get()) == 2);
        return screen;
    }

    private static String group(AppointmentActivity screen, int group) {
        return text(groupView(list(screen), group), R.id.listTitle);
    }

    private static void press(AppointmentActivity screen, int group, int button, String message) {
        // Child 0 of the group holds the action buttons; each button asks for confirmation, and
        // the dialog's message is checked before yes() answers it.
        childView(list(screen), group, 0).findViewById(button).performClick();
        assertEquals(message, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        yes();
    }

    private static AddAppointmentActivity openForm(AppointmentActivity screen, View button) {
        button.performClick();
        // The click starts the form at once, so the intent is taken without waiting; launch fails
        // if none was started.
        AddAppointmentActivity form = launch(AddAppointmentActivity.class, shadowOf(screen).getNextStartedActivity());
        // The form loads its choices from the portal behind pDialog, and its fields are used only
        // after that dialog closes.
        waitUntil(() -> !form.pDialog.isShowing());
        return form;
    }

    private static void select(AddAppointmentActivity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        settle();
    }

    private static void save(AddAppointmentActivity form, String toast) {
        form.findViewById(R.id.saveBtn).performClick();
        // Validation messages and portal replies are all toasts, so one helper covers both; a
        // message that never shows fails waitUntil after fifteen seconds.
        waitUntil(() -> toast.equals(toast()));
    }

    @Test
    public void listsTheAppointmentsTheCalendarLinksTo() {
        AppointmentActivity screen = openAppointments().get();
        assertEquals("Appointments of Fr. George Kurian", text(screen, R.id.tv_appointment_label));
        // A collapsed group shows the title, status and date; the other details appear in the
        // expanded child row.
        assertEquals("Blessing of the new parish hall\nStatus: Pending", group(screen, 0));
        assertEquals("24-12-2026 9:30 AM", text(groupView(list(screen), 0), R.id.listDate));
        View row = childView(list(screen), 1, 0);
        assertEquals("Private", text(row, R.id.type));
        assertEquals("26-12-2026 4:00 PM", text(row, R.id.date));
        assertEquals("26-12-2026 5:00 PM", text(row, R.id.time));
        assertEquals("jobin@example.org", text(row, R.id.conatact_person_email));
        assertEquals("Confirmed", text(row, R.id.pendingBtn));
    }

    @Test
    public void statusDeclineArchiveAndDeleteChangeTheList() {
        AppointmentActivity screen = openAppointments().get();
        // Order matters here: once the first appointment is archived, the second moves up to group
        // 0, so the delete below removes id 802.
        press(screen, 0, R.id.pendingBtn, "Change the status to Confirmed?");
        waitUntil(() -> group(screen, 0).endsWith("Status: Confirmed"));
        press(screen, 1, R.id.declineBtn, "Decline this appointment?");
        waitUntil(() -> group(screen, 1).endsWith("Status: Declined"));
        press(screen, 0, R.id.archiveBtn, "Move this appointment to the archive?");
        waitUntil(() -> groups(screen) == 1);
        // Archiving keeps the row in the portal and marks it archived "1", unlike delete, which
        // removes the row.
        assertEquals("1", portal.first("appointments", "id", "801").get("archived").getAsString());
        press(screen, 0, R.id.deleteBtn, "Delete this appointment?");
        waitUntil(() -> groups(screen) == 0);
        assertNull(portal.first("appointments", "id", "802"));
    }

    @Test
    public void addAnAppointmentWithItsVenueAndPickers() {
        ActivityController<AppointmentActivity> screen = openAppointments();
        AddAppointmentActivity form = openForm(screen.get(), screen.get().findViewById(R.id.addAppointmentBtn));
        assertEquals("Add Appointment", text(form, R.id.tv_appointment));
        // Saving before each field is filled walks the form's checks in order: location, venue,
        // title, start date, end date.
        save(form, "Please select location");
        select(form, R.id.selectLocationSpinner, 2);
        // The venue list follows the location choice: option 2 gives three venues, option 1 gives
        // four.
        assertEquals(3, ((Spinner) form.findViewById(R.id.locationSpinner)).getCount());
        select(form, R.id.selectLocationSpinner, 1);
        assertEquals(4, ((Spinner) form.findViewById(R.id.locationSpinner)).getCount());
        save(form, "Please select venue");
        select(form, R.id.locationSpinner, 2);
        select(form, R.id.typeSpinner, 1);
        save(form, "Please enter Title");
        ((EditText) form.findViewById(R.id.titleTxt)).setText("Christmas visit to the school");
        save(form, "Please enter Start Date");
        form.findViewById(R.id.event_start_date).performClick();
        // pickDate counts months from 1, so 12 is December and the field shows 28-12-2026.
        pickDate(2026, 12, 28);
        assertEquals("28-12-2026", text(form, R.id.event_start_date));
        save(form, "Please enter End Date");
        form.findViewById(R.id.event_end_date).performClick();
        pickDate(2026, 12, 28);
        form.findViewById(R.id.event_start_time).performClick();
        pickTime(16, 30);
        // Sixteen thirty is shown in twelve-hour form; the portal stores it as start_time "4:30"
        // with seap "PM".
        assertEquals("4:30 PM", text(form, R.id.event_start_time));
        save(form, "Appointment saved");
        assertTrue(form.isFinishing());

        // Pausing and resuming the list reloads it, and the new appointment appears last with
        // status Pending.
        screen.pause().resume();
        waitUntil(() -> groups(screen.get()) == 3);
        assertEquals("Christmas visit to the school\nStatus: Pending", group(screen.get(), 2));
        JsonObject saved = portal.first("appointments", "title", "Christmas visit to the school");
        assertEquals("Carmel Church, Vaduthala", saved.get("location").getAsString());
        assertEquals("2", saved.get("cat").getAsString());
        assertEquals("4:30", saved.get("start_time").getAsString());
        assertEquals("PM", saved.get("seap").getAsString());
    }

    @Test
    public void aVenueOfOnesOwnAndAnEndBeforeTheStartAreRefused() {
        ActivityController<AppointmentActivity> screen = openAppointments();
        AddAppointmentActivity form = openForm(screen.get(), screen.get().findViewById(R.id.addAppointmentBtn));
        select(form, R.id.selectLocationSpinner, 3);
        // Location option 3 swaps the venue spinner for a free-text field and hides the spinner's
        // parent row.
        assertEquals("Enter Venue", text(form, R.id.label));
        assertEquals(View.VISIBLE, form.findViewById(R.id.manualLocation).getVisibility());
        assertEquals(View.GONE, ((View) form.findViewById(R.id.locationSpinner).getParent()).getVisibility());
        ((EditText) form.findViewById(R.id.titleTxt)).setText("Chapel blessing");
        form.findViewById(R.id.event_start_date).performClick();
        pickDate(2026, 12, 28);
        form.findViewById(R.id.event_end_date).performClick();
        // An end on the 27th before a start on the 28th is refused, and nothing is stored even
        // after the list reloads.
        pickDate(2026, 12, 27);
        save(form, "The end date is before the start date");
        screen.pause().resume();
        waitUntil(() -> groups(screen.get()) == 2);
        assertNull(portal.first("appointments", "title", "Chapel blessing"));
    }

    @Test
    public void editOpensPrefilledAndSaves() {
        // A null end time must not break the edit form; its end time field keeps the "End Time"
        // placeholder.
        portal.first("appointments", "id", "802").add("end_time", JsonNull.INSTANCE); // saved with no end time
        ActivityController<AppointmentActivity> screen = openAppointments();
        ExpandableListView list = list(screen.get());
        AddAppointmentActivity form = openForm(screen.get(), childView(list, 1, 0).findViewById(R.id.editBtn));
        // The form fetches the appointment after opening, so the title is awaited before any field
        // is read.
        waitUntil(() -> text(form, R.id.titleTxt).length() > 0);
        settle();
        assertEquals("Edit Appointment", text(form, R.id.tv_appointment));
        assertEquals("Meeting with the youth wing", text(form, R.id.titleTxt));
        // A venue saved as free text comes back under "Other Location", with the text in
        // manualLocation.
        assertEquals("Other Location", ((Spinner) form.findViewById(R.id.selectLocationSpinner)).getSelectedItem());
        assertEquals("Youth centre, Kaloor", text(form, R.id.manualLocation));
        assertEquals(1, ((Spinner) form.findViewById(R.id.typeSpinner)).getSelectedItemPosition());
        assertEquals("26-12-2026", text(form, R.id.event_start_date));
        assertEquals("4:00 PM", text(form, R.id.event_start_time));
        assertEquals("End Time", text(form, R.id.event_end_time));
        assertEquals("null", toast()); // the reply was read to its end
        ((EditText) form.findViewById(R.id.titleTxt)).setText("Meeting with the youth wing and the choir");
        save(form, "Appointment updated");

        screen.pause().resume();
        waitUntil(() -> group(screen.get(), 1).startsWith("Meeting with the youth wing and the choir"));
        assertEquals("Youth centre, Kaloor", portal.first("appointments", "id", "802").get("location").getAsString());
    }

    @Test
    public void aRowWithoutADateShowsNoDateOfTheRowItReuses() {
        portal.first("appointments", "id", "802").addProperty("f_date", "");
        ExpandableListView list = list(openAppointments().get());
        // Group 0's view, which shows a date, is handed in for reuse; the row with an empty f_date
        // must hide listDate instead of keeping the old date.
        View reused = list.getExpandableListAdapter().getGroupView(1, false, groupView(list, 0), list);
        assertEquals(View.GONE, reused.findViewById(R.id.listDate).getVisibility());
    }

    @Test
    public void aSaveTheNetworkLosesKeepsTheFormOpen() {
        // The portal handler's answer cannot be written, so the save fails at the network level.
        portal.on("AppointmentAdd", request -> Double.NaN); // an answer the portal cannot write: the connection drops
        ActivityController<AppointmentActivity> screen = openAppointments();
        AddAppointmentActivity form = openForm(screen.get(), screen.get().findViewById(R.id.addAppointmentBtn));
        select(form, R.id.selectLocationSpinner, 3);
        ((EditText) form.findViewById(R.id.titleTxt)).setText("Chapel blessing");
        form.findViewById(R.id.event_start_date).performClick();
        pickDate(2026, 12, 28);
        form.findViewById(R.id.event_end_date).performClick();
        pickDate(2026, 12, 28);
        save(form, "There is a network issue. Please try later.");
        // On that failure the form stays open with what was entered.
        assertFalse(form.isFinishing());
    }

    @Test
    public void aTurnedEditFormKeepsItsAppointmentAndItsDatePicker() {
        AppointmentActivity screen = openAppointments().get();
        childView(list(screen), 1, 0).findViewById(R.id.editBtn).performClick();
        ActivityController<AddAppointmentActivity> form = Robolectric.buildActivity(AddAppointmentActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        waitUntil(() -> text(form.get(), R.id.titleTxt).length() > 0);
        ((EditText) form.get().findViewById(R.id.titleTxt)).setText("");
        // The cleared title makes save show its validation toast, which shows the form is live
        // before it is turned.
        save(form.get(), "Please enter Title");
        form.get().findViewById(R.id.event_end_date).performClick();
        // recreate destroys and rebuilds the form as a rotation would, while the end date picker
        // is open.
        form.recreate();
        // After the turn, the title is the stored appointment's again, not the cleared text.
        waitUntil(() -> text(form.get(), R.id.titleTxt).equals("Meeting with the youth wing"));
        form.get().showDialog(999); // the system shows the open picker again (Robolectric keeps no managed dialogs)
        pickDate(2026, 12, 27);
        // The picked date lands in the end date field, so the form remembered which field the open
        // picker belongs to.
        assertEquals("27-12-2026", text(form.get(), R.id.event_end_date));
    }
}
