/*
 * Handles the recommended apps response for FragmentWord. A body with code 0 and a data array is
 * saved as cache_app_recommend, the fragment refreshes and shows the recommendation, and
 * cache_app_recommend_time is set to now. Failures and empty bodies change nothing.
 */
package com.renvatec.huisuoandriod;

import android.text.TextUtils;

import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.net.RequestError;
import com.renvatec.huisuoandriod.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class WordRecommendCallback implements ResultCallback {
    final FragmentWord fragment;

    WordRecommendCallback(FragmentWord fragmentWord) {
        this.fragment = fragmentWord;
    }

    @Override
    public final void onSuccess(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                if (jSONObject.has("code") && jSONObject.getInt("code") == 0 && jSONObject.has("data")) {
                    String jSONArray = jSONObject.getJSONArray("data").toString();
                    PrefsUtil.putString(this.fragment.activity, "cache_app_recommend", jSONArray);
                    this.fragment.refresh();
                    this.fragment.showRecommendApp();
                    // Written last, so if refresh or showRecommendApp throws, the new data is
                    // cached but the stored time stays as it was.
                    PrefsUtil.putLong(this.fragment.activity, "cache_app_recommend_time", System.currentTimeMillis());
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
