package com.renvatec.huisuoandriod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap through baseMatrix (fits it to the view) followed by suppMatrix (the user's zoom
 * and pan). getScale is the zoom of suppMatrix, so 1 means fitted.
 */
public abstract class ImageViewTouchBase extends ImageView {
    protected Bitmap bitmap;
    final Handler handler = new Handler();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    private Runnable pending;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable r = pending;
        pending = null;
        // pending is cleared before running, so a setBitmap that defers again keeps its new
        // pending task. Without one, a later layout refits the current bitmap and keeps the zoom.
        if (r != null) r.run();
        else if (bitmap != null) setBitmap(bitmap, false);
    }

    public void setBitmap(Bitmap b) {
        setBitmap(b, true);
    }

    // Before the first layout the view has no size, so the bitmap is set once onLayout runs.
    void setBitmap(Bitmap b, boolean resetMatrix) {
        if (getWidth() <= 0) {
            pending = new BitmapSetter(this, b, resetMatrix);
            return;
        }
        if (b != bitmap) setImageBitmap(b);
        bitmap = b;
        baseMatrix.reset();
        if (b != null) {
            // Fits the whole bitmap: 1000x500 in a 500x500 view gives scale 0.5 and a 125 px
            // margin above and below.
            float scale = Math.min((float) getWidth() / b.getWidth(), (float) getHeight() / b.getHeight());
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - b.getWidth() * scale) / 2, (getHeight() - b.getHeight() * scale) / 2);
        }
        // Keeping suppMatrix, as the onLayout path does, preserves the user's zoom and pan across
        // layouts.
        if (resetMatrix) suppMatrix.reset();
        applyMatrix();
    }

    public void clear() {
        setBitmap(null, true);
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // Only scale X is read; suppMatrix only gets uniform postScale and postTranslate, so it
        // equals scale Y.
        return values[Matrix.MSCALE_X];
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        // Turns the target zoom into a factor: going from 2 to 3 applies 1.5.
        onZoom(scale / getScale(), centerX, centerY);
        center();
    }

    /** Scales the image by the factor scale about (centerX, centerY). */
    protected void onZoom(float scale, float centerX, float centerY) {
        suppMatrix.postScale(scale, scale, centerX, centerY);
        applyMatrix();
    }

    protected void onScroll(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Centres each axis on which the image is smaller than the view, else pulls its edges to the view's. */
    public void center() {
        if (bitmap == null) return;
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayMatrix.mapRect(rect);
        onScroll(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
    }

    private static float offset(float start, float end, int size) {
        // A 300 px wide image with left edge at 50 in a 500 px view moves by (500 - 300) / 2 - 50
        // = 50.
        if (end - start < size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        // A larger image with a gap on the right moves right by that gap; no gap on either side
        // gives 0.
        return end < size ? size - end : 0;
    }
}
