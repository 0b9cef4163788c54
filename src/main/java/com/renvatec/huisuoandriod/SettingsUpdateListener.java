/*
 * Reacts to an update-check result on the settings screen. Status 0 opens the update dialog with
 * the response, 1 shows a toast saying this version is the newest, and 3 shows a bad-network
 * toast.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class SettingsUpdateListener implements UmengUpdateListener {
	final ActivitySettingMore settings;

	SettingsUpdateListener(ActivitySettingMore settings) {
		this.settings = settings;
	}

	@Override
	public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(settings, updateInfo);
			break;
		case 1: // has no update
			AppUtils
					.showToastById(settings, R.string.about_newest_version);
			break;
		case 3: // time out
			AppUtils
					.showToastById(settings, R.string.about_bad_network);
			break;

		// Any other status, for example 2, ends here with no dialog and no toast.
		default:
			break;
		}
	}
}
