package com.renvatec.huisuoandriod;

import android.view.View;

/**
 * Finishes with result code 0, which is RESULT_CANCELED.
 */
final class CropCancelClickListener implements View.OnClickListener {
    final ActivityCropImage activity;

    CropCancelClickListener(ActivityCropImage activityCropImage) {
        this.activity = activityCropImage;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
