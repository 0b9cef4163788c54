/*
 * Stores the chosen Integer as the unlock_mode preference, logs it as the count of an unlock_mode
 * event, and refreshes the views of FragmentSetting.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;

import java.util.HashMap;

final class UnlockModeSelectListener implements SelectAdapter.OnSelectListener {
    final FragmentSetting fragment;

    UnlockModeSelectListener(FragmentSetting fragmentSetting) {
        this.fragment = fragmentSetting;
    }

    @Override
    public final void onSelect(SelectAdapter.SelectItem selectItem, int position) {
        // Unlike the sentence list, this saves the item's value rather than its row position, and
        // it asks for no adapter redraw.
        int i = (Integer) selectItem.value;
        PrefsUtil.putInt(this.fragment.context, "unlock_mode", i);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("count", String.valueOf(i));
        AppUtils.onEventWithParams(this.fragment.context, "unlock_mode", hashMap);
        this.fragment.updateViews();
    }
}
