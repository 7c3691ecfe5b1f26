/*
 * Makes a downscaled JPEG copy of an image picked through a content URI. compressImage decodes
 * twice through decode: first for the size alone, then with a power-of-two sample. It then scales
 * exactly to MAX_SIDE and writes at QUALITY. An unreadable image or a failed write gives a null
 * path.
 */
package com.norvodex.oicnavajyothy.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageUtils {

    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 80;

    private ImageUtils() {
    }

    // a JPEG copy of the picked image, no side over MAX_SIDE, named fileName.jpg in outputDir (null: the cache);
    // its path, or null when the image cannot be read or written
    public static String compressImage(Context context, Uri imageUri, String outputDir, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, imageUri, options);
        // The bounds pass returns no bitmap and only fills outWidth and outHeight; a width at or
        // below zero means nothing readable was decoded.
        if (options.outWidth <= 0) {
            return null;
        }
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample only while the decoded side stays at least MAX_SIDE. A 4000-pixel
        // side gives 2, since 4000/4 = 1000 falls short. A 1500-pixel side keeps 1.
        while (longest / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(context, imageUri, options);
        if (bitmap == null) {
            return null;
        }
        // This is below 1 only while the image is still too big: 2000 pixels scale by 0.512 to
        // 1024, while an 800-pixel image keeps its size.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File file = new File(outputDir == null ? context.getCacheDir() : new File(outputDir), fileName + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private static Bitmap decode(Context context, Uri imageUri, BitmapFactory.Options options) {
        // Each pass opens a fresh stream, because the bounds pass has already consumed the first
        // one; a URI without read access is treated like an unreadable one.
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
