/*
 * PlanConfirmListener falls back to showPlanDialog when firstPlan is false. This listener instead
 * calls savePlan on every click of its button.
 */
package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

/**
 * Dialog handler that saves the plan without checking firstPlan.
 */
final class PlanSaveListener implements DialogInterface.OnClickListener {
    final ActivityWordPlan activity;

    PlanSaveListener(ActivityWordPlan activityWordPlan) {
        this.activity = activityWordPlan;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.savePlan();
    }
}
