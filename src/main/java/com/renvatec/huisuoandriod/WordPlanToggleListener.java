package com.renvatec.huisuoandriod;

import android.view.View;

/**
 * Expands or collapses the plan hint, following the activity's hintExpanded flag.
 */
final class WordPlanToggleListener implements View.OnClickListener {
	final ActivityWordPlan plan;
	
	WordPlanToggleListener(ActivityWordPlan activity) {
		plan = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (plan.hintExpanded) {
			plan.collapseHint();
		} else {
			plan.expandHint();
		}
	}
}
