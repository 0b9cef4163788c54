package com.renvatec.huisuoandriod.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads images by URL into ImageViews. Recent bitmaps stay in a hard LRU cache that overflows into
 * soft references; both are purged after 10 s without a request.
 */
public final class DataStore {
	static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private final LruBitmapMap hardCache = new LruBitmapMap(this);
	// The URL each view should show, so a recycled view ignores an older download
	private final Map<ImageView, String> bindings = new WeakHashMap<ImageView, String>();
	private final Handler handler = new Handler();
	private final Runnable purger = new CleanupRunnable(this);

	public DataStore(Context context) {
	}

	public void displayImage(String url, ImageView view) {
		// Each request pushes the purge back, so the caches empty only 10 s after the last
		// displayImage call.
		handler.removeCallbacks(purger);
		handler.postDelayed(purger, 10000);
		// Bound even for an empty url, so an older download for this view no longer matches and
		// cannot overwrite it.
		bindings.put(view, url);
		Bitmap bitmap = TextUtils.isEmpty(url) ? null : getCached(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		// Callers leave the placeholder's drawable id in the tag
		if (view.getTag() instanceof Integer) {
			view.setImageResource((Integer) view.getTag());
		}
		if (!TextUtils.isEmpty(url)) {
			// Each miss starts its own download; concurrent requests for one url are not merged.
			new LoadTask(url, view).execute();
		}
	}

	void cleanup() {
		hardCache.clear();
		softCache.clear();
	}

	private Bitmap getCached(String url) {
		Bitmap bitmap = hardCache.get(url);
		SoftReference<Bitmap> reference = softCache.get(url);
		if (bitmap == null && reference != null) {
			bitmap = reference.get();
		}
		return bitmap;
	}

	final class LoadTask extends BaseAsyncTask<Bitmap, Void> {
		final String url;
		final ImageView view;

		LoadTask(String url, ImageView view) {
			this.url = url;
			this.view = view;
		}

		@Override
		protected final Bitmap compute() {
			try {
				InputStream input = new URL(url).openStream();
				try {
					return BitmapFactory.decodeStream(input);
				} finally {
					input.close();
				}
			} catch (Exception e) {
				// Any failure, including a body that will not decode, gives null, so the
				// placeholder stays.
				return null;
			}
		}

		@Override
		protected final void onResult(Bitmap bitmap) {
			super.onResult(bitmap);
			if (bitmap != null) {
				// Cached even if the view now wants another url, so a later request for this one
				// is a hit.
				hardCache.put(url, bitmap);
				if (url.equals(bindings.get(view))) {
					view.setImageBitmap(bitmap);
				}
			}
		}
	}
}
