/*
 * Robolectric tests of RecurringPaymentActivity against the test portal. They cover a payment
 * recorded for the current month, group counts as the day arrows move and start dates change, a
 * due day of 31 in a shorter month, a password holding query characters, and a refused reply.
 * groupsOn waits until the date label shows the wanted day before it reads the group count, and
 * groupsAfter taps an arrow first. The records are built from today's date, so they always fall in
 * the month the screen opens on.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecurringPaymentTest extends CatechismSupport {

    /**
     * Same pattern as the screen's date label, so day.format(DAY) can be compared with the label
     * text directly.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private static int groupsOn(RecurringPaymentActivity screen, LocalDate day) {
        // Reading the count only after the label matches keeps the previous day's groups from
        // being counted.
        waitUntil(() -> day.format(DAY).equals(text(screen.getWindow().getDecorView(), R.id.dateLblDetail)));
        return ((ExpandableListView) screen.findViewById(R.id.detaillistview)).getExpandableListAdapter().getGroupCount();
    }

    /** Taps a day arrow and waits for that day's list (the label shows the day once its reply is in). */
    private static int groupsAfter(RecurringPaymentActivity screen, int arrow, LocalDate day) {
        click(screen, arrow);
        return groupsOn(screen, day);
    }

    @Test
    public void paymentsOfTheDayAndOfThePreviousAndNextDay() {
        LocalDate today = LocalDate.now();
        // The paid record for rp1 covers the current month (MM-yyyy) and is paid on the 2nd of
        // that month; its receipt path is relative to the portal base.
        JsonObject paid = new JsonObject();
        paid.addProperty("payment", "rp1");
        paid.addProperty("month", today.format(DateTimeFormatter.ofPattern("MM-yyyy")));
        paid.addProperty("paid_amt", "500");
        paid.addProperty("paid_on", "02-" + today.format(DateTimeFormatter.ofPattern("MM-yyyy")));
        paid.addProperty("receipt", "/files/catechism/receipt-rp1-11-2026.html");
        portal.insert("recurringPaid", paid);

        RecurringPaymentActivity screen = openTile("F1001", "family1", "Recurring Payments", RecurringPaymentActivity.class);
        // Two groups today: the subscription (rp1) and the second payment (rp2), in that order.
        assertEquals(2, groupsOn(screen, today));
        View subscription = group(screen, R.id.detaillistview, 0);
        assertEquals("Parish monthly subscription", text(subscription, R.id.tv_title));
        assertEquals("Due date: 05-" + today.format(DateTimeFormatter.ofPattern("MM-yyyy")), text(subscription, R.id.tv_due_date));
        assertEquals("Status: Paid", text(subscription, R.id.tv_status));
        // Child 0 of group 0 carries the recorded payment; the unpaid group's child shows the
        // average amount and the Unpaid status instead of a date.
        View paidChild = child(screen, R.id.detaillistview, 0, 0);
        assertEquals("Amount 500 Paid on " + paid.get("paid_on").getAsString(), text(paidChild, R.id.tv_label_amount) + " "
                + text(paidChild, R.id.tv_amount) + " " + text(paidChild, R.id.tv_label_status) + " " + text(paidChild, R.id.tv_date));
        View unpaidChild = child(screen, R.id.detaillistview, 1, 0);
        assertEquals("Avg. Amt 200 Status Unpaid", text(unpaidChild, R.id.tv_label_amount) + " " + text(unpaidChild, R.id.tv_amount)
                + " " + text(unpaidChild, R.id.tv_label_status) + " " + text(unpaidChild, R.id.tv_date));

        // The receipt and pay links resolve against portal.base(), so only the path is fixed in
        // the assertions.
        paidChild.findViewById(R.id.tv_receipt_view).performClick();
        assertEquals(portal.base() + "/files/catechism/receipt-rp1-11-2026.html", nextStarted(screen).getDataString());
        paidChild.findViewById(R.id.tv_login).performClick();
        assertEquals(portal.base() + "/files/catechism/pay.html", nextStarted(screen).getDataString());
        click(screen, R.id.btn_manage_payments);
        Intent manage = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, manage.getAction());
        assertEquals(portal.base() + "/files/catechism/payments.html", manage.getDataString());

        // the mission fund starts today: the day before lists the subscription alone, then none
        portal.first("recurringPayments", "id", "rp2").addProperty("start", today.format(DAY));
        // The new start date is read when a day is fetched, so each arrow tap gets a reply that
        // reflects the portal change.
        assertEquals(1, groupsAfter(screen, R.id.leftdetailsBtn, today.minusDays(1)));
        assertEquals(2, groupsAfter(screen, R.id.rightdetailsBtn, today));
        assertEquals(2, groupsAfter(screen, R.id.rightdetailsBtn, today.plusDays(1)));
        // Once rp1 also starts today, the day before has no payment left, which gives 0 groups and
        // shows the no-entry view.
        portal.first("recurringPayments", "id", "rp1").addProperty("start", today.format(DAY));
        assertEquals(2, groupsAfter(screen, R.id.leftdetailsBtn, today));
        assertEquals(0, groupsAfter(screen, R.id.leftdetailsBtn, today.minusDays(1)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_entry).getVisibility());
    }

    @Test
    public void aPaymentDueOnThe31stFallsDueOnTheLastDayOfAShorterMonth() {
        // Making rp2 due on day 31 tests the clamp: picking a day in April, a 30-day month, gives
        // a due date of 30-04-2026.
        portal.first("recurringPayments", "id", "rp2").addProperty("day", "31");
        RecurringPaymentActivity screen = openTile("F1001", "family1", "Recurring Payments", RecurringPaymentActivity.class);
        // Today's load is awaited before the label is tapped, so the date picker opens over a
        // settled screen.
        groupsOn(screen, LocalDate.now());
        click(screen, R.id.dateLblDetail);
        pickDate(2026, 4, 10);
        assertEquals(2, groupsOn(screen, LocalDate.of(2026, 4, 10)));
        assertEquals("Due date: 30-04-2026", text(group(screen, R.id.detaillistview, 1), R.id.tv_due_date));
    }

    @Test
    public void aPasswordWithQuerySignsLoadsThePayments() {
        // In a URL query '+' reads as a space and '&' starts a new parameter, so the payments load
        // only if the app encodes this password.
        portal.first("users", "username", "F1001").addProperty("password", "faith+hope&love");
        RecurringPaymentActivity screen = openTile("F1001", "faith+hope&love", "Recurring Payments", RecurringPaymentActivity.class);
        assertEquals(2, groupsOn(screen, LocalDate.now()));
    }

    @Test
    public void aRefusedReplyShowsNoEventsToday() {
        HomeActivity home = login("F1001", "family1");
        // The password changes after login succeeds, so the screen's own request is refused and
        // the screen falls back to the toast.
        portal.first("users", "username", "F1001").addProperty("password", "changed");
        launch(RecurringPaymentActivity.class, tapTile(home, "Recurring Payments"));
        waitUntil(() -> "No events today.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
