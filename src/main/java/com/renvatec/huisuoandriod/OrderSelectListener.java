/*
 * Handles a selection in the word order list of ActivityWordPlan. The chosen Integer becomes
 * orderIndex, the list redraws, the label shows the matching name, and the index is logged.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.AppUtils;

import java.util.HashMap;

final class OrderSelectListener implements SelectAdapter.OnSelectListener {
    final ActivityWordPlan activity;
    private final SelectAdapter adapter;

    OrderSelectListener(ActivityWordPlan activityWordPlan, SelectAdapter selectAdapter) {
        this.activity = activityWordPlan;
        this.adapter = selectAdapter;
    }

    @Override
    public final void onSelect(SelectAdapter.SelectItem selectItem, int position) {
        this.activity.orderIndex = (Integer) selectItem.value;
        this.adapter.notifyDataSetChanged();
        // The value is used as an index into orderNames, so it must lie within that array.
        this.activity.orderText.setText(this.activity.orderNames[this.activity.orderIndex]);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("order", String.valueOf(this.activity.orderIndex));
        AppUtils.onEventWithParams(this.activity, "order", hashMap);
    }
}
