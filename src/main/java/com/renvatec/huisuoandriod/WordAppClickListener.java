/*
 * Hands the bound AppInfo to FragmentWord.handleAppClick. The clicked view is ignored, so the same
 * app is passed whichever view holds this listener.
 */
package com.renvatec.huisuoandriod;

import android.view.View;

import com.renvatec.huisuoandriod.entity.AppInfo;

final class WordAppClickListener implements View.OnClickListener {
    final FragmentWord fragment;
    private final AppInfo app;

    WordAppClickListener(FragmentWord fragmentWord, AppInfo appInfo) {
        this.fragment = fragmentWord;
        this.app = appInfo;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.handleAppClick(this.app);
    }
}
