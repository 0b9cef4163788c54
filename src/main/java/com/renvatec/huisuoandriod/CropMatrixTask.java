/*
 * Captures the crop view's image matrix, replaces scale with its reciprocal, and posts a
 * CropLayoutTask to lay out the crop area.
 */
package com.renvatec.huisuoandriod;

import android.graphics.Matrix;

final class CropMatrixTask implements Runnable {
    Matrix imageMatrix;
    final ActivityCropImage activity;
    float scale;

    CropMatrixTask(ActivityCropImage activityCropImage) {
        this.activity = activityCropImage;
        this.scale = 1.0f;
    }

    @Override
    public final void run() {
        this.imageMatrix = this.activity.cropImageView.getImageMatrix();
        // Starting from 1.0, each run leaves scale at 1.0.
        this.scale = 1.0f / this.scale;
        this.activity.handler.post(new CropLayoutTask(this));
    }
}
