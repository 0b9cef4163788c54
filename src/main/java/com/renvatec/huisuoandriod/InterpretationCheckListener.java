/*
 * Saves the switch state as the show_interpretation preference and logs the matching on or off
 * event.
 */
package com.renvatec.huisuoandriod;

import android.widget.CompoundButton;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;

final class InterpretationCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FragmentSetting fragment;

    InterpretationCheckListener(FragmentSetting fragmentSetting) {
        this.fragment = fragmentSetting;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The listener also fires for setChecked calls made from code after it is attached, so
        // those changes are written and logged too.
        PrefsUtil.putBoolean(this.fragment.context, "show_interpretation", isChecked);
        if (isChecked) {
            AppUtils.onEvent(this.fragment.context, "setting_interpretation_on");
        } else {
            AppUtils.onEvent(this.fragment.context, "setting_interpretation_off");
        }
    }
}
