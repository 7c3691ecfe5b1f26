/*
 * Static helpers that the media-screen tests call between steps, each acting on an activity that
 * is already showing.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.norvodex.oicnavajyothy.PortalSupport;
import com.norvodex.oicnavajyothy.R;

/** Helpers of the media area's tests: open a home tile, pick a date, read a list. */
abstract class MediaSupport extends PortalSupport {

    /**
     * Opens the date dialog by clicking the date label, then picks the date in it; month is
     * 1-based, as the calendar tests show.
     */
    static void pickDate(Activity activity, int year, int month, int day) {
        click(activity, R.id.dateLblDetail);
        pickDate(year, month, day);
    }

    /**
     * Waits for an adapter with exactly count items, so a count of 0 waits for an empty adapter
     * rather than a missing one.
     */
    static ListView list(Activity activity, int id, int count) {
        ListView list = activity.findViewById(id);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Builds a fresh row from the adapter with no view to recycle, so it works for rows that are
     * not on screen.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
