// Stand-in for the Umeng analytics SDK's MobclickAgent: keeps nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
	public static void setDebugMode(boolean debug) {}
	public static void onError(Context context) {}
	public static void onResume(Context context) {}
	public static void onPause(Context context) {}
	public static void reportError(Context context, String error) {}
	/**
	 * Events are dropped in this stub; the Umeng SDK records them and uploads them.
	 */
	public static void onEvent(Context context, String eventId) {}
	public static void onEvent(Context context, String eventId, Map<String, String> params) {}
	public static void onEventBegin(Context context, String eventId) {}
	public static void onEventEnd(Context context, String eventId) {}
	public static void onKillProcess(Context context) {}
}
