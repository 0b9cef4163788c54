// Stand-in for Umeng social's UMImage: an image by URL for a share (nothing is fetched).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
	public UMImage(Context context, String url) {}
}
