/*
 * Access-ordered bitmap map holding at most 10 entries; each overflow moves the least recently
 * used bitmap into DataStore.softCache as a SoftReference.
 */
package com.renvatec.huisuoandriod.data;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruBitmapMap extends LinkedHashMap<String, Bitmap> {
	final DataStore owner;

	LruBitmapMap(DataStore data) {
		// Passing true selects access order, so each get moves its entry to the youngest end.
		super(5, 0.75f, true);
		owner = data;
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		if (size() > 10) {
			DataStore.softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
			return true;
		}
		return false;
	}
}
