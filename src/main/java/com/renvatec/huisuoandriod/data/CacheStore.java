/*
 * Wraps a private preferences file holding cached strings and longs. Each getInstance call builds
 * a new wrapper over the same file.
 */
package com.renvatec.huisuoandriod.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent cached strings and times, kept in their own "cache_store" file apart from the user
 * preferences.
 */
public final class CacheStore {
	private final SharedPreferences prefs;

	private CacheStore(Context context) {
		prefs = context.getSharedPreferences("cache_store", Context.MODE_PRIVATE);
	}

	public static CacheStore getInstance(Context context) {
		return new CacheStore(context);
	}

	public String getString(String key) {
		// Returns null when the key was never stored.
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so the value is on disk when the call returns.
		prefs.edit().putString(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}
