/*
 * Steps a linear zoom over 300 ms. Each run computes the scale for the time elapsed since
 * startTime, applies it at the fixed center, and then reposts itself on the view's handler until
 * the duration has passed.
 */
package com.renvatec.huisuoandriod.view;

final class ZoomAnimator implements Runnable {
    final ImageViewTouchBase view;

    private final float duration;
    private final long startTime;
    private final float startValue;
    private final float delta;
    private final float centerX;
    private final float centerY;

    ZoomAnimator(ImageViewTouchBase view, long startTime, float startValue, float zoomScale, 
            float centerX, float centerY) {
        this.view = view;
        duration = 300F;
        this.startTime = startTime;
        this.startValue = startValue;
        this.delta = zoomScale;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        float currentMs = Math.min(duration, now - startTime);
        // delta is a per-millisecond increment: with start 1 and delta 0.002, 150 ms gives 1.3,
        // and the clamp makes the last step land exactly on 1.6.
        float target = startValue + (delta * currentMs);
        view.zoomTo(target, centerX, centerY);
        if (currentMs < duration) {
            view.handler.post(this);
        }
    }
}
