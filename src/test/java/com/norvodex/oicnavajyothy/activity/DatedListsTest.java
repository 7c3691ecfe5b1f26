/*
 * Tests the screens that list people or items for one date: seminarian and priest birthdays and
 * feasts, obituaries, anniversaries, member birthdays, and jobs by category. Each test logs in
 * through PortalSupport and opens a tile. It then picks a day in the date picker or steps with the
 * arrows, and waits for the progress dialog to close before reading the list. Rows are read from
 * the laid-out list, so the helpers idle the main looper and scroll before asking for a child. A
 * child row is reached by expanding its group and counting flat positions. Contact buttons are
 * tapped and the intents they start are checked, with null meaning nothing started.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.PortalSupport;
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
public class DatedListsTest extends PortalSupport {

    /**
     * Signature that follows each greeting in the SMS and e-mail bodies the screens build.
     */
    private static final String SIGNED = "\nWith Prayers and Regards\nFr. George Kurian\nVicar";

    /** Logs in as the priest, taps the home tile of that title and opens its screen, once it has loaded. */
    private static <T extends BaseLoginActivity> T open(Class<T> type, String title) {
        T screen = openTile("P2001", "priest1", title, type);
        loaded(screen);
        return screen;
    }

    private static void loaded(BaseLoginActivity screen) {
        // A load counts as finished once the progress dialog is no longer showing; reading the
        // list earlier could still see the previous day.
        waitUntil(() -> !screen.pDialog.isShowing());
    }

    /** Picks a day in the screen's date picker. */
    private static void pick(BaseLoginActivity screen, int year, int month, int day) {
        // Tapping the date label opens the picker; the month is 1-based, as pick(2026, 6, 18)
        // giving 18-06-2026 shows.
        click(screen, R.id.dateLblDetail);
        pickDate(year, month, day);
        loaded(screen);
    }

    /** Steps a day with the previous or next arrow. */
    private static void step(BaseLoginActivity screen, int arrow) {
        click(screen, arrow);
        loaded(screen);
    }

    private static int groups(Activity screen) {
        // Counts groups, not flat rows, so expanding a group leaves it unchanged; a screen whose
        // list is a plain ListView would fail the cast.
        return ((ExpandableListView) screen.findViewById(R.id.detaillistview)).getExpandableListAdapter().getGroupCount();
    }

    /** The row at a flat position of the screen's list, as laid out. */
    private static View row(Activity screen, int position) {
        AbsListView list = screen.findViewById(R.id.detaillistview);
        // Idling the main looper runs pending layout and adapter updates, so the visible children
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt covers only visible children, so a row past the last visible one is scrolled
        // into view first and its index made relative to the first visible position: position 2
        // with first visible 0 gives child 2.
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A group's view drawn into the view of another group, as a scrolled list reuses it. */
    private static View expand(Activity screen, int group, int position) {
        ((ExpandableListView) screen.findViewById(R.id.detaillistview)).expandGroup(group);
        // With only this group expanded, its first child sits right after it: group 0's child at
        // flat position 1, group 1's at 2.
        return row(screen, position);
    }

    private static boolean shown(View parent, int id) {
        // INVISIBLE and GONE both count as not shown.
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    private static String day(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.dateLblDetail);
    }

    /** Taps a button of a row and returns what the screen started. */
    private static Intent tap(Activity screen, View row, int button) {
        row.findViewById(button).performClick();
        // Null when the click started nothing, which the tests use to show a missing or disabled
        // contact.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent mail(Activity screen, View row) {
        Intent chooser = tap(screen, row, R.id.emailBtn);
        // The e-mail button wraps its intent in a chooser; the inner intent carries the address,
        // subject and body.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void birthdaysByDateWithTheirWishes() {
        ReligiousBirthdayActivity screen = open(ReligiousBirthdayActivity.class, "Seminarians Birthday");
        pick(screen, 2026, 3, 14);
        // two of the diocese's seminarians; the one of another diocese is left out
        assertEquals(2, groups(screen));
        // The banner shows only while the day has entries.
        assertTrue(shown(screen, R.id.cv_banner));
        View group = row(screen, 0);
        // The group row joins the name and the class in brackets.
        assertEquals("Br. Thomas Varghese [Theology II]", text(group, R.id.listTitle));
        assertEquals("Diocese of St. Thomas, Kochi, India", text(group, R.id.tv_description));
        View child = expand(screen, 0, 1);
        assertEquals("Contact", text(child, R.id.tv_name));
        assertEquals("Happy 25th Birthday", text(child, R.id.tv_happy_label));

        Intent call = tap(screen, child, R.id.phoneBtn);
        // Calls open the dialer with the number rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+919847100001", call.getDataString());
        Intent sms = tap(screen, child, R.id.smsBtn);
        // SMS uses the smsto: form of the same number, with the greeting and the signature as the
        // body.
        assertEquals("smsto:+919847100001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Happy Birthday Br. Thomas Varghese" + SIGNED));
        Intent mail = mail(screen, child);
        assertEquals("br.thomas@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Happy Birthday Br. Thomas Varghese", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent whatsapp = tap(screen, child, R.id.btnWhatsapp);
        // WhatsApp gets the number without the plus sign and a URL-encoded greeting, with spaces
        // as %20.
        assertTrue(whatsapp.getDataString().startsWith("https://api.whatsapp.com/send?phone=919847100001&text=Happy%20Birthday"));

        // The right arrow steps from the picked day: 15-03-2026 has nobody, so the banner hides
        // and the no-entry view shows.
        step(screen, R.id.rightdetailsBtn);
        assertEquals("15-03-2026", day(screen));
        assertEquals(0, groups(screen));
        assertTrue(shown(screen, R.id.view_no_entry));
        assertFalse(shown(screen, R.id.cv_banner));
        step(screen, R.id.leftdetailsBtn);
        assertEquals("14-03-2026", day(screen));
        assertEquals(2, groups(screen));

        // an empty answer empties the list and says so
        portal.on("ReligiousDays", request -> "");
        // A reload asks again for the same day and must clear the two groups shown before.
        step(screen, R.id.reloadData);
        assertEquals(0, groups(screen));
        assertTrue(shown(screen, R.id.view_no_entry));
    }

    @Test
    public void aContactThatIsMissingFiresNothing() {
        // Blanks the photo of the first matching record before the screen loads, so the second
        // group has no picture.
        portal.first("religiousDays", "m_name", "Br. Joel Antony").addProperty("c_photo", "");
        ReligiousBirthdayActivity screen = open(ReligiousBirthdayActivity.class, "Seminarians Birthday");
        pick(screen, 2026, 3, 14);
        // Br. Joel has no photo: a row that showed Br. Thomas's does not keep it
        assertFalse(shown(reused(screen.findViewById(R.id.detaillistview), 1, 0), R.id.iv_profile));
        // Br. Joel Antony has a phone but no e-mail
        View child = expand(screen, 1, 2);
        // The dimmed button (alpha 0.2) still takes the click but starts nothing, while the phone
        // button still dials.
        assertEquals(0.2f, child.findViewById(R.id.emailBtn).getAlpha(), 0);
        assertNull(tap(screen, child, R.id.emailBtn));
        assertEquals("tel:+919847100002", tap(screen, child, R.id.phoneBtn).getDataString());
    }

    @Test
    public void feastsShowTheHomeAndWishAHappyFeast() {
        ReligiousBirthdayActivity screen = open(ReligiousBirthdayActivity.class, "Priest Feastday");
        pick(screen, 2026, 4, 23);
        assertEquals(1, groups(screen));
        // With a single group, flat row 0 is that group.
        assertEquals("Fr. George Kurian", text(row(screen, 0), R.id.listTitle));
        View child = expand(screen, 0, 1);
        assertEquals("Feast of St. George", text(child, R.id.tv_happy_label));
        // The feast child shows the home and the role on two lines, where the birthday child shows
        // Contact.
        assertEquals("St. Mary's Church, Kaloor\nVicar", text(child, R.id.tv_name));
        Intent sms = tap(screen, child, R.id.smsBtn);
        assertTrue(sms.getStringExtra("sms_body").startsWith("Happy Feast Fr. George Kurian" + SIGNED));
    }

    @Test
    public void obituaryAnnouncementsByDate() {
        ObituaryActivity screen = open(ObituaryActivity.class, "Obituary Announcements");
        // The picked day is empty; the left arrow steps to the day before, which has two notices.
        pick(screen, 2026, 2, 6);
        assertEquals(0, groups(screen));
        assertTrue(shown(screen, R.id.view_no_entry));
        step(screen, R.id.leftdetailsBtn);
        assertEquals("05-02-2026", day(screen));
        assertEquals(2, groups(screen));
        assertFalse(shown(screen, R.id.view_no_entry));
        View group = row(screen, 0);
        assertEquals("Mr. Ouseph Chacko", text(group, R.id.listTitle));
        assertEquals("Diocese of St. Thomas, Kaloor, India", text(group, R.id.tv_diocese_name));

        View child = expand(screen, 0, 1);
        // The notice opens with a fixed formula of grief, followed by the member's affiliation.
        assertTrue(text(child, R.id.tv_demise_info).startsWith(
                "With profound grief, we inform the sad demise of our beloved Mr. Ouseph Chacko who is a member of "));
        assertEquals("Retired teacher, St. Mary's School", text(child, R.id.tv_name_desc));
        assertEquals("12-08-1941", text(child, R.id.tv_birth));
        assertEquals("05-02-2026", text(child, R.id.tv_death));
        assertEquals("07-02-2026 at 3 pm, St. Mary's Church, Kaloor", text(child, R.id.tv_burial_date));
        assertEquals("The funeral Mass will be led by the Bishop.", text(child, R.id.tv_desc));
        // A family contact turns on the grief section with the relative's name and relation.
        assertTrue(shown(child, R.id.tv_label_grief));
        assertEquals("Mary Ouseph", text(child, R.id.gr_name));
        assertEquals("Wife", text(child, R.id.gr_relation));
        assertEquals("tel:+919847000041", tap(screen, child, R.id.phoneBtn).getDataString());
        // Condolence mails have a fixed subject and a body that ends in the signature.
        Intent mail = mail(screen, child);
        assertEquals("Condolences", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Heartfelt Condolences" + SIGNED));
    }

    @Test
    public void anObituaryWithNoFamilyHidesTheGriefRows() {
        portal.first("obituaries", "name", "Sr. Clara FCC").addProperty("member_photo", "");
        ObituaryActivity screen = open(ObituaryActivity.class, "Obituary Announcements");
        pick(screen, 2026, 2, 5);
        // Sr. Clara has no photo: a row that showed Mr. Ouseph's does not keep it
        assertFalse(shown(reused(screen.findViewById(R.id.detaillistview), 1, 0), R.id.iv_profile));
        // Sr. Clara is the second group, so with only her group expanded her child is at flat
        // position 2.
        View child = expand(screen, 1, 2);
        assertEquals("Served forty years in the hospital ministry.", text(child, R.id.tv_desc));
        // With no family contact, the grief label and the rows holding the name and contact labels
        // are hidden, and the phone button starts nothing.
        assertFalse(shown(child, R.id.tv_label_grief));
        assertEquals(View.GONE, ((View) child.findViewById(R.id.tv_label_name).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) child.findViewById(R.id.tv_label_contact).getParent()).getVisibility());
        assertNull(tap(screen, child, R.id.phoneBtn));
    }

    @Test
    public void weddingAnniversariesByDate() {
        AnniversaryActivity screen = open(AnniversaryActivity.class, "Member Wedding Anniversary");
        // May 11 is empty; stepping left gives two couples.
        pick(screen, 2026, 5, 11);
        assertTrue(shown(screen, R.id.view_no_entry));
        step(screen, R.id.leftdetailsBtn);
        assertEquals(2, groups(screen));
        assertTrue(shown(screen, R.id.cv_banner));
        View group = row(screen, 0);
        assertEquals("Joseph & Mary Mathew", text(group, R.id.listTitle));
        assertEquals("Diocese of St. Thomas, Kaloor, India", text(group, R.id.tv_sub_title));
        // The female profile picture shows for the first couple and not the second; with no group
        // expanded, flat position 1 is the second group.
        assertTrue(shown(group, R.id.iv_profile_female));
        assertFalse(shown(row(screen, 1), R.id.iv_profile_female));

        View child = expand(screen, 0, 1);
        assertEquals("Happy 25th Wedding Anniversary", text(child, R.id.tv_happy_label));
        assertEquals("Puthenpura family, St. Thomas unit", text(child, R.id.tv_name));
        assertEquals("tel:+919847000001", tap(screen, child, R.id.phoneBtn).getDataString());
        Intent mail = mail(screen, child);
        // The subject ends in a space after the fixed text; the body adds the couple's names and
        // the signature.
        assertEquals("Happy Anniversary to you ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Happy Anniversary to you Joseph & Mary Mathew" + SIGNED));
    }

    @Test
    public void deathAnniversariesDisableTheContacts() {
        AnniversaryActivity screen = open(AnniversaryActivity.class, "Member Death Anniversary");
        pick(screen, 2026, 11, 2);
        assertEquals(2, groups(screen));
        View child = expand(screen, 0, 1);
        assertEquals("11th Death Anniversary", text(child, R.id.tv_happy_label));
        // Every contact button is disabled for a death anniversary, whatever data the member has.
        for (int button : new int[]{R.id.phoneBtn, R.id.smsBtn, R.id.emailBtn, R.id.btnWhatsapp}) {
            assertFalse(child.findViewById(button).isEnabled());
        }
    }

    @Test
    public void memberBirthdaysDayList() {
        DetailPageActivity screen = open(DetailPageActivity.class, "Member Birthday");
        pick(screen, 2026, 6, 18);
        assertEquals("18-06-2026", day(screen));
        // Member birthdays use a plain ListView under the same id, so counts come from its adapter
        // rather than from groups().
        ListView list = screen.findViewById(R.id.detaillistview);
        // the three members of the priest's parish
        assertEquals(3, list.getAdapter().getCount());
        // a reload keeps them while it waits
        click(screen, R.id.reloadData);
        // Checked before loaded(): the old rows stay on screen until the new answer arrives.
        assertEquals(3, list.getAdapter().getCount());
        loaded(screen);
        View joseph = row(screen, 0);
        assertEquals("Joseph Mathew", text(joseph, R.id.title));
        // The name is drawn in a fixed orange, parsed here to the same int the view reports.
        assertEquals(Color.parseColor("#E14508"), ((TextView) joseph.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals("tel:+919847000001", tap(screen, joseph, R.id.phoneBtn).getDataString());
        Intent whatsapp = tap(screen, joseph, R.id.btnWhatsapp);
        // Here the WhatsApp text is the greeting plus the member's name, URL-encoded.
        assertEquals("https://api.whatsapp.com/send?phone=919847000001&text=Happy%20Birthday%20Joseph%20Mathew",
                whatsapp.getDataString());
        assertEquals("joseph.mathew@example.org", mail(screen, joseph).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Anna has no phone and no e-mail
        View anna = row(screen, 2);
        // Without a phone the button is made invisible rather than gone, so the row keeps its
        // layout; the e-mail tap starts nothing.
        assertEquals(View.INVISIBLE, anna.findViewById(R.id.phoneBtn).getVisibility());
        assertNull(tap(screen, anna, R.id.emailBtn));

        // the next day follows the picked one
        step(screen, R.id.rightdetailsBtn);
        assertEquals("19-06-2026", day(screen));
        // June 19 has nobody, and the left arrow brings back the picked day's three rows.
        assertEquals(0, list.getAdapter().getCount());
        step(screen, R.id.leftdetailsBtn);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void jobsScholarshipsAndSchemesByCategory() {
        JobsScholarSchemeActivity jobs = launch(JobsScholarSchemeActivity.class,
                tapTile(login("P2001", "priest1"), "Jobs-Scholarships-Schemes"));
        assertEquals("Jobs-Scholarships-Schemes", text(jobs.getWindow().getDecorView(), R.id.tv_menu_name));
        ListView categories = jobs.findViewById(R.id.lv_category);
        // Idles so the category rows are laid out before their children are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("Jobs", text(categories.getChildAt(0), R.id.data));
        // performItemClick needs the row view and its position; the screen answers by starting
        // CategoryDataActivity, which is launched from that intent.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        CategoryDataActivity items = launch(CategoryDataActivity.class, nextStarted(jobs));
        loaded(items);
        assertEquals("Jobs", text(items.getWindow().getDecorView(), R.id.data));
        ListView list = items.findViewById(R.id.tv_cat_inf);
        // the diocese's two jobs, newest first
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        assertEquals("Office assistant, diocesan curia", text(first, R.id.title));
        assertEquals("10-01-2026", text(first, R.id.date));
        // The description sits in a container that starts gone; tapping the row shows it.
        View description = (View) first.findViewById(R.id.description).getParent();
        assertEquals(View.GONE, description.getVisibility());
        first.performClick();
        // The click redraws the list, so the first child is fetched again rather than reusing the
        // old view.
        shadowOf(Looper.getMainLooper()).idle();
        first = list.getChildAt(0);
        assertEquals("Computer skills needed. Apply to the Chancellor.", text(first, R.id.description));
        assertEquals(View.VISIBLE, ((View) first.findViewById(R.id.description).getParent()).getVisibility());
        // a reload keeps the rows while it waits
        click(items, R.id.reloadData);
        // Waits for the reload to finish so no request is still running when the test ends.
        assertEquals(2, list.getAdapter().getCount());
        loaded(items);
    }

    @Test
    public void theOtherDatedTilesOpenTheirScreens() {
        HomeActivity home = login("P2001", "priest1");
        // Only the target class is checked for these tiles: they open the same screens as the
        // tiles tested above.
        assertEquals(ReligiousBirthdayActivity.class.getName(), tapTile(home, "Seminarians Feast").getComponent().getClassName());
        assertEquals(ReligiousBirthdayActivity.class.getName(), tapTile(home, "Priest Birthday").getComponent().getClassName());
        assertEquals(AnniversaryActivity.class.getName(), tapTile(home, "Priest Ordination").getComponent().getClassName());
        assertEquals(AnniversaryActivity.class.getName(), tapTile(home, "Priest Death Anniversary").getComponent().getClassName());
    }
}
