/*
 * Receives the start, the body string on success, or a RequestError on failure, on the thread that
 * created the ResultHandler.
 */
package com.renvatec.huisuoandriod.net;

public interface ResultCallback {
	
	public void onSuccess(String body);
	public void onError(RequestError exception);
	public void onStart();
	
}
