package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

import com.renvatec.huisuoandriod.data.AppLauncher;
import com.renvatec.huisuoandriod.entity.AppInfo;

/**
 * Dialog handler that launches the AppInfo bound to it.
 */
final class WordFavoriteClickListener implements DialogInterface.OnClickListener {
    final FragmentWord fragment;
    private final AppInfo word;

    WordFavoriteClickListener(FragmentWord fragmentWord, AppInfo appInfo) {
        this.fragment = fragmentWord;
        this.word = appInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AppLauncher.downloadApk(this.fragment.getActivity(), this.word);
    }
}
