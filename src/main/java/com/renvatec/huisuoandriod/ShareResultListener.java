/*
 * Reports the outcome of a share post with a toast: status code 200 counts as success and every
 * other code as failure.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class ShareResultListener implements SocializeListeners.SnsPostListener {
	final ActivityShare share;

	ShareResultListener(ActivityShare activity) {
		share = activity;
	}

	@Override
	public final void onComplete(SHARE_MEDIA platform, int stCode,
			SocializeEntity entity) {
		if (stCode == 200) {
            AppUtils.showToast(share, "分享成功");
		} else {
            AppUtils.showToast(share, "分享失败");
		}
	}

	/**
	 * Nothing is shown when posting starts.
	 */
	@Override
	public final void onStart() {
	}

}
