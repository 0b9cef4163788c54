// Stand-in for Umeng social's QQ sign-in handler: QQ sign-in is refused through the project's UMQQSsoHandler$7.
// No anonymous or inner classes here, so no class name clashes with UMQQSsoHandler$7/$8/$9.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONObject;

public class UMQQSsoHandler extends UMSsoHandler {
	static Activity mActivity;
	static boolean isShareClick;
	SocializeEntity mEntity;

	// no sign-in dialog is ever shown
	static void safeCloseDialog() {}

	void authorize(SocializeListeners.UMAuthListener listener) {
		new UMQQSsoHandler$7(this, listener).onError(new UiError(-1, "QQ sign-in unavailable", "QQ is not on this device"));
	}

	UMToken buildUmToken(JSONObject response) {
		return new UMToken("qq", response.optString("openid", ""), response.optString("access_token", ""));
	}

	void uploadToken(Context context, UMToken token) {
		new UMQQSsoHandler$9(this, new UMQQSsoHandler$8(this, token, context), context, token).execute();
	}
}
