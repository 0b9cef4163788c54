/*
 * Mirrors a word-book download in a progress dialog and hands the finished file to the activity's
 * UnzipTask for the same Ciku. onProgress writes each value straight into the dialog. Success and
 * error both dismiss the dialog when it is showing, and error also toasts the exception's message.
 */
package com.renvatec.huisuoandriod;

import android.app.ProgressDialog;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.net.ProgressCallback;

final class DownloadProgressListener implements ProgressCallback {
	private final ProgressDialog progressDialog;
	private final Ciku ciku;

	final ActivitySelectDb selectDb;

	DownloadProgressListener(ActivitySelectDb activity, ProgressDialog progressDialog, Ciku cikuEntity) {
		this.selectDb = activity;
		this.progressDialog = progressDialog;
		ciku = cikuEntity;
	}

	@Override
	public final void onProgress(int progress) {
		progressDialog.setProgress(progress);
	}

	@Override
	public final void onSuccess() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// UnzipTask is an inner class of ActivitySelectDb, so it is created through the activity
		// instance, and unzipping starts only after the dialog is closed.
		selectDb.new UnzipTask(ciku).execute(new Void[0]);
	}

	@Override
	public final void onError(Exception e) {
		AppUtils.showToast(selectDb, e.getMessage());
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
