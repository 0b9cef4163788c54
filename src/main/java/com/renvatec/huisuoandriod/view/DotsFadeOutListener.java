package com.renvatec.huisuoandriod.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the mode text as the dots start fading out and hides the dots at the end.
 */
final class DotsFadeOutListener implements Animation.AnimationListener {
	final DotSwitchView view;

	DotsFadeOutListener(DotSwitchView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		view.modeText.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE, not GONE, keeps the dots' space, so the layout does not jump when they come
		// back.
		view.dotContainer.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
