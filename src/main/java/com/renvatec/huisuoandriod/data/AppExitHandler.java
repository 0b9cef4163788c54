package com.renvatec.huisuoandriod.data;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the decoded asset thumbnails, keyed by asset path, and drops them when the app exits.
 */
public final class AppExitHandler {
	/**
	 * Values are soft references, so an entry can hold null after a GC; readers must check and
	 * decode again.
	 */
	public static final Map<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	static void onExit() {
		bitmapCache.clear();
	}
}
