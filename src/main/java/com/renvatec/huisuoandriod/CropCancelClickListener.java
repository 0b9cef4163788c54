/*
 * The result is set before finish, so the activity that started ActivityCropImage receives
 * RESULT_CANCELED from this click.
 */
package com.renvatec.huisuoandriod;

import android.app.Activity;
import android.view.View;

/**
 * Finishes with RESULT_CANCELED.
 */
final class CropCancelClickListener implements View.OnClickListener {
    final ActivityCropImage activity;

    CropCancelClickListener(ActivityCropImage activityCropImage) {
        this.activity = activityCropImage;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
