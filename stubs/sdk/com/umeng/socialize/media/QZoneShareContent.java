// Stand-in for Umeng social's QZoneShareContent: shares never go out, so nothing is kept.
package com.umeng.socialize.media;

public class QZoneShareContent implements UMediaObject {
	public void setShareImage(UMImage image) {}
	public void setTitle(String title) {}
	public void setTargetUrl(String url) {}
	public void setShareContent(String content) {}
	public void setAppWebSite(String url) {}
}
