/*
 * Static helpers for input checks, the portal's status replies, date reformatting, button tinting
 * and WhatsApp links; shareToWhatsapp adds a country code and then calls Communication.whatsapp.
 */
package com.norvodex.oicnavajyothy.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.CompoundButton;

import androidx.core.widget.CompoundButtonCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // The portal answers a submission as [{"status":"..."}] or {"status":"..."}
    public static String formattedResponseStatus(String response) {
        if (TextUtils.isEmpty(response)) {
            return "Something went wrong. Please try later.";
        }
        try {
            // Wrapping the reply in brackets lets one parse handle both shapes. {"status":"ok"}
            // becomes a one-element array whose item is the object. [{"status":"ok"}] yields an
            // inner array whose first item is taken. A reply with no status object falls through
            // to the raw text.
            Object json = new JSONArray("[" + response + "]").get(0);
            if (json instanceof JSONArray && ((JSONArray) json).length() > 0) {
                json = ((JSONArray) json).get(0);
            }
            if (json instanceof JSONObject && ((JSONObject) json).has("status")) {
                return ((JSONObject) json).getString("status");
            }
        } catch (JSONException e) {
            // not JSON: the text itself is the answer
        }
        return response;
    }

    public static boolean isValidPassword(String password) {
        // The password must be non-null and at least four characters long, and it is refused when
        // the whitespace pattern matches, as with "ab cd".
        return password != null && password.length() >= 4 && !password.matches(".*\\s.*");
    }

    // "#", "&" and "?" would cut the password out of the portal's URLs
    public static boolean isValidSpecialChar(String password) {
        return !password.contains("#") && !password.contains("&") && !password.contains("?");
    }

    public static String convertToFormat(String date, String fromPattern, String toPattern) {
        try {
            // Names of months and days follow English whatever the device locale. For example,
            // "2026-12-28" converted from "yyyy-MM-dd" to "dd-MM-yyyy" gives "28-12-2026". An
            // unparsable or null date comes back unchanged.
            return new SimpleDateFormat(toPattern, Locale.ENGLISH)
                    .format(new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static void changeCompoundButtonColor(CompoundButton button, String hexColor) {
        // The empty state set matches every state, so it must stay last; placed first, it would
        // turn a checked button gray too.
        int[][] states = {{android.R.attr.state_checked}, {}};
        int[] colors = {Color.parseColor(hexColor), Color.GRAY};
        CompoundButtonCompat.setButtonTintList(button, new ColorStateList(states, colors));
    }

    // the phone may come without the country code
    public static void shareToWhatsapp(Context context, String phone, String message) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        // Exactly ten digits get "91" in front, so "98470-12345" becomes "919847012345"; any other
        // length is passed on unchanged.
        Communication.whatsapp(context, digits.length() == 10 ? "91" + digits : digits, message);
    }
}
