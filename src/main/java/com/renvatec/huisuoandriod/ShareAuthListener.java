/*
 * Handles the authorization step of sharing from the share screen. onStart shows the activity's
 * progress dialog, and each later callback dismisses it if it is showing. On completion with a
 * non-empty uid it continues with the share method for that platform. An error, a null bundle or
 * an empty uid shows a failure toast.
 */
package com.renvatec.huisuoandriod;

import android.os.Bundle;
import android.text.TextUtils;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

final class ShareAuthListener implements SocializeListeners.UMAuthListener {
	final ActivityShare share;

	ShareAuthListener(ActivityShare activity) {
		share = activity;
	}

	@Override
	public final void onStart(SHARE_MEDIA platform) {
		if (share.progressDialog != null
				&& !share.progressDialog.isShowing()) {
			share.progressDialog.show();
		}
	}

	@Override
	public final void onError(SocializeException e, SHARE_MEDIA platform) {
		if (share.progressDialog != null
				&& share.progressDialog.isShowing()) {
			share.progressDialog.dismiss();
		}
        AppUtils.showToast(share, "授权失败");
	}

	@Override
	public final void onComplete(Bundle value, SHARE_MEDIA platform) {
		if (share.progressDialog != null
				&& share.progressDialog.isShowing()) {
			share.progressDialog.dismiss();
		}
		if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
			// Only SINA, RENREN and QZONE have a share method here; any other platform completes
			// authorization but shares nothing.
			if (SHARE_MEDIA.SINA.equals(platform)) {
				share.shareSina();
			} else if (SHARE_MEDIA.RENREN.equals(platform)) {
				share.shareRenren();
			} else if (SHARE_MEDIA.QZONE.equals(platform)) {
				share.shareQZone();
			}
		} else {
            AppUtils.showToast(share, "授权失败");
		}
	}

	@Override
	public final void onCancel(SHARE_MEDIA platform) {
		// Cancelling closes the dialog without a toast.
		if (share.progressDialog != null
				&& share.progressDialog.isShowing()) {
			share.progressDialog.dismiss();
		}
	}

}
