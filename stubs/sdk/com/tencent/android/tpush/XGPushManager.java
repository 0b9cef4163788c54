// Stand-in for Tencent XG push's XGPushManager: no push service here, registration and tags do nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {}
	public static void setTag(Context context, String tagName) {}
}
