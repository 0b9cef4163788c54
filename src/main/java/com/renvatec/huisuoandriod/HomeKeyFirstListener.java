package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

/**
 * Dialog button that moves the home key guide to step 1.
 */
final class HomeKeyFirstListener implements DialogInterface.OnClickListener {
    final ActivityHomeKey activity;

    HomeKeyFirstListener(ActivityHomeKey homeKeyActivity) {
        activity = homeKeyActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showStep1Dialog();
    }
}
