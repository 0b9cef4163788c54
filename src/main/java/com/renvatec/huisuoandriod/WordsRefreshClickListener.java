package com.renvatec.huisuoandriod;

import android.view.View;

/**
 * Finish button: opens the share screen and closes the word list.
 */
final class WordsRefreshClickListener implements View.OnClickListener {
    final ActivityWords activity;

    WordsRefreshClickListener(ActivityWords activityWords) {
        this.activity = activityWords;
    }

    @Override
    public final void onClick(View view) {
        ActivityWords.shareAndFinish(this.activity);
    }
}
