/*
 * Drives the authorization step of following a user from ActivityFollow. It shows the activity's
 * progress dialog when authorization starts and dismisses it on error or cancel. On completion it
 * checks the returned bundle for a uid. Without one it dismisses the dialog and shows a network
 * error toast; with one it calls requestSinaInfo for the bound user and leaves the dialog showing
 * for that request.
 */
package com.renvatec.huisuoandriod;

import android.os.Bundle;
import android.text.TextUtils;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.entity.TextBundle;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

final class WeiboAuthListener implements SocializeListeners.UMAuthListener {
    final ActivityFollow activity;
    private final TextBundle user;

    WeiboAuthListener(ActivityFollow followActivity, TextBundle textBundle) {
        activity = followActivity;
        user = textBundle;
    }

    @Override
    public final void onStart(SHARE_MEDIA platform) {
        // The null check covers an activity with no dialog, and the isShowing check skips a second
        // show.
        if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
    }

    @Override
    public final void onError(SocializeException e, SHARE_MEDIA platform) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public final void onComplete(Bundle bundle, SHARE_MEDIA platform) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString("uid"))) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            AppUtils.showToast(activity, activity.getString(R.string.http_error_error_netowrk));
            return;
        }
        activity.requestSinaInfo(user);
    }

    @Override
    public final void onCancel(SHARE_MEDIA platform) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
