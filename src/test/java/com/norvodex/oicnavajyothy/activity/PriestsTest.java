/*
 * Robolectric tests for the directory screens reached from home tiles: priest list, provinces,
 * departed priests, parishes and institutions, congregations, associates, and present and former
 * parish priests. Each test opens a screen with openTile as a given user, waits for its list
 * adapter with loaded, and reads rows built straight from the adapter through child and title, so
 * nothing depends on what the list has laid out. Contact buttons are clicked with press, which
 * returns the next started intent so its data and extras can be checked. follow also checks the
 * url extra before launching a province's linked screen. Several tests first empty or edit portal
 * tables to reach the no-entry and search cases.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
public class PriestsTest extends PortalSupport {

    /**
     * The adapter is set after the portal answers, so this polls for it; it returns the list so
     * callers can also expand or click it.
     */
    private static ExpandableListView loaded(Activity activity, int id) {
        ExpandableListView list = activity.findViewById(id);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    private static View child(ExpandableListView list, int group, int child) {
        // Passes the list as parent but no convert view, so each call inflates a new child row.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** Clicks a contact button of a row and returns the intent it fires, or null. */
    private static Intent press(Activity activity, View row, int button) {
        row.findViewById(button).performClick();
        // getNextStartedActivity also removes the intent from Robolectric's queue, so presses made
        // one after another each see only their own.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String title(ExpandableListView list, int group) {
        View view = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) view.findViewById(R.id.listTitle)).getText().toString();
    }

    /**
     * Setting the text of et_search drives the screen's filter; tests then wait for the group or
     * row count to change.
     */
    private static void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
    }

    @Test
    public void priestListGroupsByPriestWithContactsAndSearch() {
        PriestListActivity screen = openTile("P2001", "priest1", "Priest List", PriestListActivity.class);
        ExpandableListView list = loaded(screen, R.id.detaillistview);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Fr. George Kurian", title(list, 0));
        assertEquals("Diocese of St. Thomas", ((TextView) screen.findViewById(R.id.tv_diocese_name)).getText().toString());

        View george = child(list, 0, 0);
        // Phone and SMS intents use the number with its plus and country code; the SMS body
        // carries a closing greeting.
        assertEquals("tel:+919847000002", press(screen, george, R.id.phoneBtn).getDataString());
        Intent sms = press(screen, george, R.id.smsBtn);
        assertEquals("smsto:+919847000002", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("With Prayers and Regards"));
        // The mail button wraps the actual mail intent in EXTRA_INTENT, as a chooser does, so the
        // address is read from the inner intent.
        Intent mail = press(screen, george, R.id.emailBtn).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("fr.george@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The WhatsApp link carries the same number without the plus sign.
        assertTrue(press(screen, george, R.id.btnWhatsapp).getDataString().startsWith("https://api.whatsapp.com/send?phone=919847000002"));
        // Fr. Thomas has no e-mail: his mail button is dimmed and does nothing
        View thomas = child(list, 1, 0);
        assertEquals(0.2f, thomas.findViewById(R.id.emailBtn).getAlpha(), 0f);
        assertNull(press(screen, thomas, R.id.emailBtn));
        // Fr. Thomas has no photo: a row that showed Fr. George's does not keep it
        assertEquals(View.GONE, reused(list, 1, 0).findViewById(R.id.iv_profile).getVisibility());

        search(screen, "thomas");
        // A lowercase query matches a capitalised name, leaving one group.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Fr. Thomas Varghese", title(list, 0));
    }

    /** Clicks one of a province's buttons and opens the screen it starts. */
    private static <T extends Activity> T follow(Activity screen, View row, int button, Class<T> type, String action) {
        // Each province button hands the target screen a url extra naming the portal action, the
        // logged-in username and diocese 1; the check pins that query before the screen is
        // launched with the same intent.
        Intent intent = press(screen, row, button);
        assertTrue(intent.getStringExtra("url").contains("action=" + action + "&username=P2001&diocese_id=1"));
        return launch(type, intent);
    }

    @Test
    public void provinceShowsItsOfficeMembersAndFiveButtons() {
        ProvinceListActivity screen = openTile("P2001", "priest1", "Province List", ProvinceListActivity.class);
        ExpandableListView list = loaded(screen, R.id.lv_parish_category);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Central Province", title(list, 0));
        // two members, the office card, the buttons
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));
        // Child 0 is the first member; member rows show a designation and the same contact buttons
        // as the priest list.
        View provincial = child(list, 0, 0);
        assertEquals("Provincial", ((TextView) provincial.findViewById(R.id.tv_designation)).getText().toString());
        assertEquals("smsto:+919847000002", press(screen, provincial, R.id.smsBtn).getDataString());
        View office = child(list, 0, 2);
        // Child 2 is the office card, showing the province office's own e-mail rather than a
        // member's.
        assertEquals("office@central.example.org", ((TextView) office.findViewById(R.id.tv_email)).getText().toString());
        // a province with no office yet has only the no-entry row
        View none = child(list, 2, 0);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(2));
        assertEquals(View.VISIBLE, none.findViewById(R.id.view_no_entry).getVisibility());

        // Child 3, the last child of the first province, is the button row whose five buttons each
        // open a screen for the same diocese.
        View buttons = child(list, 0, 3);
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.ll_actions).getVisibility());
        PriestListActivity members = follow(screen, buttons, R.id.btn_members, PriestListActivity.class, "PriestList");
        assertEquals(3, loaded(members, R.id.detaillistview).getExpandableListAdapter().getGroupCount());
        DepartedActivity departed = follow(screen, buttons, R.id.btn_departed, DepartedActivity.class, "Departed");
        ListView rows = departed.findViewById(R.id.lv_detail);
        // The departed list is checked by row count as well, as two departed priests belong to
        // this diocese.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        ParishListActivity community = follow(screen, buttons, R.id.btn_community, ParishListActivity.class, "ParishList");
        assertEquals("St. Mary's Church, Kaloor", title(loaded(community, R.id.lv_parish_category), 0));
        ParishListActivity institutions = follow(screen, buttons, R.id.btn_institutions, ParishListActivity.class, "DiocesanInstitutions");
        assertEquals("St. Thomas Hospital", title(loaded(institutions, R.id.lv_parish_category), 0));
        // The seminarians button opens MainActivity, whose eventListView groups seminarians by
        // seminary: one seminary with two seminarians.
        MainActivity seminarians = follow(screen, buttons, R.id.btn_seminarians, MainActivity.class, "SeminariansList");
        ExpandableListView seminaries = seminarians.findViewById(R.id.eventListView);
        waitUntil(() -> seminaries.getExpandableListAdapter() != null && seminaries.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(2, seminaries.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void aProvinceWithoutDepartedPriestsShowsNoEntry() {
        ProvinceListActivity screen = openTile("P2001", "priest1", "Province List", ProvinceListActivity.class);
        ExpandableListView list = loaded(screen, R.id.lv_parish_category);
        // Northern Province: one member, office card, buttons
        Intent intent = press(screen, child(list, 1, 2), R.id.btn_departed);
        // This province has no departed priests, so the screen shows no-entry and hides the search
        // box, as there is nothing to filter.
        DepartedActivity departed = launch(DepartedActivity.class, intent);
        waitUntil(() -> departed.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, departed.findViewById(R.id.et_search).getVisibility());
    }

    @Test
    public void departedPriestOpensHisObituary() {
        DepartedActivity screen = openTile("F1001", "family1", "Departed", DepartedActivity.class);
        ListView list = screen.findViewById(R.id.lv_detail);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Fr. Antony has no photo: a row that showed Fr. Jacob's does not keep it
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.GONE, reused.findViewById(R.id.iv_profile).getVisibility());
        search(screen, "antony");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Tapping ll_item of the only row left opens ReadingDetailsActivity with the obituary
        // title, text and name.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_item).performClick();
        ReadingDetailsActivity obituary = launch(ReadingDetailsActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("Obituary", ((TextView) obituary.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Fr. Antony Pereira (1940-2022) founded Little Flower School.",
                ((TextView) obituary.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("Fr. Antony Pereira", ((TextView) obituary.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aDioceseWithoutPriestsShowsNoEntry() {
        // Removes every priest of diocese 1, the diocese this user's requests name, so the list
        // comes back empty.
        portal.table("priests").asList().removeIf(p -> p.getAsJsonObject().get("diocese_id").getAsString().equals("1"));
        PriestListActivity screen = openTile("P2001", "priest1", "Priest List", PriestListActivity.class);
        waitUntil(() -> screen.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.et_search).getVisibility());
    }

    @Test
    public void anEmptyAnswerShowsNoEntryAndAReloadWithPriestsShowsTheSearch() throws Exception {
        // An empty JSON object is a well-formed answer with no priests in it, unlike a thrown
        // error.
        portal.on("PriestList", request -> new JsonObject());
        PriestListActivity screen = openTile("P2001", "priest1", "Priest List", PriestListActivity.class);
        // pDialog is read from the screen directly; once it closes, the empty answer has been
        // handled.
        waitUntil(() -> !screen.pDialog.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_entry).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.et_search).getVisibility());
        // After portal.reset the reload button fetches again and gets priests, so the screen must
        // swap no-entry back for the search box.
        portal.reset();
        click(screen, R.id.reloadData);
        waitUntil(() -> screen.findViewById(R.id.view_no_entry).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_search).getVisibility());
    }

    @Test
    public void parishListShowsPriestsContactsAndLeadsToTheFamilyDirectory() {
        // the Vadakkel family has no first name on the portal: it is still listed and searched past
        portal.first("families", "name", "Vadakkel").remove("first_name");
        ParishListActivity screen = openTile("F1001", "family1", "Parish List", ParishListActivity.class);
        ExpandableListView list = loaded(screen, R.id.lv_parish_category);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("St. Mary's Church, Kaloor", title(list, 0));
        // two priests, then the parish's own card
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        // Child 1 is the second priest of the first parish.
        View thomas = child(list, 0, 1);
        assertEquals("Assistant Vicar", ((TextView) thomas.findViewById(R.id.tv_designation)).getText().toString());
        assertEquals("tel:+919847000012", press(screen, thomas, R.id.phoneBtn).getDataString());
        View card = child(list, 0, 2);
        // Child 2 is the parish's own card, with its header visible and its address.
        assertEquals(View.VISIBLE, card.findViewById(R.id.cv_header).getVisibility());
        assertEquals("Church Road, Kaloor", ((TextView) card.findViewById(R.id.tv_address)).getText().toString());
        // Carmel Church has no priest: only its card
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));

        // a priest's row leads nowhere, the parish's card to its family directory
        list.expandGroup(0);
        // With group 0 expanded, flat positions run 0 for the group, 1 and 2 for the priests and 3
        // for the card; position 2 starts nothing, position 3 starts the family directory.
        list.performItemClick(null, 2, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.performItemClick(null, 3, 0);
        Intent directory = shadowOf(screen).getNextStartedActivity();
        // The directory intent carries a Parish parcelable, here parish 11.
        assertEquals("11", ((Parish) directory.getParcelableExtra("parish")).getParish_id());

        // The filter matches the second parish's name, leaving one group; the intent already taken
        // is not affected.
        search(screen, "carmel");
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);

        FamilyDirectoryActivity families = launch(FamilyDirectoryActivity.class, directory);
        ListView rows = families.findViewById(R.id.lv_detail);
        waitUntil(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getCount());
        // Row 2 is the family whose first_name was removed; its title comes out empty.
        assertEquals("", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.title)).getText().toString());
        // The search hint names the parish passed in the intent.
        assertEquals("Search St. Mary's Church, Kaloor", ((EditText) families.findViewById(R.id.et_search)).getHint().toString());
        // A query matches one family, and filtering gets past the family with no first name.
        search(families, "pala");
        waitUntil(() -> rows.getAdapter().getCount() == 1);
    }

    @Test
    public void institutionsListTheirStaffAndHaveNoFamilyDirectory() {
        ParishListActivity screen = openTile("P2001", "priest1", "Diocesan Institutions", ParishListActivity.class);
        ExpandableListView list = loaded(screen, R.id.lv_parish_category);
        assertEquals("St. Thomas Hospital", title(list, 0));
        assertEquals("Little Flower School", title(list, 1));
        assertEquals("Fr. Paul Joseph", ((TextView) child(list, 0, 0).findViewById(R.id.tv_name)).getText().toString());
        list.expandGroup(0);
        // A click at flat position 2, inside the first expanded institution, starts nothing, as
        // institutions have no family directory.
        list.performItemClick(null, 2, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void congregationsAreGroupedByHomeAndSearchedByHomeOrName() {
        CongregationListActivity screen = openTile("R3001", "sister1", "Congregations", CongregationListActivity.class);
        ExpandableListView list = loaded(screen, R.id.lv_parish_category);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Carmel Convent, Vyttila", title(list, 0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        View ann = child(list, 0, 0);
        // Congregation rows show the designation in tv_degisnation.
        assertEquals("Superior", ((TextView) ann.findViewById(R.id.tv_degisnation)).getText().toString());
        assertEquals("tel:+919847000003", press(screen, ann, R.id.phoneBtn).getDataString());

        // The padded query still finds one home, matched through a member's name; the next search
        // matches a home by its own name.
        search(screen, " grace ");
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Nirmala Convent, Kaloor", title(list, 0));
        search(screen, "carmel");
        waitUntil(() -> "Carmel Convent, Vyttila".equals(title(list, 0)));
    }

    @Test
    public void searchingBeforeTheCongregationsHaveLoadedDoesNothing() {
        // Making the Congregations action throw leaves the screen with no data once its dialog
        // closes.
        portal.on("Congregations", request -> {
            throw new IllegalStateException("down");
        });
        CongregationListActivity screen = openTile("R3001", "sister1", "Congregations", CongregationListActivity.class);
        waitUntil(() -> !screen.pDialog.isShowing());
        search(screen, "grace");
        // Typing into the search box then sets no adapter at all.
        assertNull(((ExpandableListView) screen.findViewById(R.id.lv_parish_category)).getExpandableListAdapter());
    }

    @Test
    public void associatesDialWithTheirCountryCode() {
        AssociatesActivity screen = openTile("P2001", "priest1", "Associates", AssociatesActivity.class);
        ListView list = screen.findViewById(R.id.lv_detail);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View jose = list.getAdapter().getView(0, null, list);
        assertEquals("Legal Advisor", ((TextView) jose.findViewById(R.id.tv_degisnation)).getText().toString());
        // The WhatsApp number joins the associate's country code 971 with the local number,
        // without the plus.
        assertTrue(press(screen, jose, R.id.btnWhatsapp).getDataString().contains("phone=9719847000051"));
        View mini = list.getAdapter().getView(1, null, list);
        // An associate with no designation has that field hidden.
        assertEquals(View.GONE, mini.findViewById(R.id.tv_degisnation).getVisibility());
        search(screen, "mini");
        waitUntil(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void noAssociatesShowsNoEntry() {
        // With the associates table emptied, the screen shows no-entry and hides search.
        portal.table("associates").asList().clear();
        AssociatesActivity screen = openTile("P2001", "priest1", "Associates", AssociatesActivity.class);
        waitUntil(() -> screen.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.et_search).getVisibility());
    }

    @Test
    public void presentAndFormerParishPriestsOfTheUsersParish() {
        PresentFormerActivity screen = openTile("P2001", "priest1", "Present-Former Parish Priests", PresentFormerActivity.class);
        ExpandableListView present = loaded(screen, R.id.detaillistview);
        ExpandableListView former = loaded(screen, R.id.detaillistview_former);
        // The heading names the user's parish, above the present and former lists.
        assertEquals("St. Mary's Church, Kaloor", ((TextView) screen.findViewById(R.id.title_one)).getText().toString());
        assertEquals("Present Parish Priest", ((TextView) screen.findViewById(R.id.tv_present)).getText().toString());
        assertEquals("Former Parish Priests", ((TextView) screen.findViewById(R.id.tv_former)).getText().toString());
        assertEquals(1, present.getExpandableListAdapter().getGroupCount());
        assertEquals(2, former.getExpandableListAdapter().getGroupCount());
        assertEquals("tel:+919847000002", press(screen, child(present, 0, 0), R.id.phoneBtn).getDataString());
        // a departed former priest shows R.I.P. instead of his contact buttons
        View pereira = child(former, 0, 0);
        assertEquals(View.VISIBLE, pereira.findViewById(R.id.tv_rip).getVisibility());
        assertEquals(View.INVISIBLE, pereira.findViewById(R.id.ll_actions).getVisibility());
        // The end of his term is shown as day-month-year.
        assertEquals("31-05-2016", ((TextView) pereira.findViewById(R.id.tv_to)).getText().toString());
    }

    @Test
    public void aParishWithoutParishPriestsShowsNoEntry() {
        // Clearing parishPriests leaves the user's parish with none, so no-entry shows and the
        // Present heading is hidden.
        portal.table("parishPriests").asList().clear();
        PresentFormerActivity screen = openTile("F1001", "family1", "Present-Former Parish Priests", PresentFormerActivity.class);
        waitUntil(() -> screen.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_present).getVisibility());
    }
}
