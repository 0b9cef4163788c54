// Stand-in for Umeng social's UMInfoAgent: sign-in is always refused, so no platform is ever authorised.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMInfoAgent {
	public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
		return false;
	}
}
