/*
 * Runnable that holds a bitmap and a matrix-reset flag, so the image view's setBitmap can be
 * applied later by whatever queue executes it.
 */
package com.renvatec.huisuoandriod.view;

import android.graphics.Bitmap;

final class BitmapSetter implements Runnable {
    final ImageViewTouchBase view;
    private final Bitmap bitmap;
    private final boolean resetMatrix;

    BitmapSetter(ImageViewTouchBase view, Bitmap bitmap, boolean resetMatrix) {
        this.view = view;
        this.bitmap = bitmap;
        this.resetMatrix = resetMatrix;
    }

    @Override
    public final void run() {
        view.setBitmap(bitmap, resetMatrix);
    }
}
