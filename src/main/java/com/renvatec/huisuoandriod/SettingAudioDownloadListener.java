/*
 * Dialog handler in FragmentSetting. It logs a download_audio event named after the bound Ciku and
 * starts ServiceDownload with that Ciku in the extra ciku.
 */
package com.renvatec.huisuoandriod;

import android.content.DialogInterface;
import android.content.Intent;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.entity.Ciku;

import java.util.HashMap;

final class SettingAudioDownloadListener implements DialogInterface.OnClickListener {
    final FragmentSetting fragment;
    private final Ciku entry;

    SettingAudioDownloadListener(FragmentSetting fragmentSetting, Ciku ciku) {
        this.fragment = fragmentSetting;
        this.entry = ciku;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", this.entry.name);
        AppUtils.onEventWithParams(this.fragment.context, "download_audio", hashMap);
        Intent intent = new Intent(this.fragment.context, ServiceDownload.class);
        // Passing an object as an extra requires Ciku to be Serializable or Parcelable, and the
        // service must read it under the same key.
        intent.putExtra("ciku", this.entry);
        // Each click sends a new start intent, so repeated confirms reach the service as separate
        // requests.
        this.fragment.context.startService(intent);
    }
}
