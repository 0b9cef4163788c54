/*
 * Handles the result of an update check for ActivityMain: only status 0 leads to
 * UmengUpdateAgent.showUpdateDialog with the returned UpdateResponse, and every other status is
 * ignored without a message.
 */
package com.renvatec.huisuoandriod;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class MainUpdateListener implements UmengUpdateListener {
    final ActivityMain activity;

    MainUpdateListener(ActivityMain activityMain) {
        activity = activityMain;
    }

    @Override
    public final void onUpdateReturned(int status, UpdateResponse updateInfo) {
        switch (status) {
            case 0:
                UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                return;
            default:
                return;
        }
    }
}
