package com.renvatec.huisuoandriod.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the dots as they start fading in and hides the mode text at the end.
 */
final class DotsFadeInListener implements Animation.AnimationListener {
	final DotSwitchView view;

	DotsFadeInListener(DotSwitchView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// The dots must be visible as the animation starts, or their fade-in would not be seen.
		view.dotContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.modeText.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
