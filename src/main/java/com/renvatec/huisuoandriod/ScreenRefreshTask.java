/*
 * Runnable that calls refresh(true) on ActivityScreen's screenView each time it runs.
 */
package com.renvatec.huisuoandriod;

final class ScreenRefreshTask implements Runnable {
    final ActivityScreen screen;

    ScreenRefreshTask(ActivityScreen activityScreen) {
        screen = activityScreen;
    }

    @Override
    public final void run() {
        screen.screenView.refresh(true);
    }
}
