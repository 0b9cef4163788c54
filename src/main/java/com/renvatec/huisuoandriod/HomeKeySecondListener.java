package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

/**
 * Next button of step 2: presses home, so the system asks for the default home app.
 */
final class HomeKeySecondListener implements DialogInterface.OnClickListener {
    final ActivityHomeKey activity;

    HomeKeySecondListener(ActivityHomeKey homeKeyActivity) {
        activity = homeKeyActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startHome();
    }
}
