package com.renvatec.huisuoandriod;

import android.view.View;

/**
 * Click handler that reloads the word list.
 */
final class WordsRefreshClickListener implements View.OnClickListener {
    final ActivityWords activity;

    WordsRefreshClickListener(ActivityWords activityWords) {
        this.activity = activityWords;
    }

    @Override
    public final void onClick(View view) {
        this.activity.refreshWords();
    }
}
