/*
 * Keeps the app's theme colour as a string in the private preferences file "mypref"; each call to
 * open builds a new wrapper over that same file.
 */
package com.norvodex.oicnavajyothy.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.norvodex.oicnavajyothy.app.AppConstant;

public class PrefManager {

    private static final String DEFAULT_APP_COLOR = "#039fd9";

    private final SharedPreferences preferences;

    private PrefManager(Context context) {
        preferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    public static PrefManager open(Context context) {
        return new PrefManager(context);
    }

    public String getAppColor() {
        String color = preferences.getString(AppConstant.BundleKey.APP_COLOR, "");
        if (TextUtils.isEmpty(color)) {
            return DEFAULT_APP_COLOR;
        }
        try {
            // The stored value is returned only if Color.parseColor accepts it; a missing, empty
            // or unparsable value such as "#12" yields DEFAULT_APP_COLOR.
            Color.parseColor(color);
            return color;
        } catch (IllegalArgumentException e) {
            return DEFAULT_APP_COLOR;
        }
    }

    public void setAppColor(String color) {
        // No check happens here: a bad value is saved and then ignored by getAppColor.
        preferences.edit().putString(AppConstant.BundleKey.APP_COLOR, color).apply();
    }
}
