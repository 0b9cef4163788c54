package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

/**
 * Dialog confirm handler: saves once planSet is true, otherwise shows the plan dialog again.
 */
final class PlanConfirmListener implements DialogInterface.OnClickListener {
    final ActivityWordPlan activity;

    PlanConfirmListener(ActivityWordPlan activityWordPlan) {
        this.activity = activityWordPlan;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.activity.planSet) {
            this.activity.savePlan();
        } else {
            this.activity.showPlanDialog();
        }
    }
}
