// Stand-in for the image cropper library's CropImageView (com.theartofdev.edmodo.cropper, not served):
// shows the picture with its crop window, the largest centred one of the asked aspect ratio (with a
// rule-of-thirds grid when the guidelines are ON), and cuts that window out.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private int aspectX;
    private int aspectY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    /** The picture and its window; a ratio of 0 leaves the whole picture. */
    void setImage(Bitmap bitmap, Guidelines guidelines, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        setImageBitmap(bitmap);
    }

    /** The crop window in the picture's pixels. */
    Rect getCropRect() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF window = new RectF(getCropRect());
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(window, paint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, paint);
                canvas.drawLine(window.left, y, window.right, y, paint);
            }
        }
    }
}
