/*
 * Uses the host activity of FragmentWord as context for AppLauncher.downloadApk. It mirrors
 * AppsDownloadListener and ignores which button was pressed.
 */
package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

import com.renvatec.huisuoandriod.data.AppLauncher;
import com.renvatec.huisuoandriod.entity.AppInfo;

/**
 * Dialog handler that downloads the AppInfo bound to it.
 */
final class WordAppDownloadListener implements DialogInterface.OnClickListener {
    final FragmentWord fragment;
    private final AppInfo app;

    WordAppDownloadListener(FragmentWord fragmentWord, AppInfo appInfo) {
        this.fragment = fragmentWord;
        this.app = appInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AppLauncher.downloadApk(this.fragment.getActivity(), this.app);
    }
}
