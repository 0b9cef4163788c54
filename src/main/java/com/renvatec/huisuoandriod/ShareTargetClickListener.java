/*
 * Turns the clicked row index into a ShareTarget through appAdapter.getShareTarget and passes it
 * to shareToApp.
 */
package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

final class ShareTargetClickListener implements DialogInterface.OnClickListener {
    final FragmentSetting fragment;

    ShareTargetClickListener(FragmentSetting fragmentSetting) {
        this.fragment = fragmentSetting;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Here which is the row position, so appAdapter must be the adapter that backs this
        // dialog's list.
        FragmentSetting.ShareTarget shareTarget = this.fragment.appAdapter.getShareTarget(which);
        this.fragment.shareToApp(shareTarget);
    }
}
