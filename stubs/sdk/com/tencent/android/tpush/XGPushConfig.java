// Stand-in for Tencent XG push's XGPushConfig: no push service here.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static void enableDebug(Context context, boolean debug) {}
}
