/*
 * Looks up the wallpaper at the tapped position in the activity's adapter and passes it, with the
 * activity, to the static ActivityWallpaperLib.onWallpaperClicked.
 */
package com.renvatec.huisuoandriod;

import android.view.View;
import android.widget.AdapterView;

import com.renvatec.huisuoandriod.entity.Background;

final class WallpaperItemClickListener implements
		AdapterView.OnItemClickListener {
	final ActivityWallpaperLib wallpaperLib;

	WallpaperItemClickListener(ActivityWallpaperLib activity) {
		wallpaperLib = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Background wallpaper =
				wallpaperLib.adapter.getWallpaper(position);
		ActivityWallpaperLib.onWallpaperClicked(wallpaperLib, wallpaper);
	}
}
