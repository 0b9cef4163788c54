package com.renvatec.huisuoandriod;

import android.view.View;

/**
 * Forwards clicks to the activity's back handler.
 */
final class WordPlanBackListener implements View.OnClickListener{
	final ActivityWordPlan plan;
	
	WordPlanBackListener(ActivityWordPlan activity) {
		plan = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Each click calls onBack again; nothing here stops a second call.
		plan.onBack();
	}
}
