/*
 * Turns vertical drag events from ScreenView into hint text on ActivityScreen's timeView. Reaching
 * the top fades in the add-to-remember hint and leaving the top fades it out, and the bottom does
 * the same with a note hint. The flag passed to fadeInHint and fadeOutHint is true for the top and
 * false for the bottom.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.view.ScreenView;

final class ScreenDragHintListener implements ScreenView.VerticalDragListener {
    final ActivityScreen activity;

    ScreenDragHintListener(ActivityScreen activityScreen) {
        activity = activityScreen;
    }

    @Override
    public final void onTopReached() {
        activity.timeView.fadeInHint(activity.getString(R.string.screen_add_to_remember), true);
    }

    @Override
    public final void onTopLeft() {
        activity.timeView.fadeOutHint(activity.getString(R.string.screen_add_to_remember), true);
    }

    @Override
    public final void onBottomReached(boolean collapsed) {
        // collapsed picks the remove hint over the add hint; onBottomLeft uses the same test, so
        // it fades out the string that was faded in.
        if (collapsed) {
            activity.timeView.fadeInHint(activity.getString(R.string.screen_remove_from_note), false);
        } else {
            activity.timeView.fadeInHint(activity.getString(R.string.screen_add_to_note), false);
        }
    }

    @Override
    public final void onBottomLeft(boolean collapsed) {
        if (collapsed) {
            activity.timeView.fadeOutHint(activity.getString(R.string.screen_remove_from_note), false);
        } else {
            activity.timeView.fadeOutHint(activity.getString(R.string.screen_add_to_note), false);
        }
    }
}
