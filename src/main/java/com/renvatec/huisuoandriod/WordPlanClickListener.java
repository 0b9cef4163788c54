package com.renvatec.huisuoandriod;

import android.view.View;

/**
 * Forwards clicks to the activity's plan click handler.
 */
final class WordPlanClickListener implements View.OnClickListener{
	final ActivityWordPlan plan;
	
	WordPlanClickListener(ActivityWordPlan activity) {
		plan = activity;
	}
	
	@Override
	public final void onClick(View v) {
		plan.onPlanClick();
	}
}
