/*
 * Handles the result of a token upload: on status 200 with a token, it stores the access token and
 * usid locally for the token's platform. Other statuses, a platform name that cannot be converted,
 * or an empty token save nothing, and onStart does nothing.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;

class QQTokenSaveListener implements SocializeListeners.SocializeClientListener {
	final UMQQSsoHandler handler;
	private final Context context;
	private final UMToken token;

	QQTokenSaveListener(UMQQSsoHandler handler, UMToken token, Context context) {
		this.handler = handler;
		this.token = token;
		this.context = context;
	}

	public void onComplete(int status, SocializeEntity entity) {
		if (status == 200 && this.token != null) {
			String tokenValue = this.token.getToken();
			SHARE_MEDIA media = SHARE_MEDIA.convertToEmun(this.token.mPaltform);
			// Both checks guard the save, so a token whose platform name is unrecognised is
			// dropped silently.
			if (media != null && !TextUtils.isEmpty(tokenValue)) {
				OauthHelper.saveAccessToken(this.context, media, tokenValue, "null");
				OauthHelper.setUsid(this.context, media, this.token.mUsid);
			}
		}

	}

	public void onStart() {
	}
}
