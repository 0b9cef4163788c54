/*
 * Handles the follow-list refresh response for ActivityFollow. The progress dialog is dismissed on
 * both success and error. A body with code 0 and a data array is stored as follow_html, the
 * follow_refresh flag is cleared, and the activity refreshes.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.net.RequestError;
import com.renvatec.huisuoandriod.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FollowRefreshCallback implements ResultCallback {
    final ActivityFollow activity;

    FollowRefreshCallback(ActivityFollow activityFollow) {
        this.activity = activityFollow;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String str) {
        // The null and isShowing checks let this run whether the dialog was never created or is
        // already closed.
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.has("code") && jSONObject.getInt("code") == 0 && jSONObject.has("data")) {
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                // The flag is cleared only when valid data arrives. A failed or malformed response
                // leaves it unchanged.
                PrefsUtil.putBoolean(this.activity, "follow_refresh", false);
                PrefsUtil.putString(this.activity, "follow_html", jSONArray.toString());
                this.activity.refresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(RequestError requestError) {
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
    }
}
