/*
 * Runs on the thread that created it and turns RequestThread messages into callback calls: 1
 * onStart, 2 onSuccess with the body, 4 onError with the RequestError; other codes are ignored,
 * and with a null callback every message is dropped.
 */
package com.renvatec.huisuoandriod.net;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
	
	private final ResultCallback callback;
	final HttpRequester owner;
	
	ResultHandler(HttpRequester owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (callback != null) callback.onStart();
			break;
			
		case 2:
			if (callback != null) callback.onSuccess((String)msg.obj);
			break;
			
		case 4:
			if (callback != null) callback.onError((RequestError) msg.obj);
			break;

		default:
			break;
		}
	}
}
