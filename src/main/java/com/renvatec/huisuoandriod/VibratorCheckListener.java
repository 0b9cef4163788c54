/*
 * Saves the switch state as the vibrator preference and logs a vibrator event whose name is true
 * or false.
 */
package com.renvatec.huisuoandriod;

import android.widget.CompoundButton;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;

import java.util.HashMap;

final class VibratorCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FragmentSetting fragment;

    VibratorCheckListener(FragmentSetting fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Runs for setChecked calls made from code after the listener is attached, so those
        // changes are also written and logged.
        PrefsUtil.putBoolean(this.fragment.context, "vibrator", isChecked);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", String.valueOf(isChecked));
        AppUtils.onEventWithParams(this.fragment.context, "vibrator", hashMap);
    }
}
