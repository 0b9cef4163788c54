/*
 * Handles the word-book list request of the selection screen. onStart shows the activity's
 * progress dialog, and both success and error close it through dismissLoadingDialog. For a reply
 * with code 0, each entry of its data array becomes a Ciku, is saved to StudyDatabase, and the
 * adapter is then refreshed.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.net.RequestError;
import com.renvatec.huisuoandriod.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SelectDbRequestCallback implements ResultCallback {
	final ActivitySelectDb activity;

	SelectDbRequestCallback(ActivitySelectDb activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
		if (activity.progressDialog != null
				&& !activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
		}
	}

	@Override
	public final void onSuccess(String data) {
		ActivitySelectDb.dismissLoadingDialog(activity);
		try {
			JSONObject result = new JSONObject(data);
			// A missing code, or any code other than 0, leaves the database and the list
			// unchanged.
			if (!result.has("code") || result.getInt("code") != 0) {
				return;
			}
			JSONArray cikuArray;
			if (result.has("data")) {
				cikuArray = result.getJSONArray("data");
				int length = cikuArray.length();
				StudyDatabase database = StudyDatabase
						.getInstance(activity);
				for (int index = 0; index < length; index++) {
					Ciku ciku = new Ciku(cikuArray.getJSONObject(index));
					database.save(ciku);
				}
				// The refresh runs once after all saves and only when a data array was present. A
				// JSON error partway through keeps the entries saved so far but skips the refresh.
				activity.adapter.refresh();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(RequestError e) {
		e.printStackTrace();
		ActivitySelectDb.dismissLoadingDialog(activity);
	}

}
