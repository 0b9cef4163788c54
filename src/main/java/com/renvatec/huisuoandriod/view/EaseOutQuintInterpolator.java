/*
 * Ease-out quintic curve 1 + (t-1)^5: it starts fast and slows into 1, and t=0.5 gives 0.96875.
 */
package com.renvatec.huisuoandriod.view;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {
    @Override
    final public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1;
    }
}
