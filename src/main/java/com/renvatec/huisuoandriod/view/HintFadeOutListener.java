package com.renvatec.huisuoandriod.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends fadeOutHint: the time block is shown as its fade-in starts, the hint (and the dark-mode delete
 * background) hidden once they have faded out.
 */
final class HintFadeOutListener implements Animation.AnimationListener {
	final TimeView view;
	private final boolean darkMode;

	HintFadeOutListener(TimeView view, boolean darkMode) {
		this.view = view;
		this.darkMode = darkMode;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Shown at the start so the time block is visible while it fades in.
		view.timeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.hintText.setVisibility(View.INVISIBLE);
		// Hidden under the same darkMode flag HintFadeInListener showed it with; differing flags
		// would leave it visible.
		if (darkMode) {
			view.deleteBg.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
