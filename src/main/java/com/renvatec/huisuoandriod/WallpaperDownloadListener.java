/*
 * Shows a wallpaper download in a progress dialog. On success it closes the dialog, applies the
 * downloaded wallpaper through the activity and redraws its list, while onError does nothing.
 */
package com.renvatec.huisuoandriod;

import android.app.ProgressDialog;

import com.renvatec.huisuoandriod.entity.Background;
import com.renvatec.huisuoandriod.net.ProgressCallback;

final class WallpaperDownloadListener implements ProgressCallback {
	private final Background wallpaper;
	private final ProgressDialog progressDialog;

	final ActivityWallpaperLib wallpaperLib;

	WallpaperDownloadListener(ActivityWallpaperLib wallpaperLib,
			ProgressDialog dialog, Background wallpaper) {
		this.wallpaperLib = wallpaperLib;
		this.progressDialog = dialog;
		this.wallpaper = wallpaper;
	}

	@Override
	public final void onProgress(int progress) {
		progressDialog.setProgress(progress);
	}

	@Override
	public final void onSuccess() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ActivityWallpaperLib.applyDownloadedWallpaper(wallpaperLib, wallpaper);
		// The list is redrawn only after the wallpaper is applied, so its items show the new
		// state.
		wallpaperLib.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onError(Exception e) {

	}

}
