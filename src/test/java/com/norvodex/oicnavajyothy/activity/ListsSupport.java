/*
 * Provides shared helpers for the list, calendar and appointment tests, built on PortalSupport.
 * They open a tile into MainActivity and build or tap rows of its expandable list directly through
 * the adapter. Dialogs shown by ShadowDialog are answered, then the main looper is idled so that
 * the listeners they trigger run before the test goes on.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.norvodex.oicnavajyothy.PortalSupport;
import com.norvodex.oicnavajyothy.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the lists, calendars and appointments tests. */
public abstract class ListsSupport extends PortalSupport {

    /** Logs in and opens a home tile. */
    static MainActivity openTile(String user, String password, String title) {
        return openTile(user, password, title, MainActivity.class);
    }

    static ExpandableListView list(android.app.Activity activity) {
        return activity.findViewById(R.id.eventListView);
    }

    static int groups(android.app.Activity activity) {
        ExpandableListView list = list(activity);
        // It returns -1 when there is no adapter yet, so that "not loaded" can be told apart from
        // a loaded list with zero groups.
        return list.getExpandableListAdapter() == null ? -1 : list.getExpandableListAdapter().getGroupCount();
    }

    static View groupView(ExpandableListView list, int group) {
        // The group's expanded state is passed, so the header is drawn with the indicator that
        // matches it.
        return list.getExpandableListAdapter().getGroupView(group, list.isGroupExpanded(group), null, list);
    }

    static View childView(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** Taps a group header; returns the header view the tap went to. */
    static View clickGroup(ExpandableListView list, int group) {
        View view = groupView(list, group);
        // The packed group position is turned into a flat list position, which is the value a real
        // tap on that header would report. The group index is passed as the item id.
        list.performItemClick(view, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        return view;
    }

    static void clickChild(ExpandableListView list, int group, int child) {
        // The group is expanded first, because a child's flat position exists only while its group
        // is open.
        list.expandGroup(group);
        list.performItemClick(childView(list, group, child),
                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
    }

    static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button hands the time to the screen's listener, and idling then lets any
        // work it posted run.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the views lay out and tell their listeners (a spinner's selection). */
    static void settle() {
        // The looper is run for 100 ms of simulated time, which lets posted layout and a spinner's
        // selection callback happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String toast() {
        // String.valueOf turns a missing toast into the text "null", so comparisons do not throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Answers Yes in the alert that is showing. */
    static void yes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
