/*
 * Tests the home screen reached after login: the tile grid, the banner slider, the news strip, the
 * search filter and the settings saved from the login and profile replies. openMenu and tapMenu
 * work the header's More popup by finding its list and clicking an entry by title. Other tests
 * cover logout, the contact dialog and the change-password dialog with its checks. The last test
 * adds priest-only tiles to the stub and checks how tile titles, or else their URLs, pick the
 * screen to open.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.norvodex.oicnavajyothy.PortalSupport;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends PortalSupport {

    /** Opens the header's More menu and taps the entry with that title. */
    private static ListView openMenu(HomeActivity home) {
        home.findViewById(R.id.iv_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(android.R.id.list);
        // Depending on how the popup is built, the list is either a child with android.R.id.list
        // or the content view itself.
        return list == null ? (ListView) popup.getContentView() : list;
    }

    private static void tapMenu(HomeActivity home, String title) {
        ListView list = openMenu(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched by prefix, because some, such as "My ID : 201", end with a
            // value.
            if (list.getAdapter().getItem(i).toString().startsWith(title)) {
                // A fresh row view is passed, so the click listener receives a real view for
                // position i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // This is reached only when no entry starts with the title.
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void showsTilesBannersAndNewsAndSearches() {
        HomeActivity home = login("F1001", "family1");
        GridView grid = home.findViewById(R.id.grid_menu);
        // the store's tiles that a family sees (each area adds its own)
        long familyTiles = portal.table("tiles").asList().stream()
                .filter(tile -> tile.getAsJsonObject().get("kinds").getAsString().contains("F")).count();
        assertEquals(familyTiles, grid.getAdapter().getCount());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.slider)).getAdapter().getCount());
        LinearLayout news = home.findViewById(R.id.ll_news);
        assertEquals("18-12-2026  Diocesan assembly on Sunday", ((TextView) news.getChildAt(0)).getText().toString());
        ((EditText) home.findViewById(R.id.et_search)).setText("notif");
        // Typing "notif" filters the grid down to the one tile whose name matches.
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Notifications", ((HomeEventModel) grid.getAdapter().getItem(0)).getName());
        // the settings other screens read come from the login and profile replies
        waitUntil(() -> "1".equals(home.getSharedPreferences("mypref", 0).getString("diocese_id", "")));
        assertEquals("Diocese of St. Thomas", home.getSharedPreferences("mypref", 0).getString("diocese_name", ""));
        assertEquals("Joseph Mathew", ((TextView) home.findViewById(R.id.titlename)).getText().toString());
        assertTrue(home.getSharedPreferences("mypref", 0).getString("family_photo", "").endsWith("/files/logo_left.png"));
    }

    @Test
    public void moreMenuShowsTheIdAndOpensProfileAndStore() {
        HomeActivity home = login("P2001", "priest1");
        tapMenu(home, "Profile");
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("extra_own_profile", false));
        tapMenu(home, "App Version");
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains("id=com.norvodex.oicnavajyothy"));
        // The first menu entry shows the logged-in user's id, not an action.
        assertEquals("My ID : 201", openMenu(home).getAdapter().getItem(0).toString());
    }

    @Test
    public void logoutAsksAndReturnsToAPrefilledLogin() {
        HomeActivity home = login("F1001", "family1");
        home.findViewById(R.id.logoutbtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to logout?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // isLogoutClick is a static flag that is set once the logout has been confirmed.
        waitUntil(() -> HomeActivity.isLogoutClick);
        // the login screen consumes the flag as it refills the remembered id
        launch(LoginActivity.class, shadowOf(home).getNextStartedActivity());
        // Launching the login screen resets the flag to false.
        assertFalse(HomeActivity.isLogoutClick);
    }

    @Test
    public void contactShowsTheDiocesesAndParishsButtons() {
        HomeActivity home = login("F1001", "family1");
        tapMenu(home, "Contact");
        // The contact dialog opens only after its data has loaded, so the test waits for a dialog
        // that has the diocese button.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.phoneBtnDiocese) != null);
        Dialog contact = ShadowDialog.getLatestDialog();
        contact.findViewById(R.id.phoneBtnDiocese).performClick();
        // The diocese's button and the parish's button dial different numbers.
        assertEquals("tel:4842000100", shadowOf(home).getNextStartedActivity().getDataString());
        contact.findViewById(R.id.phoneBtn).performClick();
        assertEquals("tel:4842000111", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheNextLoginNeedsTheNewOne() {
        HomeActivity home = login("F1001", "family1");
        tapMenu(home, "Change Password");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText old = dialog.findViewById(R.id.et_old_password);
        EditText fresh = dialog.findViewById(R.id.et_password);
        EditText confirm = dialog.findViewById(R.id.et_cnf_password);
        // The checks run in order: an empty old password is reported first, then a confirmation
        // that differs, then a forbidden character. Each later attempt fixes the fields that
        // earlier checks looked at.
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter old password", ShadowToast.getTextOfLatestToast());
        old.setText("family1");
        fresh.setText("newpass1");
        confirm.setText("newpass2");
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Incorrect Confirm Password.", ShadowToast.getTextOfLatestToast());
        fresh.setText("new&pass");
        confirm.setText("new&pass");
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("# & ? are invalid characters, please choose different one.", ShadowToast.getTextOfLatestToast());
        // The old password is checked by the portal, so this message comes back asynchronously.
        old.setText("wrong1");
        fresh.setText("newpass1");
        confirm.setText("newpass1");
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));

        tapMenu(home, "Change Password");
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_old_password)).setText("family1");
        ((EditText) again.findViewById(R.id.et_password)).setText("new+pass1");
        ((EditText) again.findViewById(R.id.et_cnf_password)).setText("new+pass1");
        again.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new+pass1", portal.first("users", "username", "F1001").get("password").getAsString());
        login("F1001", "new+pass1");
        assertEquals("F1001", AppConfig.UserName);
    }

    private static void addTile(String title, String url) {
        JsonObject tile = new JsonObject();
        tile.addProperty("title", title);
        tile.addProperty("image", "/files/icons/tile.png");
        tile.addProperty("url", url);
        // Kind "P" shows the tile only to priests, so these tiles do not change the family test's
        // tile count.
        tile.addProperty("kinds", "P");
        portal.table("tiles").add(tile);
    }

    @Test
    public void tilesRouteByTitleAndUnknownOnesByTheirUrl() {
        addTile("Diocese Functionaries", "/mapps/json.php?version=22&type=wevent&cat=dfun&username=");
        addTile("Seminarians List", "/mapps/json.php?action=SeminariansList&diocese_id=1");
        addTile("Generalate", "/mapps/json.php?version=22&type=wevent&cat=generalate&username=");
        addTile("Day Book", "/mapps/json.php?action=DayBook&username=");
        addTile("Circular Letters", "/mapps/json.php?version=22&type=sevent&cat=letters&username=");
        HomeActivity home = login("P2001", "priest1");
        // a title that contains "Functionaries" is a grouped list
        assertEquals(MainActivity.class.getName(), tapTile(home, "Diocese Functionaries").getComponent().getClassName());
        assertEquals("wevent", MainActivity.eventType);
        assertEquals("Diocese Functionaries", AppConfig.homeEventModel.getName());
        Intent seminarians = tapTile(home, "Seminarians List");
        // The Seminarians tile passes its URL to the next screen as the "url" extra.
        assertTrue(seminarians.getStringExtra("url").endsWith("action=SeminariansList&diocese_id=1"));
        // Day Book opens a view intent whose URL ends with the logged-in username, appended after
        // "username=".
        assertTrue(tapTile(home, "Day Book").getDataString().endsWith("action=DayBook&username=P2001"));
        // unknown titles open the list their URL names
        tapTile(home, "Generalate");
        assertEquals("wevent", MainActivity.eventType);
        assertEquals(MainActivity.class.getName(), tapTile(home, "Circular Letters").getComponent().getClassName());
        assertEquals("sevent", MainActivity.eventType);
    }
}
