// Stand-in for Umeng social's UMSocialService: sign-in is always refused (QQ's through UMQQSsoHandler),
// nothing is ever authorised, so every share and user-info request reports failure (-101, not signed in).
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	private SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setGlobalConfig(SocializeConfig socializeConfig) {
		config = socializeConfig;
	}

	public void setShareContent(String content) {}
	public void setAppWebSite(SHARE_MEDIA platform, String url) {}
	public void setShareMedia(UMediaObject media) {}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		if (platform == SHARE_MEDIA.QQ) {
			new UMQQSsoHandler().authorize(listener);
		} else {
			listener.onError(new SocializeException(-101, "sign-in unavailable"), platform);
		}
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (platform == SHARE_MEDIA.QQ) {
			// a QQ share signs in to QQ first; that is refused
			new UMQQSsoHandler().authorize(null);
		}
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, -101, null);
		}
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, null);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(-101, null);
	}
}
