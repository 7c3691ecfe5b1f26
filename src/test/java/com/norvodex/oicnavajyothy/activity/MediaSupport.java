package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.PortalSupport;
import com.norvodex.oicnavajyothy.R;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the media area's tests: open a home tile, pick a date, read a list. */
abstract class MediaSupport extends PortalSupport {

    /** Logs in, taps the home tile, and starts the screen the home screen opens. */
    static <T extends Activity> T open(String username, String password, String title, Class<T> type) {
        return launch(type, tapTile(login(username, password), title));
    }

    static void pickDate(Activity activity, int year, int month, int day) {
        click(activity, R.id.dateLblDetail);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView list(Activity activity, int id, int count) {
        ListView list = activity.findViewById(id);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
