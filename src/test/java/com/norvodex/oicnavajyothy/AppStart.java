/*
 * Launches whichever activity the manifest marks as launcher and lets the main looper run for a
 * fixed three seconds, so replies from the portal set up by PortalSupport can reach the screen. It
 * then walks the view tree depth first and prints each visible text or hint.
 */
package com.norvodex.oicnavajyothy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: brings up the portal replacement, launches the manifest's launcher activity under
 * Robolectric and prints the texts that its screen holds. Not a test; it asserts nothing.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends PortalSupport {

    /**
     * This is a JUnit test only so that surefire can run it through -Dtest; it passes whenever
     * nothing throws.
     */
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; a manifest with no launcher activity fails here with
        // IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so its views are attached
        // before the looper runs.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            // give the screen its time to load from the portal
            shadowOf(Looper.getMainLooper()).idle();
            // The loop never ends early: idle runs queued main-thread work, and the sleep lets
            // network threads post their results.
            Thread.sleep(20);
        }
        System.out.println("Portal replacement at " + portal.base());
        System.out.println("Screen: " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + view.getClass().getSimpleName() + " hint] " + ((TextView) view).getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
