// Stand-in for Tencent MTA's StatService: keeps nothing and sends nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {
	public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
		return false;
	}
	public static void onResume(Context context) {}
	public static void onPause(Context context) {}
}
