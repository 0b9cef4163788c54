/*
 * With code 0, the current time is stored as splash_last_update_time before any entry is parsed.
 * So a response that fails later still updates that time.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.CacheStore;
import com.renvatec.huisuoandriod.cache.SplashCache;
import com.renvatec.huisuoandriod.entity.SplashAd;
import com.renvatec.huisuoandriod.net.RequestError;
import com.renvatec.huisuoandriod.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saves splash ads, starts the download of their images and always marks the splash step done, so
 * that the service can finish.
 */
final class SplashUpdateCallback implements ResultCallback {
    final ServiceUpdateData service;

    SplashUpdateCallback(ServiceUpdateData serviceUpdateData) {
        this.service = serviceUpdateData;
    }

    @Override
    public final void onSuccess(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.has("code") && jSONObject.getInt("code") == 0) {
                // Throws when data is missing or is not an object. The empty catch swallows it, so
                // neither the time nor any ad is saved.
                JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                CacheStore.getInstance(this.service).putLong("splash_last_update_time", System.currentTimeMillis());
                SplashCache instance = SplashCache.getInstance(this.service);
                if (jSONObject2.has("pics")) {
                    JSONArray jSONArray2 = jSONObject2.getJSONArray("pics");
                    int length = jSONArray2.length();
                    for (int i = 0; i < length; i++) {
                        SplashAd splashAd = SplashAd.fromJson(jSONArray2.getJSONObject(i));
                        // Entries for which fromJson returns null are skipped, and the rest are
                        // still saved.
                        if (splashAd != null) {
                            instance.save(splashAd);
                        }
                    }
                }
                // Reached only when every step above succeeded, because an exception jumps past
                // it. So onSplashUpdated means a complete parse, while onSplashRequestDone marks
                // any finish.
                this.service.onSplashUpdated();
            }
        } catch (Exception e) {
        }
        // Runs on success and on failure, so stopIfFinished is always reached.
        this.service.onSplashRequestDone();
        this.service.stopIfFinished();
    }

    @Override
    public final void onStart() {
    }

    /**
     * A failed request ends the same way as a finished response, so stopIfFinished sees the splash
     * step as done.
     */
    @Override
    public final void onError(RequestError requestError) {
        this.service.onSplashRequestDone();
        this.service.stopIfFinished();
    }
}
