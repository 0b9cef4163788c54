/*
 * Runs on the handler after CropMatrixTask has captured the image matrix, and builds the starting
 * crop rectangle. The rectangle is four fifths of the bitmap's shorter side, shaped by aspectX and
 * aspectY and centred in the bitmap. It is added to the crop view as a CropArea, and it becomes
 * the focused cropOverlay when it is the only area.
 */
package com.renvatec.huisuoandriod;

import android.graphics.Rect;
import android.graphics.RectF;

import com.renvatec.huisuoandriod.view.CropArea;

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
        // For example, 1000x600 gives side = 480.
        int side = 4 * (width < height ? width : height) / 5;
        int areaHeight;
        int areaWidth;
        // A zero in either aspect value gives a square start, and the last argument to setup is
        // then false. Otherwise that argument is true.
        if (cropMatrixTask.activity.aspectX == 0 || cropMatrixTask.activity.aspectY == 0) {
            areaHeight = side;
            areaWidth = side;
        } else if (cropMatrixTask.activity.aspectX > cropMatrixTask.activity.aspectY) {
            // For example, aspect 4:3 with side = 480 gives width 480 and height
            // 360.
            areaHeight = (cropMatrixTask.activity.aspectY * side) / cropMatrixTask.activity.aspectX;
            areaWidth = side;
        } else {
            // For example, aspect 3:4 with side = 480 gives width 360 and height 480. Equal
            // aspects such as 1:1 also land here and give a square.
            areaWidth = (cropMatrixTask.activity.aspectX * side) / cropMatrixTask.activity.aspectY;
            areaHeight = side;
        }
        // Centres the area. For example, a 1000x600 bitmap with a 480x360 area gives left 260 and
        // top 120.
        int left = (width - areaWidth) / 2;
        int top = (height - areaHeight) / 2;
        cropArea.setup(cropMatrixTask.imageMatrix, rect, new RectF(left, top, areaWidth + left, areaHeight + top), cropMatrixTask.activity.hintShown, (cropMatrixTask.activity.aspectX == 0 || cropMatrixTask.activity.aspectY == 0) ? false : true);
        cropMatrixTask.activity.cropImageView.addArea(cropArea);
        this.task.activity.cropImageView.invalidate();
        // The new area is stored as cropOverlay and given focus only when it is the sole area.
        // With more areas, the focus is left as it was.
        if (this.task.activity.cropImageView.cropAreas.size() == 1) {
            this.task.activity.cropOverlay = this.task.activity.cropImageView.cropAreas.get(0);
            this.task.activity.cropOverlay.hasFocus = true;
        }
    }
}
