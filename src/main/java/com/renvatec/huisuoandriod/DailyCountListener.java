/*
 * Handles a selection in the daily count list of ActivityWordPlan. It stores the chosen value,
 * asks the adapter to redraw, updates the label and logs a daily_count event.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.AppUtils;

import java.util.HashMap;

final class DailyCountListener implements SelectAdapter.OnSelectListener {
    final ActivityWordPlan activity;
    private final SelectAdapter adapter;

    DailyCountListener(ActivityWordPlan activityWordPlan, SelectAdapter selectAdapter) {
        this.activity = activityWordPlan;
        this.adapter = selectAdapter;
    }

    @Override
    public final void onSelect(SelectAdapter.SelectItem selectItem, int position) {
        // The item value must be an Integer. A value of -1 is shown as the infinite-mode string.
        this.activity.dailyCount = (Integer) selectItem.value;
        this.adapter.notifyDataSetChanged();
        this.activity.dailyCountText.setText(this.activity.dailyCount == -1 ? this.activity.getString(R.string.setting_day_mode_infinite) : String.valueOf(this.activity.dailyCount));
        HashMap<String, String> hashMap = new HashMap<>();
        // The event uses the number only when it is positive. So 0 and -1 both log the
        // infinite-mode string, while the label shows 0 as a digit.
        hashMap.put("name", this.activity.dailyCount > 0 ? String.valueOf(this.activity.dailyCount) : this.activity.getString(R.string.setting_day_mode_infinite));
        AppUtils.onEventWithParams(this.activity, "daily_count", hashMap);
    }
}
