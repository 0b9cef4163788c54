package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

/**
 * Dialog confirm handler: saves once firstPlan is true, otherwise shows the plan dialog again.
 */
final class PlanConfirmListener implements DialogInterface.OnClickListener {
    final ActivityWordPlan activity;

    PlanConfirmListener(ActivityWordPlan activityWordPlan) {
        this.activity = activityWordPlan;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.activity.firstPlan) {
            this.activity.savePlan();
        } else {
            this.activity.showPlanDialog();
        }
    }
}
