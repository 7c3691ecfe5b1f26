// Stand-in for the image cropper library's CropImageActivity (com.theartofdev.edmodo.cropper, not served):
// shows the picture with its crop window; "Crop" writes the window as a JPEG in the cache and hands its
// file Uri back (CropImage.getActivityResult); back cancels.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes the picture at the EXTRA_SOURCE Uri, cancelling if it cannot be read, and shows it in a
 * CropImageView. Crop writes the window as a quality-90 JPEG to a timestamped cache file and
 * returns its file Uri under EXTRA_RESULT with RESULT_OK, or RESULT_CANCELED if the write fails.
 */
public class CropImageActivity extends Activity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            // unreadable: cancelled below
        }
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        boolean fixed = intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false);
        String guidelines = intent.getStringExtra(CropImage.EXTRA_GUIDELINES);
        cropImageView = new CropImageView(this);
        cropImageView.setImage(bitmap,
                guidelines == null ? CropImageView.Guidelines.ON_TOUCH : CropImageView.Guidelines.valueOf(guidelines),
                fixed ? intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1) : 0,
                fixed ? intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1) : 0);

        Button crop = new Button(this);
        crop.setId(android.R.id.button1);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void crop() {
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        finish();
    }
}
