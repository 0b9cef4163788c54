/*
 * Click handler that calls the static TitleView.showMoreMenu for its title view, whichever view
 * was clicked.
 */
package com.renvatec.huisuoandriod.view;

import android.view.View;

final class TitleViewActionListener implements View.OnClickListener {
    final TitleView titleView;

    TitleViewActionListener(TitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final void onClick(View v) {
        TitleView.showMoreMenu(titleView);
    }
}
