/*
 * Applies the settings screen's lock-screen switch. It stores the choice under the app_on
 * preference, sends a SWITCH_ON or SWITCH_OFF intent bound to this package to startService, and
 * records a matching event through AppUtils.onEvent.
 */
package com.renvatec.huisuoandriod;

import android.content.Intent;
import android.widget.CompoundButton;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;

final class AppSwitchChangeListener implements
		CompoundButton.OnCheckedChangeListener {
	final ActivitySettingMore settings;

	AppSwitchChangeListener(ActivitySettingMore activity) {
		settings = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		try {
			// The preference is written first, so it already holds the new state if startService
			// throws; the catch then ends the method and no event is recorded.
			PrefsUtil.putBoolean(settings, "app_on",
					isChecked);
			Intent intent =
					isChecked ? new Intent("com.renvatec.huisuoandriod.SWITCH_ON")
							: new Intent("com.renvatec.huisuoandriod.SWITCH_OFF");
			// setPackage makes the action-only intent explicit, which startService requires on
			// Android 5.0 and later.
			settings.startService(intent.setPackage(settings.getPackageName()));
			if (isChecked) {
				AppUtils.onEvent(settings,
						"setting_suoping_on");
			} else {
				AppUtils.onEvent(settings,
						"setting_suoping_off");
			}
		} catch (Exception e) {
		}
	}
}
