/*
 * Runs on the crop activity's handler. It swaps in a new bitmap, recentres a view that is not
 * zoomed, and then releases the latch that the posting thread waits on.
 */
package com.renvatec.huisuoandriod;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

final class CropBitmapApplyTask implements Runnable {
    final CropBitmapTask task;
    private final Bitmap bitmap;
    private final CountDownLatch latch;

    CropBitmapApplyTask(CropBitmapTask cropBitmapTask, Bitmap bitmap, CountDownLatch countDownLatch) {
        this.task = cropBitmapTask;
        this.bitmap = bitmap;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        // Only a non-null bitmap that differs from the current source is applied. The old source
        // is recycled after the view has the new one, and then it is replaced.
        if (!(this.bitmap == this.task.activity.sourceBitmap || this.bitmap == null)) {
            this.task.activity.cropImageView.setBitmap(this.bitmap);
            this.task.activity.sourceBitmap.recycle();
            this.task.activity.sourceBitmap = this.bitmap;
        }
        if (this.task.activity.cropImageView.getScale() == 1.0f) {
            this.task.activity.cropImageView.center();
        }
        // Counted down last, so the waiting thread resumes only after the view is updated.
        this.latch.countDown();
    }
}
