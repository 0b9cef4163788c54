package com.renvatec.huisuoandriod;

import android.graphics.Rect;
import android.graphics.RectF;

import com.renvatec.huisuoandriod.view.CropArea;

/**
 * Builds the first crop area centred on the bitmap, with a side of four fifths of the shorter
 * edge.
 */
final class CropLayoutTask implements Runnable {
    final CropMatrixTask task;

    CropLayoutTask(CropMatrixTask cropMatrixTask) {
        this.task = cropMatrixTask;
    }

    @Override
    public final void run() {
        CropMatrixTask cropMatrixTask = this.task;
        CropArea cropArea = new CropArea(cropMatrixTask.activity.cropImageView);
        int width = cropMatrixTask.activity.sourceBitmap.getWidth();
        int height = cropMatrixTask.activity.sourceBitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        // For example, 1000x600 gives i = 480.
        int i = 4 * (width < height ? width : height) / 5;
        int i2;
        int i3;
        // An aspectX or aspectY of 0 means a free aspect ratio, which gives a square start and no
        // fixed ratio.
        if (cropMatrixTask.activity.aspectX == 0 || cropMatrixTask.activity.aspectY == 0) {
            i2 = i;
            i3 = i;
        } else if (cropMatrixTask.activity.aspectX > cropMatrixTask.activity.aspectY) {
            // i3 is the width and i2 the height; for example, aspect 4:3 with i = 480 gives width
            // 480 and height 360.
            i2 = (cropMatrixTask.activity.aspectY * i) / cropMatrixTask.activity.aspectX;
            i3 = i;
        } else {
            i3 = (cropMatrixTask.activity.aspectX * i) / cropMatrixTask.activity.aspectY;
            i2 = i;
        }
        // The area is centred; with the 1000x600 example this gives left 260 and top 120.
        int i4 = (width - i3) / 2;
        int i5 = (height - i2) / 2;
        cropArea.setup(cropMatrixTask.imageMatrix, rect, new RectF(i4, i5, i3 + i4, i2 + i5), cropMatrixTask.activity.hintShown, (cropMatrixTask.activity.aspectX == 0 || cropMatrixTask.activity.aspectY == 0) ? false : true);
        cropMatrixTask.activity.cropImageView.addArea(cropArea);
        this.task.activity.cropImageView.invalidate();
        // Only the very first area is auto-selected as the overlay.
        if (this.task.activity.cropImageView.cropAreas.size() == 1) {
            this.task.activity.cropOverlay = this.task.activity.cropImageView.cropAreas.get(0);
            this.task.activity.cropOverlay.hasFocus = true;
        }
    }
}
