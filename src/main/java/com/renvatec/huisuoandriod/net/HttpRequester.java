/*
 * Starts asynchronous HTTP requests and downloads: each call builds a Handler on the calling
 * thread and a new worker thread that uses this object's single HttpClient. Headers and
 * cancellation are set on that shared client, and results reach the caller's callback through the
 * handler.
 */
package com.renvatec.huisuoandriod.net;

import android.content.Context;
import android.os.Bundle;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.LogTag;

public final class HttpRequester {
	
	protected Context context;
	protected HttpClient client;
	protected LogTag logger = AppUtils.createLogger(getClass());
	
	public HttpRequester(Context context) {
		this.context = context.getApplicationContext();
		this.client = new HttpClient(this.context);
	}
	
	public final void addHeader(String name, String value) {
		client.addHeader(name, value);
	}
	
	public final void cancel() {
		client.cancel();
	}
	
	public final boolean isCancelled() {
		return client.isCancelled();
	}

	public final void post(String url, Bundle params, ResultCallback callback) {
		startRequest(url, params, callback, "POST");
	}

	public final void get(String url, Bundle params, ResultCallback callback) {
		startRequest(url, params, callback, "GET");
	}

	private void startRequest(String url, Bundle params, ResultCallback callback, String method) {
		// The Handler binds to the calling thread's Looper, so the caller must have one, and the
		// callbacks run on that thread.
		ResultHandler handler = new ResultHandler(this, callback);
		new RequestThread(this, handler, url, method, params).start();
	}

	public final void download(String url, ProgressCallback callback, String dir, String fileName) {
		// Download results come through a separate handler type, which maps progress messages to
		// the ProgressCallback.
		ProgressHandler handler = new ProgressHandler(this, callback);
		new DownloadThread(this, handler, url, dir, fileName).start();
	}

}
