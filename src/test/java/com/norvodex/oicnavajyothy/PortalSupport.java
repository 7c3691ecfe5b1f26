package com.norvodex.oicnavajyothy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.activity.HomeActivity;
import com.norvodex.oicnavajyothy.activity.HomeEventModel;
import com.norvodex.oicnavajyothy.activity.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import portal.Portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the portal replacement once, on loopback, and points the app at it before AppConfig loads. */
public abstract class PortalSupport {

    protected static Portal portal;

    @BeforeClass
    public static void startPortal() throws IOException {
        if (portal == null) {
            portal = new Portal(0, new File("stubs/portal"));
            System.setProperty("portal.url", portal.base());
        }
    }

    @Before
    public void resetPortal() throws IOException {
        portal.reset();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    /** The intent of the next activity the given one starts, once it has started one. */
    public static Intent nextStarted(Activity activity) {
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Starts an activity from the intent another one started, as the system would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Logs in, taps the home tile of that title and starts the screen it opens, which must be of that type. */
    public static <T extends Activity> T openTile(String username, String password, String title, Class<T> type) {
        return launch(type, tapTile(login(username, password), title));
    }

    public static LoginActivity startLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> login.<android.widget.TextView>findViewById(R.id.copyrightslbl).length() > 0);
        return login;
    }

    public static void enter(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
    }

    /** Logs in from the login screen as a user would, and opens the home screen it starts. */
    public static HomeActivity login(String username, String password) {
        LoginActivity login = startLogin();
        enter(login, username, password);
        login.findViewById(R.id.btnLogin).performClick();
        return launch(HomeActivity.class, nextStarted(login));
    }

    /** Taps the home screen's tile with the given title and returns the intent it starts. */
    public static Intent tapTile(HomeActivity home, String title) {
        GridView grid = home.findViewById(R.id.grid_menu);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((HomeEventModel) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return nextStarted(home);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Sets the date picker that is showing (month from 1) and confirms it. */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A group's view drawn into the view of another group, as a scrolled list reuses it. */
    public static View reused(ExpandableListView list, int group, int from) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getGroupView(group, false, adapter.getGroupView(from, false, null, list), list);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }
}
