/*
 * Opens ActivityApps from the main screen when the bound view is clicked, using the slide-in
 * transition from AppUtils.
 */
package com.renvatec.huisuoandriod;

import android.content.Intent;
import android.view.View;

import com.renvatec.huisuoandriod.data.AppUtils;

final class MainAppsClickListener implements View.OnClickListener {
    final ActivityMain activity;

    MainAppsClickListener(ActivityMain activityMain) {
        activity = activityMain;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.startActivitySlideIn(activity, new Intent(activity, ActivityApps.class));
    }
}
