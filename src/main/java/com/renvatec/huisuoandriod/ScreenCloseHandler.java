/*
 * On unlock of the lock screen view, this adds one to today's record_count, closes ActivityScreen
 * with the scale animation and clears its static active flag.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.view.ScreenView;

final class ScreenCloseHandler implements ScreenView.UnlockListener {
    final ActivityScreen activity;

    ScreenCloseHandler(ActivityScreen activityScreen) {
        activity = activityScreen;
    }

    @Override
    public final void onUnlock() {
        StudyDatabase.getInstance(activity).updateTodayRecord(activity);
        AppUtils.finishActivityScale(activity);
        ActivityScreen.active = false;
    }
}
