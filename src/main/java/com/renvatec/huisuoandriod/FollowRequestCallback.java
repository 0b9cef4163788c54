/*
 * Receives the response to a follow request for one user and reports it on ActivityFollow. Both
 * outcomes first dismiss the activity's progress dialog if it is still showing. A success body is
 * parsed as JSON: an error_code key shows the server's error text, and otherwise an analytics
 * event is logged and a success toast is shown. Failures are mapped from their code to a toast,
 * and other codes stay silent.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.entity.TextBundle;
import com.renvatec.huisuoandriod.net.RequestError;
import com.renvatec.huisuoandriod.net.ResultCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class FollowRequestCallback implements ResultCallback {
    final ActivityFollow activity;
    private final TextBundle user;

    FollowRequestCallback(ActivityFollow followActivity, TextBundle textBundle) {
        activity = followActivity;
        user = textBundle;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String result) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("error_code")) {
                AppUtils.showToast(activity, json.getString("error"));
            } else {
                HashMap<String, String> props = new HashMap<>();
                // The event value joins name and uid with a hyphen, e.g. name Ann and uid 42 give
                // "Ann-42".
                props.put("name", new StringBuilder(String.valueOf(user.name)).append("-").append(user.uid).toString());
                AppUtils.onEventWithParams(activity, "follow_weibo_user", props);
                AppUtils.showToast(activity, activity.getString(R.string.follow_add_success));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(RequestError error) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        switch (error.getCode()) {
            case 1007:
                AppUtils.showToast(activity, activity.getString(R.string.follow_add_already));
                return;
            case 1001:
                AppUtils.showToast(activity, activity.getString(R.string.http_error_nonetwork));
                return;
            // Any other code closes the dialog without a message.
            default:
                return;
        }
    }
}
