/*
 * Runnable that calls cleanup() on the DataStore it was built with.
 */
package com.renvatec.huisuoandriod.data;

final class CleanupRunnable implements Runnable {
	final DataStore owner;

	CleanupRunnable(DataStore data) {
		owner = data;
	}

	@Override
	public final void run() {
		owner.cleanup();
	}
}
