package com.renvatec.huisuoandriod;

import android.view.View;

/**
 * Finish button: opens the share screen and closes the word list.
 */
final class WordsFinishClickListener implements View.OnClickListener {
    final ActivityWords activity;

    WordsFinishClickListener(ActivityWords activityWords) {
        this.activity = activityWords;
    }

    @Override
    public final void onClick(View view) {
        // Passes the activity bound at construction, not the clicked view's context.
        ActivityWords.shareAndFinish(this.activity);
    }
}
