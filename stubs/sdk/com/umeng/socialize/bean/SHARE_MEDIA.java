// Stand-in for Umeng social's SHARE_MEDIA: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, RENREN, SINA;

	public static SHARE_MEDIA convertToEmun(String name) {
		for (SHARE_MEDIA media : values()) {
			if (media.name().equalsIgnoreCase(name)) {
				return media;
			}
		}
		return null;
	}
}
