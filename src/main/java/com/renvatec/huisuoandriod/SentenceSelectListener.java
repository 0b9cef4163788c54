/*
 * Saves the chosen row position as show_sent_index, redraws the list, logs a show_sentence event
 * with the row's label, and refreshes the views of FragmentSetting.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;

import java.util.HashMap;

final class SentenceSelectListener implements SelectAdapter.OnSelectListener {
    final FragmentSetting fragment;
    private final SelectAdapter adapter;

    SentenceSelectListener(FragmentSetting fragmentSetting, SelectAdapter selectAdapter) {
        this.fragment = fragmentSetting;
        this.adapter = selectAdapter;
    }

    @Override
    public final void onSelect(SelectAdapter.SelectItem selectItem, int position) {
        // The list position is stored rather than the item's value, so the saved preference
        // follows the row order.
        PrefsUtil.putInt(this.fragment.context, "show_sent_index", position);
        this.adapter.notifyDataSetChanged();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", selectItem.label);
        AppUtils.onEventWithParams(this.fragment.context, "show_sentence", hashMap);
        this.fragment.updateViews();
    }
}
