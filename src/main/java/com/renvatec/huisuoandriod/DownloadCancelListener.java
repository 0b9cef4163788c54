/*
 * Cancels the running word-book download when the dialog button it is attached to is pressed,
 * whichever button or dialog triggers it.
 */
package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

import com.renvatec.huisuoandriod.net.HttpRequester;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
	private final HttpRequester downloader;
	final ActivitySelectDb selectDb;

	DownloadCancelListener(ActivitySelectDb activity, HttpRequester downloader) {
		this.selectDb = activity;
		this.downloader = downloader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		downloader.cancel();
	}
}
