/*
 * Answers connectivity questions from the ConnectivityManager's active network: whether there is a
 * connected one, and its type, with -1 when there is none.
 */
package com.renvatec.huisuoandriod.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A network that is present but not yet connected counts as offline here.
		return info != null && info.isConnected();
	}

	/**
	 * The ConnectivityManager type of the active network (1 is Wi-Fi), or -1 without one.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null ? info.getType() : -1;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}
}
