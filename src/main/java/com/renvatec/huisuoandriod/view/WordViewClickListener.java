/*
 * Click handler that calls showCover on its WordView, whichever view was clicked.
 */
package com.renvatec.huisuoandriod.view;

import android.view.View;

final class WordViewClickListener implements View.OnClickListener {
    final WordView wordView;

    WordViewClickListener(WordView wordView) {
        this.wordView = wordView;
    }

    @Override
    public final void onClick(View v) {
        wordView.showCover();
    }
}
