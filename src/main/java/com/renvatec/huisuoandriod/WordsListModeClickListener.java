/*
 * Switches ActivityWords to page type 1 and shows fragment 1. A click while already on type 1 does
 * nothing.
 */
package com.renvatec.huisuoandriod;

import android.view.View;

final class WordsListModeClickListener implements View.OnClickListener {
    final ActivityWords activity;

    WordsListModeClickListener(ActivityWords activityWords) {
        this.activity = activityWords;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.pageType != 1) {
            this.activity.pageType = 1;
            this.activity.showFragment(1);
        }
    }
}
