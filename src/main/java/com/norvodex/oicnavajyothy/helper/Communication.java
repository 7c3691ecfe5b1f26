/*
 * Hands a phone number or mail address to other apps through intents: the dialer, a messaging app,
 * a mail chooser or a WhatsApp link. call and sms ignore an empty number and normalise it with
 * dialable, and whatsapp keeps digits only. Every public method ends in start, which turns a
 * missing handler into a short toast rather than an uncaught exception.
 */
package com.norvodex.oicnavajyothy.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public final class Communication {

    private Communication() {
    }

    // phones carry the country code ahead of the number, without the "+"
    private static String dialable(String phone) {
        // Drops spaces, dashes and brackets but keeps "+". For example, "12 3456-78901" becomes
        // "12345678901", which is eleven characters with no "+", so "+12345678901" is returned. A
        // ten-digit local number is left without a prefix.
        String digits = phone.replaceAll("[^0-9+]", "");
        return digits.length() > 10 && !digits.startsWith("+") ? "+" + digits : digits;
    }

    public static void call(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialable(phone))), "No phone app installed.");
    }

    public static void sms(Context context, String phone, String message) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + dialable(phone)));
        intent.putExtra("sms_body", message);
        start(context, intent, "No messaging app installed.");
    }

    public static void mail(Context context, String email, String body) {
        mail(context, email, "", body);
    }

    public static void mail(Context context, String email, String subject, String body) {
        // The mailto: URI carries no address; the recipient goes in EXTRA_EMAIL as a one-element
        // array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, Intent.createChooser(intent, "Send mail..."), "No email client installed.");
    }

    public static void whatsapp(Context context, String phone, String message) {
        // Unlike dialable, this also drops "+", and a null number becomes an empty phone parameter
        // instead of an exception.
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.whatsapp.com/send?phone=" + digits + "&text=" + Uri.encode(message)));
        start(context, intent, "WhatsApp is not installed.");
    }

    private static void start(Context context, Intent intent, String failure) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, failure, Toast.LENGTH_SHORT).show();
        }
    }
}
