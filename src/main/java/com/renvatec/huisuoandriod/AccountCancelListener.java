/*
 * Follows the removal of a platform authorization on the share-account screen. onStart shows the
 * activity's progress dialog with a cancel message, and onComplete closes it, turns the switch off
 * and shows a cancelled toast.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.view.SwitchButton;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class AccountCancelListener implements SocializeListeners.SocializeClientListener {
	final ActivityShareAccount account;
	private final SwitchButton switchButton;

	AccountCancelListener(ActivityShareAccount activity, SwitchButton button) {
		account = activity;
		this.switchButton = button;
	}

	@Override
	public final void onStart() {
		if (account.progressDialog != null
				&& !account.progressDialog.isShowing()) {
			account.progressDialog
					.setMessage(account.getString(R.string.share_account_cancel_auth));
			account.progressDialog.show();
		}
	}

	@Override
	public final void onComplete(int status, SocializeEntity entity) {
		if (account.progressDialog != null
				&& account.progressDialog.isShowing()) {
			account.progressDialog.dismiss();
		}
		switchButton.setChecked(false);
		AppUtils.showToastById(account, R.string.share_oauth_cancel);


	}
}
