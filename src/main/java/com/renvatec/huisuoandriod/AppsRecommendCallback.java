/*
 * Handles the app recommendation response for ActivityApps. A JSON body with code 0 and a data
 * array has that array cached as a string under cache_app_recommend_new, and then the activity's
 * adapter is refreshed. Empty bodies, other codes and errors leave the cache unchanged.
 */
package com.renvatec.huisuoandriod;

import android.text.TextUtils;

import com.renvatec.huisuoandriod.data.CacheStore;
import com.renvatec.huisuoandriod.net.RequestError;
import com.renvatec.huisuoandriod.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class AppsRecommendCallback implements ResultCallback {
    final ActivityApps activity;

    AppsRecommendCallback(ActivityApps activityApps) {
        this.activity = activityApps;
    }

    @Override
    public final void onSuccess(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                // A missing code or data key skips the update without an exception. A non-integer
                // code or a data value that is not an array throws JSONException, which is only
                // printed.
                if (jSONObject.has("code") && jSONObject.getInt("code") == 0 && jSONObject.has("data")) {
                    String jSONArray = jSONObject.getJSONArray("data").toString();
                    CacheStore.getInstance(this.activity).putString("cache_app_recommend_new", jSONArray);
                    this.activity.adapter.refresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onError(RequestError requestError) {
    }
}
