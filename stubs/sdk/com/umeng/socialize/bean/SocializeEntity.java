// Stand-in for Umeng social's SocializeEntity: keeps nothing.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.RequestType;

public class SocializeEntity {
	public SocializeEntity(String descriptor, RequestType type) {}

	public void addOauthData(Context context, SHARE_MEDIA platform, int flag) {}
}
