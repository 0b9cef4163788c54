/*
 * Dialog button handler that starts ServiceDownload with the Ciku entity in the "ciku" intent
 * extra. It ignores which button was pressed, so any dialog button it is attached to starts the
 * download.
 */
package com.renvatec.huisuoandriod.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.renvatec.huisuoandriod.ServiceDownload;
import com.renvatec.huisuoandriod.entity.Ciku;

final class DownloadDialogListener implements DialogInterface.OnClickListener {
    final WordView wordView;
    private final Ciku ciku;

    DownloadDialogListener(WordView wordView, Ciku ciku) {
        this.wordView = wordView;
        this.ciku = ciku;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(wordView.getContext(), ServiceDownload.class);
        intent.putExtra("ciku", ciku);
        wordView.getContext().startService(intent);
    }
}
