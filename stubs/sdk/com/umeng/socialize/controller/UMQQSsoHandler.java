// Stand-in for Umeng social's QQ sign-in handler: QQ sign-in is refused through the project's QQAuthListener.
// A token upload runs through the project's QQTokenUploadTask and QQTokenSaveListener.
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
		new QQAuthListener(this, listener).onError(new UiError(-1, "QQ sign-in unavailable", "QQ is not on this device"));
	}

	UMToken buildUmToken(JSONObject response) {
		return new UMToken("qq", response.optString("openid", ""), response.optString("access_token", ""));
	}

	void uploadToken(Context context, UMToken token) {
		new QQTokenUploadTask(this, new QQTokenSaveListener(this, token, context), context, token).execute();
	}
}
