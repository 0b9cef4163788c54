/*
 * Receives the wallpaper list request. Success and error both close the activity's progress dialog
 * if it is showing. A reply with code 0 is stored whole under the wallpaper_html preference and
 * the adapter is refreshed.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.net.RequestError;
import com.renvatec.huisuoandriod.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class WallpaperLibCallback implements ResultCallback {
	final ActivityWallpaperLib wallpaperLib;

	WallpaperLibCallback(ActivityWallpaperLib activity) {
		wallpaperLib = activity;
	}

	/**
	 * Nothing is done when the request starts.
	 */
	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(String data) {
		if (wallpaperLib.progressDialog != null
				&& wallpaperLib.progressDialog.isShowing()) {
			wallpaperLib.progressDialog.dismiss();
		}
		try {
			JSONObject response = new JSONObject(data);
			if (response.has("code") && response.getInt("code") == 0) {
				// The raw reply string is saved rather than the parsed object. Other replies and
				// JSON errors leave the saved value and the list unchanged.
				PrefsUtil.putString(wallpaperLib,
						"wallpaper_html", data);
				wallpaperLib.adapter.refresh();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(RequestError e) {
		if (wallpaperLib.progressDialog != null
				&& wallpaperLib.progressDialog.isShowing()) {
			wallpaperLib.progressDialog.dismiss();
		}
	}
}
