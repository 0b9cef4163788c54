package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

/**
 * Next button of step 1: opens the current home app's settings; step 2 follows on return.
 */
final class HomeKeyFirstListener implements DialogInterface.OnClickListener {
    final ActivityHomeKey activity;

    HomeKeyFirstListener(ActivityHomeKey homeKeyActivity) {
        activity = homeKeyActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.openAppSettings(false);
    }
}
