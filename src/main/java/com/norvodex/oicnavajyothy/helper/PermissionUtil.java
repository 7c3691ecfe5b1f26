/*
 * Checks and asks for read access to the device's pictures: READ_MEDIA_IMAGES from API 33,
 * READ_EXTERNAL_STORAGE below it. The answer to a request arrives asynchronously, with
 * SD_CARD_REQUEST as its request code.
 */
package com.norvodex.oicnavajyothy.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtil {

    // answered in the activity's onRequestPermissionsResult
    public static final int SD_CARD_REQUEST = 200;

    // from Android 13 pictures are read under READ_MEDIA_IMAGES
    private static final String READ_IMAGES = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    private PermissionUtil() {
    }

    public static boolean checkSDCardPermission(Activity activity) {
        // True only when access is already granted; this never shows a prompt.
        return ContextCompat.checkSelfPermission(activity, READ_IMAGES) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestSDCardPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{READ_IMAGES}, SD_CARD_REQUEST);
    }
}
