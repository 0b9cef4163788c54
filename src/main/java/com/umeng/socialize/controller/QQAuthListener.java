/*
 * Receives the outcome of a QQ login through the Tencent IUiListener callbacks and passes it into
 * the social SDK. On success it builds a token from the response, uploads it, stores the raw QQ
 * response, and records the openid as usid when QQ is the selected platform. Every outcome
 * notifies the optional auth listener and closes the handler's dialog. If a share click started
 * the login and an entity exists, it records oauth data with 1 for success or 0 for cancel or
 * error, then clears the shared static isShareClick flag so later logins are not counted.
 */
package com.umeng.socialize.controller;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;

import org.json.JSONObject;

class QQAuthListener implements IUiListener {
	final UMQQSsoHandler handler;
	private final SocializeListeners.UMAuthListener authListener;

	QQAuthListener(UMQQSsoHandler handler, SocializeListeners.UMAuthListener listener) {
		this.handler = handler;
		this.authListener = listener;
	}

	public void onCancel() {
		UMQQSsoHandler.safeCloseDialog();
		if (this.authListener != null) {
			this.authListener.onCancel(SHARE_MEDIA.QQ);
		}

		if (UMQQSsoHandler.isShareClick && this.handler.mEntity != null) {
			this.handler.mEntity.addOauthData(UMQQSsoHandler.mActivity, SHARE_MEDIA.QQ, 0);
			UMQQSsoHandler.isShareClick = false;
		}

	}

	public void onComplete(JSONObject response) {
		UMToken token = this.handler.buildUmToken(response);
		this.handler.uploadToken(UMQQSsoHandler.mActivity, token);
		OauthHelper.saveQQAccessToken(UMQQSsoHandler.mActivity, response);
		SHARE_MEDIA selectedPlatform = SocializeConfig.getSelectedPlatfrom();
		if (selectedPlatform != null && selectedPlatform == SHARE_MEDIA.QQ) {
			OauthHelper.setUsid(UMQQSsoHandler.mActivity, selectedPlatform, response.optString("openid", ""));
		}

		// Handled before the listener is called, so the share state is already recorded and the
		// flag reset when the caller reacts.
		if (UMQQSsoHandler.isShareClick && this.handler.mEntity != null) {
			this.handler.mEntity.addOauthData(UMQQSsoHandler.mActivity, SHARE_MEDIA.QQ, 1);
			UMQQSsoHandler.isShareClick = false;
		}

		if (this.authListener != null) {
			// Missing keys become empty strings rather than null, so the bundle always holds all
			// three entries.
			String accessToken = response.optString("access_token", "");
			String openId = response.optString("openid", "");
			String expiresIn = response.optString("expires_in", "");
			Bundle bundle = new Bundle();
			// The openid is exposed to listeners under the key "uid".
			bundle.putString("uid", openId);
			bundle.putString("access_token", accessToken);
			bundle.putString("expires_in", expiresIn);
			// On success the dialog is closed only here, so it stays open when no auth listener is
			// set.
			UMQQSsoHandler.safeCloseDialog();
			this.authListener.onComplete(bundle, SHARE_MEDIA.QQ);
		}

	}

	public void onError(UiError error) {
		UMQQSsoHandler.safeCloseDialog();
		if (this.authListener != null) {
			this.authListener.onError(new SocializeException(error.errorCode, error.errorDetail), SHARE_MEDIA.QQ);
		}

		if (UMQQSsoHandler.isShareClick && this.handler.mEntity != null) {
			this.handler.mEntity.addOauthData(UMQQSsoHandler.mActivity, SHARE_MEDIA.QQ, 0);
			UMQQSsoHandler.isShareClick = false;
		}

	}
}
