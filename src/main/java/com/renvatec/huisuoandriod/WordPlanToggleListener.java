package com.renvatec.huisuoandriod;

import android.view.View;

/**
 * Flips the plan between on and off, following the activity's toggled flag.
 */
final class WordPlanToggleListener implements View.OnClickListener {
	final ActivityWordPlan plan;
	
	WordPlanToggleListener(ActivityWordPlan activity) {
		plan = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (plan.toggled) {
			plan.toggleOff();
		} else {
			plan.toggleOn();
		}
	}
}
