/*
 * Reacts to each broadcast it receives in three ways: it starts the screen service when the app is
 * switched on and its database is ready, it reschedules notifications, and after boot it registers
 * for push.
 */
package com.renvatec.huisuoandriod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class ReceiverScreen extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PrefsUtil.getBoolean(context, "app_on", true) == true
				&& AppUtils.prepareDatabase(context) == true) {
			// setPackage keeps this action-based service intent inside this app; the action is the
			// one ServiceScreen.handleAction treats as switch-on.
			context.startService(new Intent("com.renvatec.huisuoandriod.SWITCH_ON").setPackage(context.getPackageName()));
		}
		ReceiverNotif.scheduleNotification(context);
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			XGPushConfig.enableDebug(context,false);
			XGPushManager.registerPush(context);
		}
	}
}
