/*
 * Click handler that finishes the title view's hosting activity with a slide-out transition
 * through AppUtils; the view's context must be an Activity, or the cast throws.
 */
package com.renvatec.huisuoandriod.view;

import android.app.Activity;
import android.view.View;

import com.renvatec.huisuoandriod.data.AppUtils;

final class BackClickListener implements View.OnClickListener {
    final TitleView titleView;

    BackClickListener(TitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.finishActivitySlideOut((Activity) titleView.getContext());
    }
}
