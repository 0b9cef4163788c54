// Stand-in for Umeng social's SocializeConfig: no sign-in screen is ever opened, so no SSO handler is kept.
package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

public class SocializeConfig {
	public static SHARE_MEDIA getSelectedPlatfrom() {
		return null;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {}
	public void setSinaSsoHandler(UMSsoHandler handler) {}
	public void setSsoHandler(UMSsoHandler handler) {}
	public void supportQQPlatform(Activity activity, String targetUrl) {}

	public UMSsoHandler getSinaSsoHandler() {
		return null;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
