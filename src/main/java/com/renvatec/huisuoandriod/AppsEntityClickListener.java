package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

import com.renvatec.huisuoandriod.data.AppLauncher;
import com.renvatec.huisuoandriod.entity.AppInfo;

/**
 * Dialog handler that launches the bound AppInfo from ActivityApps.
 */
final class AppsEntityClickListener implements DialogInterface.OnClickListener {
    final ActivityApps activity;
    private final AppInfo item;

    AppsEntityClickListener(ActivityApps activityApps, AppInfo appInfo) {
        this.activity = activityApps;
        this.item = appInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AppLauncher.downloadApk(this.activity, this.item);
    }
}
