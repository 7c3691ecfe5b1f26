/*
 * Public-field holder that groups a text view and an image view with an image URL and a bitmap.
 */
package com.norvodex.oicnavajyothy.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

public class GridHolder {
    public TextView name;
    public ImageView iconImage;
    public String ImageURL;
    public Bitmap imageBitmap;

}
