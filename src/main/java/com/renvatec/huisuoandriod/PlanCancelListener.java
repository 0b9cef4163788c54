package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

/**
 * Dialog handler that saves the plan without checking planSet.
 */
final class PlanCancelListener implements DialogInterface.OnClickListener {
    final ActivityWordPlan activity;

    PlanCancelListener(ActivityWordPlan activityWordPlan) {
        this.activity = activityWordPlan;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.savePlan();
    }
}
