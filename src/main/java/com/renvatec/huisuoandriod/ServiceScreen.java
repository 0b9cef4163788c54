/*
 * While switched on, keeps the keyguard disabled and launches ActivityScreen each time the screen
 * turns off outside a phone call. SWITCH_ON and SWITCH_OFF start intents set the enabled flag and
 * the keyguard state, and SWITCH_OFF also stops the service. The screen receiver is registered at
 * creation and unregistered on destroy.
 */
package com.renvatec.huisuoandriod;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.CompatHelper;
import com.renvatec.huisuoandriod.data.LogTag;

public class ServiceScreen extends Service {
	
	LogTag logger;
	TelephonyManager telephonyManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	private KeyguardManager keyguardManager;
	ScreenOffReceiver screenReceiver;
	/**
	 * Read by ScreenOffReceiver. It starts true, so the receiver acts as soon as the service is
	 * created, before any action arrives.
	 */
	boolean enabled;

	public ServiceScreen() {
		logger = AppUtils.createLogger(getClass());
		enabled = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// A single lock held for the service's life, so switch-on and switch-off act on the same
		// keyguard lock.
		keyguardLock = keyguardManager.newKeyguardLock("ServiceScreen");
		screenReceiver = new ScreenOffReceiver();
		// Screen on and off broadcasts reach only receivers registered at runtime, so registration
		// happens here rather than in the manifest.
		screenReceiver.register();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			CompatHelper.keepForeground(this);
		}
	}

	@Override
	public void onStart(Intent intent, int id) {
		super.onStart(intent, id);
		if (intent != null) {
			handleAction(intent.getAction());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int id) {
		if (intent != null) {
			handleAction(intent.getAction());
		}

		// START_STICKY lets the system restart the service with a null intent, which the check
		// above ignores.
		return START_STICKY;
	}

	private void handleAction(String action) {
		if (action != null) {
			if (action.equals("com.renvatec.huisuoandriod.SWITCH_ON")) {
				/* Open Screen */
				keyguardLock.disableKeyguard();
				enabled = true;
			} else if (action.equals("com.renvatec.huisuoandriod.SWITCH_OFF")) {
				/* Close Screen */
				keyguardLock.reenableKeyguard();
				enabled = false;
				// onDestroy then unregisters the screen receiver.
				stopSelf();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		screenReceiver.unregister();
	}

	final class ScreenOffReceiver extends BroadcastReceiver {
		boolean registered;

		public ScreenOffReceiver() {
			registered = false;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (enabled == true) {
				/* Open Screen */
				if (action.equals(Intent.ACTION_SCREEN_OFF)) {
					// Skips the launch while a call is ringing or active.
					if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
						return;
					}
					Intent activity = new Intent(context, ActivityScreen.class);
					// Needed because the activity is started from a service rather than from an
					// activity.
					activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(activity);
				}
			}
		}

		public final void register() {
			// The registered flag turns repeated register or unregister calls into no-ops. The
			// receiver is therefore not registered twice, and unregisterReceiver is not called on
			// a receiver that is not registered.
			if (registered == false) {
				registered = true;
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				// ACTION_SCREEN_ON is received, but onReceive does nothing for it.
				filter.addAction(Intent.ACTION_SCREEN_ON);
				filter.setPriority(1000);
				registerReceiver(this, filter);
			}
		}

		public final void unregister() {
			if (registered == true) {
				registered = false;
				unregisterReceiver(this);
			}
		}

	}

}
