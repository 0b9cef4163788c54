/*
 * Dispatches download messages on the thread that created it to a ProgressCallback: what=2 calls
 * onSuccess, 3 onProgress with the Integer in obj, 4 onError with the exception in obj; unknown
 * codes are dropped, and with a null callback every message is dropped.
 */
package com.renvatec.huisuoandriod.net;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {

	private final ProgressCallback callback;
	final HttpRequester owner;

	ProgressHandler(HttpRequester owner, ProgressCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// the start of a download is not reported to the callback
			break;

		case 2:
			if (callback != null)
				callback.onSuccess();
			break;

		case 3:
			if (callback != null)
				callback.onProgress(((Integer) msg.obj).intValue());
			break;

		case 4:
			if (callback != null)
				callback.onError((Exception) msg.obj);
			break;

		default:
			break;
		}
	}
}
