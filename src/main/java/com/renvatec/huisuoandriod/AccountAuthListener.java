/*
 * Follows one social-platform authorization started from the share-account screen and keeps that
 * row's switch in step with the outcome. onStart turns the switch on and shows the activity's
 * shared progress dialog with a connecting message. Each later callback dismisses that dialog if
 * it is showing. Success needs a non-empty uid in the returned bundle; anything else turns the
 * switch back off with a failure toast, while cancel turns it off with no toast.
 */
package com.renvatec.huisuoandriod;

import android.os.Bundle;
import android.text.TextUtils;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.view.SwitchButton;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

final class AccountAuthListener implements SocializeListeners.UMAuthListener {
	final ActivityShareAccount account;
	private final SwitchButton switchButton;

	AccountAuthListener(ActivityShareAccount activity, SwitchButton button) {
		account = activity;
		this.switchButton = button;
	}

	@Override
	public final void onStart(SHARE_MEDIA platform) {
		// The switch goes on before the outcome is known, so error, cancel and an empty result
		// each have to turn it off again.
		switchButton.setChecked(true);
		// The null check lets these callbacks run when the activity has no dialog, and the
		// isShowing check avoids showing it twice.
		if (account.progressDialog != null
				&& !account.progressDialog.isShowing()) {
			account.progressDialog
					.setMessage(account.getString(R.string.share_account_connecting));
			account.progressDialog.show();
		}
	}

	@Override
	public final void onError(SocializeException e, SHARE_MEDIA platform) {
		if (account.progressDialog != null
				&& account.progressDialog.isShowing()) {
			account.progressDialog.dismiss();
		}
		switchButton.setChecked(false);
		AppUtils.showToastById(account, R.string.share_oauth_failed);

	}

	@Override
	public final void onComplete(Bundle value, SHARE_MEDIA platform) {
		if (account.progressDialog != null
				&& account.progressDialog.isShowing()) {
			account.progressDialog.dismiss();
		}
		// A null bundle, or one with a missing or empty uid, counts as a failure in the same way
		// as onError.
		if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
			switchButton.setChecked(true);
			AppUtils.showToastById(account, R.string.share_oauth_success);
		} else {
			switchButton.setChecked(false);
			AppUtils.showToastById(account, R.string.share_oauth_failed);
		}

	}

	@Override
	public final void onCancel(SHARE_MEDIA platform) {
		if (account.progressDialog != null
				&& account.progressDialog.isShowing()) {
			account.progressDialog.dismiss();
		}
		switchButton.setChecked(false);

	}

}
