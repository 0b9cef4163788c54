/*
 * Confirms the choice on ActivitySelectDb: the result Intent carries the ciku under the key
 * "ciku", and the activity then closes with the slide-out transition.
 */
package com.renvatec.huisuoandriod;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvatec.huisuoandriod.data.AppUtils;

/**
 * Returns the selected ciku to the caller with Activity.RESULT_OK.
 */
final class SelectDbConfirmListener implements View.OnClickListener {
    final ActivitySelectDb activity;

    SelectDbConfirmListener(ActivitySelectDb activitySelectDb) {
        activity = activitySelectDb;
    }

    @Override
    public final void onClick(View v) {
        Intent data = new Intent();
        // selectedCiku is read at click time, not at construction, so the latest choice is the one
        // returned.
        data.putExtra("ciku", activity.selectedCiku);
        activity.setResult(Activity.RESULT_OK, data);
        AppUtils.finishActivitySlideOut(activity);
    }
}
