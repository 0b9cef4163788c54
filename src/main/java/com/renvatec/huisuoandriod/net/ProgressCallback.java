/*
 * Receives download progress, success and failure events on the thread that created the
 * ProgressHandler.
 */
package com.renvatec.huisuoandriod.net;

public interface ProgressCallback {
	
	public void onProgress(int progress);
	public void onSuccess();
	public void onError(Exception exception);
	
}
