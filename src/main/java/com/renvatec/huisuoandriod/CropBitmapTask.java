/*
 * Must not run on the handler's own thread, because it posts a CropBitmapApplyTask there and
 * blocks on a one-count latch until that task has run.
 */
package com.renvatec.huisuoandriod;

import java.util.concurrent.CountDownLatch;

/**
 * Applies the bitmap on the handler thread, waits for it, and then runs activity.matrixTask.
 */
final class CropBitmapTask implements Runnable {
    final ActivityCropImage activity;

    CropBitmapTask(ActivityCropImage activityCropImage) {
        this.activity = activityCropImage;
    }

    @Override
    public final void run() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        this.activity.handler.post(new CropBitmapApplyTask(this, this.activity.sourceBitmap, countDownLatch));
        try {
            // Waiting here makes matrixTask read the view's image matrix only after the bitmap has
            // been applied and centred.
            countDownLatch.await();
            this.activity.matrixTask.run();
        } catch (InterruptedException e) {
            // If the thread is interrupted while waiting, the exception is rethrown unchecked and
            // matrixTask is skipped.
            throw new RuntimeException(e);
        }
    }
}
