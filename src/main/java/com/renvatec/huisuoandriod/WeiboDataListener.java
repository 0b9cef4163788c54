/*
 * Handles the user info fetched after authorization. On success it stores the access token on
 * ActivityFollow and calls createFriendship for the bound user, keeping the progress dialog up. On
 * failure it dismisses the dialog.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.entity.TextBundle;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

final class WeiboDataListener implements SocializeListeners.UMDataListener {
    final ActivityFollow activity;
    private final TextBundle user;

    WeiboDataListener(ActivityFollow followActivity, TextBundle textBundle) {
        activity = followActivity;
        user = textBundle;
    }

    @Override
    public final void onStart() {
        if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
    }

    @Override
    public final void onComplete(int status, Map<String, Object> info) {
        if (status == 200 && info != null) {
            // The token is stored before createFriendship is called, so it is already set when
            // that call runs.
            activity.accessToken = info.get("access_token").toString();
            ActivityFollow.createFriendship(activity, user);
        } else {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // Only status -103 shows the network error toast; other failures close the dialog
            // silently.
            if (status == -103) {
                AppUtils.showToast(activity, activity.getString(R.string.http_error_error_netowrk));
            }
        }
    }
}
