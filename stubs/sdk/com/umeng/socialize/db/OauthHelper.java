// Stand-in for Umeng social's OauthHelper: sign-in is always refused, so no token is kept and none is authorised.
package com.umeng.socialize.db;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

public class OauthHelper {
	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return false;
	}

	public static void saveQQAccessToken(Context context, JSONObject response) {}
	public static void saveAccessToken(Context context, SHARE_MEDIA platform, String token, String secret) {}
	public static void setUsid(Context context, SHARE_MEDIA platform, String usid) {}
}
