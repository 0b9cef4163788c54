/*
 * Turns download progress reports from the HTTP client into what=3 messages on the given Handler,
 * so ProgressHandler delivers them on that handler's thread.
 */
package com.renvatec.huisuoandriod.net;

import android.os.Handler;
import android.os.Message;

final class DownloadRelay implements HttpClient.ClientListener {
	
	private final Handler handler;
	final DownloadThread owner;
	
	DownloadRelay(DownloadThread owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}
	@Override
	public final void onProgress(int percent) {
		Message m = new Message();
        m.obj = Integer.valueOf(percent);
        m.what = 3;
        handler.sendMessage(m);
	}
}
