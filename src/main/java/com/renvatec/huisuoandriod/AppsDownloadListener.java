/*
 * Holds an ActivityApps and an AppInfo that are fixed at construction, and passes both to
 * AppLauncher.downloadApk when its dialog button is clicked.
 */
package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

import com.renvatec.huisuoandriod.data.AppLauncher;
import com.renvatec.huisuoandriod.entity.AppInfo;

/**
 * Dialog handler that downloads the bound AppInfo from ActivityApps.
 */
final class AppsDownloadListener implements DialogInterface.OnClickListener {
    final ActivityApps activity;
    private final AppInfo app;

    AppsDownloadListener(ActivityApps activityApps, AppInfo appInfo) {
        this.activity = activityApps;
        this.app = appInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so every button this listener is set on starts the same
        // download.
        AppLauncher.downloadApk(this.activity, this.app);
    }
}
