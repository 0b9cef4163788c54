/*
 * Leaves ActivityWordPlan through AppUtils.finishActivitySlideOut without calling savePlan,
 * whatever button index is passed.
 */
package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

import com.renvatec.huisuoandriod.data.AppUtils;

final class PlanDiscardListener implements DialogInterface.OnClickListener {
    final ActivityWordPlan activity;

    PlanDiscardListener(ActivityWordPlan activityWordPlan) {
        this.activity = activityWordPlan;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AppUtils.finishActivitySlideOut(this.activity);
    }
}
