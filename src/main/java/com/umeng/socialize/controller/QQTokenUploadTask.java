/*
 * Uploads a QQ token off the calling thread and reports the uploader's integer status to a client
 * listener. The listener gets onStart before the upload and onComplete afterwards.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.impl.TokenUploader;
import com.umeng.socialize.controller.impl.UMAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners;

class QQTokenUploadTask extends UMAsyncTask<Integer> {
	final UMQQSsoHandler handler;
	private final SocializeListeners.SocializeClientListener mClientListener;
	private final Context context;
	private final UMToken token;

	QQTokenUploadTask(UMQQSsoHandler handler, SocializeListeners.SocializeClientListener listener, Context context, UMToken token) {
		this.handler = handler;
		this.mClientListener = listener;
		this.context = context;
		this.token = token;
	}

	protected Integer doInBackground() {
		// A fresh "qq" entity of type SOCIAL is built for each upload, separate from the handler's
		// entity.
		TokenUploader uploader = new TokenUploader(new SocializeEntity("qq", RequestType.SOCIAL));
		return uploader.upload(this.context, this.token);
	}

	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The status given here is the uploader's return value, which QQTokenSaveListener treats
		// as success only when it equals 200; the entity passed is the handler's, not the one used
		// for the upload.
		this.mClientListener.onComplete(result.intValue(), this.handler.mEntity);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		this.mClientListener.onStart();
	}
}
