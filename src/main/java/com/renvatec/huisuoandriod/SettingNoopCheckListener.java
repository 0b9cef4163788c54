/*
 * Switch listener whose handler is empty. A switch using it toggles without saving or logging
 * anything.
 */
package com.renvatec.huisuoandriod;

import android.widget.CompoundButton;

final class SettingNoopCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FragmentSetting fragment;

    SettingNoopCheckListener(FragmentSetting fragmentSetting) {
        this.fragment = fragmentSetting;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }
}
