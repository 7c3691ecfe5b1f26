/*
 * Drives the login screen under Robolectric against the portal fixture, whose rows (through first)
 * and request handlers (through on) a test may change before the screen starts. Each test starts
 * the login activity, fills the username and password fields and clicks the login button. It then
 * checks toasts, the next started activity, dialogs, shared preferences or the static state left
 * in AppConfig and HomeActivity. Answers from the portal arrive asynchronously, so checks that
 * depend on them wait with waitUntil on a condition. Checks on local validation, such as an empty
 * field, assert straight after the click.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.norvodex.oicnavajyothy.PortalSupport;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends PortalSupport {

    @Test
    public void showsThePortalsBranding() {
        LoginActivity login = startLogin();
        assertEquals("Copyright 2026 Diocese media office",
                ((TextView) login.findViewById(R.id.copyrightslbl)).getText().toString());
        assertEquals(0xff6a1b9a, ((ColorDrawable) login.findViewById(R.id.btnLogin).getBackground()).getColor());
        // banner3 is empty and banner4 is "null": two slides remain
        assertEquals(2, ((ViewPager) login.findViewById(R.id.slider)).getAdapter().getCount());
        assertEquals("Diocese Members' Portal", ((TextView) login.findViewById(R.id.title_lbl2)).getText().toString());
    }

    /**
     * Logs in with valid credentials and inspects the global state left behind. AppConfig holds
     * the username, the numeric id and the home model, and the static HomeActivity.navigationList
     * holds the tiles built for this user.
     */
    @Test
    public void rightCredentialsOpenHomeWithTheUsersTiles() {
        HomeActivity home = login("P2001", "priest1");
        assertEquals("P2001", AppConfig.UserName);
        assertEquals("201", AppConfig.myID);
        assertEquals("Fr. George Kurian", AppConfig.homeModel.getPriest_name());
        HomeEventModel notifications = null;
        // Keeps the last tile named Notifications, so if several share the name the later one
        // wins; with no match the variable stays null.
        for (HomeEventModel tile : HomeActivity.navigationList) {
            notifications = "Notifications".equals(tile.getName()) ? tile : notifications;
        }
        // a tile URL that ends in "=" gets the username
        assertTrue(notifications.getURL().startsWith(portal.base()));
        // The URL is checked only by prefix and suffix, so whatever lies between the portal base
        // and the username parameter may change freely.
        assertTrue(notifications.getURL().endsWith("username=P2001"));
        assertEquals(2, notifications.getCount());
        // The last tile is expected to be a news entry that carries its headline as the name.
        HomeEventModel last = HomeActivity.navigationList.get(HomeActivity.navigationList.size() - 1);
        assertTrue(last.getNews());
        assertEquals("Diocesan assembly on Sunday", last.getName());
        assertTrue(home != null);
    }

    /**
     * The password contains '+' and '&', which a query string would read as a space and a
     * parameter separator if sent unencoded. The stored password is changed first, so the login
     * succeeds only if the value reaches the portal intact.
     */
    @Test
    public void aPasswordWithQuerySignsLogsIn() {
        portal.first("users", "username", "F1001").addProperty("password", "faith+hope&love");
        login("F1001", "faith+hope&love");
        assertEquals("F1001", AppConfig.UserName);
    }

    /**
     * Marking this religious user as in charge makes the app refuse the login with a toast naming
     * the ID prefix to use instead. No activity may start and no dialog may be left showing.
     */
    @Test
    public void religiousInChargeIsSentToThePriestLogin() {
        JsonObject sister = portal.first("users", "username", "R3001");
        sister.addProperty("incharge", "1");
        LoginActivity login = startLogin();
        enter(login, "R3001", "sister1");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Please login with your ID starting with"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A null latest dialog counts as none showing, so the check also holds when no dialog was
        // ever created.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The refusal text comes from the portal's answer, so the toast is awaited; the screen must
     * neither start Home nor finish.
     */
    @Test
    public void wrongPasswordShowsThePortalsRefusal() {
        LoginActivity login = startLogin();
        enter(login, "F1001", "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /**
     * The empty field is caught before any request, so the toast is already set when performClick
     * returns and no waiting is needed.
     */
    @Test
    public void emptyFieldAsksForCredentials() {
        LoginActivity login = startLogin();
        enter(login, "F1001", "");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter the credentials!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The "email" key in the "mypref" preferences stays empty, showing that a refused attempt
        // stores no credentials.
        assertEquals("", login.getSharedPreferences("mypref", 0).getString("email", ""));
    }

    /**
     * Runs the recover-password dialog in three rounds. A malformed address is refused locally and
     * the dialog stays open. A registered address gets the portal's confirmation and the dialog
     * closes. A new dialog with an unregistered address gets the portal's not-registered message.
     */
    @Test
    public void recoverPasswordChecksTheAddressAndShowsTheAnswer() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.tv_recover).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_email);
        email.setText("not-an-address");
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter valid email id", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        email.setText("joseph.mathew@example.org");
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your password has been sent"));
        assertFalse(dialog.isShowing());

        // Reopening the link builds a new dialog, so the latest dialog is fetched again instead of
        // reusing the closed one.
        login.findViewById(R.id.tv_recover).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_email)).setText("nobody@example.org");
        again.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> "This e-mail id is not registered.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A RecoverPassword request that gets no answer must produce the network-issue toast and leave
     * the dialog open, so the address can be sent again.
     */
    @Test
    public void recoverPasswordWithoutAnAnswerSaysSoAndKeepsTheForm() {
        portal.on("RecoverPassword", request -> Double.NaN); // the portal closes the connection unanswered
        LoginActivity login = startLogin();
        login.findViewById(R.id.tv_recover).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText("joseph.mathew@example.org");
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> "There is a network issue. Please try later.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
    }

    /**
     * A wrong password is enough here, because only the arrival of the login's answer matters, not
     * whether it succeeds.
     */
    @Test
    public void theSliderMovesOnePagePerTickAfterALogin() {
        LoginActivity login = startLogin();
        enter(login, "F1001", "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        // the login's answer loads the banner again: its slides start anew, every 3 seconds
        ViewPager slider = login.findViewById(R.id.slider);
        // Time is measured from when the refusal toast is seen, and the assertion requires the
        // first move to page 1 to come more than five seconds later.
        long start = System.currentTimeMillis();
        waitUntil(() -> slider.getCurrentItem() == 1);
        assertTrue(System.currentTimeMillis() - start > 5000);
    }

    /**
     * With Remember me on, a successful login must start HomeActivity and finish the login screen.
     * A fresh login activity then reads the stored username, password and switch state back into
     * its fields.
     */
    @Test
    public void rememberMePrefillsTheNextLogin() {
        LoginActivity login = startLogin();
        enter(login, "R3001", "sister1");
        ((Switch) login.findViewById(R.id.rememberMe)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        Intent home = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // A second instance started in the same test sees the saved preferences, which is what
        // shows they were persisted.
        LoginActivity next = startLogin();
        assertEquals("R3001", ((EditText) next.findViewById(R.id.email)).getText().toString());
        assertEquals("sister1", ((EditText) next.findViewById(R.id.password)).getText().toString());
        assertTrue(((Switch) next.findViewById(R.id.rememberMe)).isChecked());
    }
}
