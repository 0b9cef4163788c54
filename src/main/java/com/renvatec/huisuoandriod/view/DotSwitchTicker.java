/*
 * Steps a DotSwitchView's dots once per run: pages before the last wait 50 ms, the last waits 600
 * ms, and the run after that stops auto-switching and stops reposting.
 */
package com.renvatec.huisuoandriod.view;

final class DotSwitchTicker implements Runnable {
	final DotSwitchView view;

	DotSwitchTicker(DotSwitchView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		int delay = 50;
		if (view.delayedIndex < view.pageCount - 1) {
			view.updateDots(view.delayedIndex);
		} else {
			if (view.delayedIndex < view.pageCount) {
				delay = 600;
				view.updateDots(view.delayedIndex);
			} else {
				view.stopAutoSwitch();
			}
		}
		view.delayedIndex++;
		// With pageCount 3, indexes 0 and 1 repost after 50 ms and index 2 after 600 ms; at index
		// 3 stopAutoSwitch runs, the index becomes 4 and the ticker stops.
		if (view.delayedIndex <= view.pageCount) {
			view.postDelayed(this, delay);
		}
	}
}
