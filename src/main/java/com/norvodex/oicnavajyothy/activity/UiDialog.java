/*
 * Builds a Dialog for an Activity from a layout resource, with no title bar, full screen width,
 * height fitted to content and a transparent window background. The caller still has to show it.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

public class UiDialog {

    public static Dialog getDialogFixed(Activity activity, int layoutResId) {
        Dialog dialog = new Dialog(activity);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResId);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clearing the window's default background lets the layout's own background and shape
            // be the only visible frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
