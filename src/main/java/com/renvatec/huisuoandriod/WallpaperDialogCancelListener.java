/*
 * Cancels the wallpaper download when its dialog button is pressed, whichever button or dialog
 * triggers it.
 */
package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

import com.renvatec.huisuoandriod.net.HttpRequester;

final class WallpaperDialogCancelListener implements DialogInterface.OnClickListener {
	private final HttpRequester downloader;

	final ActivityWallpaperLib wallpaperLib;

	WallpaperDialogCancelListener(ActivityWallpaperLib activity,
			HttpRequester downloader) {
		wallpaperLib = activity;
		this.downloader = downloader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		downloader.cancel();
	}
}
