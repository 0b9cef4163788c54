package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

/**
 * Dialog button that moves the home key guide to step 2.
 */
final class HomeKeySecondListener implements DialogInterface.OnClickListener {
    final ActivityHomeKey activity;

    HomeKeySecondListener(ActivityHomeKey homeKeyActivity) {
        activity = homeKeyActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showStep2Dialog();
    }
}
