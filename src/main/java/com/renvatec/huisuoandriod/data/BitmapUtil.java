package com.renvatec.huisuoandriod.data;

import android.graphics.Bitmap;

public final class BitmapUtil {

	// A 150x150 thumbnail keeps a share thumb within WeChat's 32 KB limit.
	public static Bitmap createThumb(Bitmap source) {
		// Output is always 150x150; a non-square source is stretched, not cropped.
		return Bitmap.createScaledBitmap(source, 150, 150, true);
	}
}
