/*
 * Shared helpers for list screens and alert dialogs. Each list helper waits until the list has an
 * adapter, then builds rows, group rows or child rows straight from it with no view to recycle, so
 * every call inflates a fresh view. A check made after a tap must therefore fetch the row again
 * rather than reuse a kept view. The dialog helpers find a showing alert by its message text and
 * press its positive button.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norvodex.oicnavajyothy.PortalSupport;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the catechism, downloads, payments, quiz and poll tests. */
abstract class CatechismSupport extends PortalSupport {

    static ListAdapter rowsOf(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    static View row(Activity activity, int listId, int position) {
        // Goes through rowsOf, so it first waits for the adapter, then inflates the row at that
        // position.
        return rowsOf(activity, listId).getView(position, null, activity.findViewById(listId));
    }

    static ExpandableListAdapter groupsOf(Activity activity, int listId) {
        ExpandableListView list = activity.findViewById(listId);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    static View group(Activity activity, int listId, int group) {
        return groupsOf(activity, listId).getGroupView(group, false, null, activity.findViewById(listId));
    }

    static View child(Activity activity, int listId, int group, int child) {
        // Asks for the child as not the last one and passes no view to recycle.
        return groupsOf(activity, listId).getChildView(group, child, false, null, activity.findViewById(listId));
    }

    /** The shown alert dialog with that message, once it shows. */
    static AlertDialog alert(String message) {
        // A one-element array holds the match, because the lambda cannot assign a local variable.
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // ShadowDialog.getShownDialogs keeps dialogs that have since been dismissed, so
                // only one still showing counts. The message is a CharSequence, compared through
                // String.valueOf.
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                    found[0] = (AlertDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the positive button of the alert dialog with that message. */
    static void ok(String message) {
        // Waits for the dialog through alert, so calling ok before the dialog shows is allowed.
        alert(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
