/*
 * Launches an installed app by package name and checks whether any activity can take an intent.
 */
package com.renvatec.huisuoandriod.data;

import android.content.Context;
import android.content.Intent;

public final class AppInstallUtils {

	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// The intent is null when the package is missing or has no launcher activity, and then
		// nothing happens.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	public static boolean canHandleIntent(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
