/*
 * Forwards unzip progress to its UnzipTask as a whole percentage.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.FileUtils;

final class ProgressRelayListener implements FileUtils.ProgressListener {
	final ActivitySelectDb.UnzipTask task;

	ProgressRelayListener(ActivitySelectDb.UnzipTask unzipTask) {
		task = unzipTask;
	}

	@Override
	public final void onProgress(int total, int progress) {

		// Multiplying before dividing keeps integer precision: 30 of 120 gives 3000 / 120 = 25,
		// while 30 / 120 * 100 would give 0.
		task.publishProgress(progress * 100 / total);
	}
}
