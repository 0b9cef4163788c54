/*
 * Switches ActivityWords to page type 2 and shows fragment 2. A click while already on type 2 does
 * nothing.
 */
package com.renvatec.huisuoandriod;

import android.view.View;

final class WordsPagerModeClickListener implements View.OnClickListener {
    final ActivityWords activity;

    WordsPagerModeClickListener(ActivityWords activityWords) {
        this.activity = activityWords;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.pageType != 2) {
            this.activity.pageType = 2;
            this.activity.showFragment(2);
        }
    }
}
