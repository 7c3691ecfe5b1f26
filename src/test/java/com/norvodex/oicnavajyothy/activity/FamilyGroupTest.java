/*
 * Tests the family-group screens under Robolectric against the portal stub from PortalSupport. The
 * flow is: log in as a family, open the Family Groups tile, read each group's representatives,
 * then follow "See members" into FamilyGroupDetailPage and its circulars button into
 * FamilyGroupCircularActivity. Robolectric only records the intents an activity starts, so every
 * step reads the recorded intent and launches the next screen itself. The helpers build on one
 * another: openGroups waits for the adapter, child builds rows from it, and openMembers taps a
 * child row and waits for the member request.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvodex.oicnavajyothy.PortalSupport;
import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FamilyGroupTest extends PortalSupport {

    /** Logs in as the family and opens the Family Groups tile. */
    private static ActivityFamilyGroup openGroups() {
        // The login has to come first, because the tile tap is made on the home screen it returns.
        ActivityFamilyGroup groups = launch(ActivityFamilyGroup.class, tapTile(login("F1001", "family1"), "Family Groups"));
        // The groups arrive from a background request, so the adapter is set only after the reply
        // has been handled.
        waitUntil(() -> adapter(groups) != null);
        return groups;
    }

    private static ExpandableListAdapter adapter(ActivityFamilyGroup groups) {
        return ((ExpandableListView) groups.findViewById(R.id.eventListView)).getExpandableListAdapter();
    }

    private static View child(ActivityFamilyGroup groups, int group, int child) {
        // The row is built straight from the adapter with no convertView, so no group has to be
        // expanded or laid out before its children can be read.
        return adapter(groups).getChildView(group, child, false, null, groups.findViewById(R.id.eventListView));
    }

    /** Taps "See members" under a group and opens the members screen. */
    private static FamilyGroupDetailPage openMembers(ActivityFamilyGroup groups, int group) {
        // The "See members" button lives in the last child of each group. With group 0's three
        // children, that is child 2, after the two representatives.
        child(groups, group, adapter(groups).getChildrenCount(group) - 1).findViewById(R.id.see_members).performClick();
        FamilyGroupDetailPage members = launch(FamilyGroupDetailPage.class, nextStarted(groups));
        // The progress dialog closes once the member request has finished, whether or not it
        // succeeded, so the list can be checked after this.
        waitUntil(() -> !members.pDialog.isShowing());
        return members;
    }

    private static Intent tap(ActivityFamilyGroup groups, View row, int id) {
        row.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only the intent
        // its own button started.
        return shadowOf(groups).getNextStartedActivity();
    }

    @Test
    public void groupsOfTheParishShowRepresentativesWhoseButtonsContactThem() {
        ActivityFamilyGroup groups = openGroups();
        assertEquals("Family Groups", ((TextView) groups.findViewById(R.id.tv_menu_name)).getText().toString());
        // the parish's two groups; the other parish's group is left out
        assertEquals(2, adapter(groups).getGroupCount());
        // Each group object is a WEvent, and its title is the group's name.
        assertEquals("St. Thomas", ((WEvent) adapter(groups).getGroup(0)).getTitle());
        assertEquals(3, adapter(groups).getChildrenCount(0));

        View rep = child(groups, 0, 0);
        assertEquals("Thomas Varghese", ((TextView) rep.findViewById(R.id.title)).getText().toString());
        assertEquals("[President]", ((TextView) rep.findViewById(R.id.tv_desig)).getText().toString());
        assertEquals("tel:+919847100001", tap(groups, rep, R.id.phoneBtn).getDataString());
        Intent sms = tap(groups, rep, R.id.smsBtn);
        assertEquals("smsto:+919847100001", sms.getDataString());
        // The SMS body names the logged-in family, not the representative.
        assertTrue(sms.getStringExtra("sms_body").contains("Joseph Mathew"));
        // The mail button starts a chooser, and the actual mail intent is carried inside it as
        // EXTRA_INTENT.
        Intent mail = tap(groups, rep, R.id.emailBtn).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("thomas.v@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The WhatsApp link uses the same number without its leading plus.
        assertTrue(tap(groups, rep, R.id.btnWhatsapp).getDataString().startsWith("https://api.whatsapp.com/send?phone=919847100001"));

        // no e-mail, no mail button; no phone, no phone buttons
        assertEquals(View.GONE, child(groups, 0, 1).findViewById(R.id.emailBtn).getVisibility());
        View noPhone = child(groups, 1, 0);
        assertEquals(View.VISIBLE, noPhone.findViewById(R.id.emailBtn).getVisibility());
        assertEquals(View.GONE, noPhone.findViewById(R.id.phoneBtn).getVisibility());
        assertEquals(View.GONE, noPhone.findViewById(R.id.smsBtn).getVisibility());
    }

    @Test
    public void seeMembersListsTheGroupsFamilies() {
        ActivityFamilyGroup groups = openGroups();
        FamilyGroupDetailPage members = openMembers(groups, 0);
        // The members screen receives the group's id, 41 for the first group, as the "id" extra.
        assertEquals("41", members.getIntent().getStringExtra("id"));
        ListView list = members.findViewById(R.id.lv_detail);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Puthenpura family", ((FamilyDetailModel) list.getAdapter().getItem(0)).getTitle());
        // A photo path from the reply is prefixed with the portal's base address.
        assertEquals(portal.base() + "/files/profile/member501.png", ((FamilyDetailModel) list.getAdapter().getItem(0)).getPhotoUrl());
        assertEquals("Varghese family", ((FamilyDetailModel) list.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void aFamilyWithAnEmptyFieldIsListed() {
        // The member reply is replaced with one family whose phone is JSON null. The family must
        // still appear as one row.
        portal.on("FFamilyGroupsMember", request -> "{\"41\": [{\"name\": \"Puthenpura family\", \"pres_phone\": null}]}");
        FamilyGroupDetailPage members = openMembers(openGroups(), 0);
        assertEquals(1, ((ListView) members.findViewById(R.id.lv_detail)).getAdapter().getCount());
    }

    @Test
    public void refusedPasswordShowsNoMembers() {
        ActivityFamilyGroup groups = openGroups();
        // The stored password is changed after login, so the member request made later is refused
        // and the list never gets an adapter.
        portal.first("users", "username", "F1001").addProperty("password", "changed");
        FamilyGroupDetailPage members = openMembers(groups, 0);
        assertNull(((ListView) members.findViewById(R.id.lv_detail)).getAdapter());
    }

    @Test
    public void circularsOfAGroupOpenTheirDocumentsAndReload() throws Exception {
        FamilyGroupDetailPage members = openMembers(openGroups(), 0);
        click(members, R.id.btn_circulars);
        FamilyGroupCircularActivity circulars = launch(FamilyGroupCircularActivity.class, nextStarted(members));
        ListView list = circulars.findViewById(R.id.lv_detail);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // populateItems lays out the ListView's rows, which getChildAt needs.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Monthly prayer meeting", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("07-12-2026", ((TextView) row.findViewById(R.id.date)).getText().toString());
        row.findViewById(R.id.url).performClick();
        Intent open = shadowOf(circulars).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The document URL is served by the portal stub, and its content must belong to the
        // circular that was tapped.
        try (InputStream in = new URL(open.getDataString()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Monthly prayer meeting"));
        }

        // A circular for group 41 with an empty document is put into the stub's table. The reload
        // button has to fetch it again, giving 3 rows.
        JsonObject added = new JsonObject();
        for (String[] pair : new String[][]{{"sub_cat_id", "41"}, {"title", "Parish feast"}, {"date", "20-12-2026"},
                {"document", ""}}) {
            added.addProperty(pair[0], pair[1]);
        }
        portal.table("groupCirculars").add(added);
        click(circulars, R.id.reloadData);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // the added circular has no document yet: its link opens nothing
        shadowOf(list).populateItems();
        list.getChildAt(2).findViewById(R.id.url).performClick();
        assertNull(shadowOf(circulars).getNextStartedActivity());
    }

    @Test
    public void groupWithoutCircularsSaysSo() {
        // Group 1 has no circulars in the stub data, so the screen switches to its no-entry view.
        FamilyGroupDetailPage members = openMembers(openGroups(), 1);
        click(members, R.id.btn_circulars);
        FamilyGroupCircularActivity circulars = launch(FamilyGroupCircularActivity.class, nextStarted(members));
        waitUntil(() -> circulars.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        assertEquals("No circulars", ((TextView) circulars.findViewById(R.id.tv_no_entry)).getText().toString());
    }
}
