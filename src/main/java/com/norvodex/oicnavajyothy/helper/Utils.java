package com.norvodex.oicnavajyothy.helper;

import android.text.TextUtils;
import android.util.Patterns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
}
