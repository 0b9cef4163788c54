/*
 * Saves the crop through ActivityCropImage.saveCroppedImage. Any exception shows an error toast
 * and closes the screen.
 */
package com.renvatec.huisuoandriod;

import android.view.View;

import com.renvatec.huisuoandriod.data.AppUtils;

final class CropSaveClickListener implements View.OnClickListener {
    final ActivityCropImage activity;

    CropSaveClickListener(ActivityCropImage activityCropImage) {
        this.activity = activityCropImage;
    }

    @Override
    public final void onClick(View view) {
        try {
            ActivityCropImage.saveCroppedImage(this.activity);
        } catch (Exception e) {
            // On failure, finish is called without setting a result.
            AppUtils.showToast(this.activity, "保存图片出错");
            this.activity.finish();
        }
    }
}
