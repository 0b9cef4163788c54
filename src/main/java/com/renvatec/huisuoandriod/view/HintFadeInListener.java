package com.renvatec.huisuoandriod.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends fadeInHint: the hint (and the dark-mode delete background) is shown as its fade-in starts,
 * the time block hidden once it has faded out.
 */
final class HintFadeInListener implements Animation.AnimationListener {
	final TimeView view;
	private final boolean darkMode;

	HintFadeInListener(TimeView view, boolean darkMode) {
		this.view = view;
		this.darkMode = darkMode;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		view.hintText.setVisibility(View.VISIBLE);
		// Shown only in dark mode; HintFadeOutListener hides it under the same flag.
		if (darkMode) {
			view.deleteBg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps the time block's space, so the layout does not shift.
		view.timeLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
