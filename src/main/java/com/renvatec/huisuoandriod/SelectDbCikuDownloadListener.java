/*
 * Dialog button handler that calls ActivitySelectDb.downloadCiku for the ciku bound at
 * construction; the button index is ignored, so every button it is set on starts the download.
 */
package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

import com.renvatec.huisuoandriod.entity.Ciku;

final class SelectDbCikuDownloadListener implements DialogInterface.OnClickListener {
    final ActivitySelectDb activity;
    private final Ciku ciku;

    SelectDbCikuDownloadListener(ActivitySelectDb activitySelectDb, Ciku item) {
        activity = activitySelectDb;
        ciku = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.downloadCiku(ciku);
    }
}
