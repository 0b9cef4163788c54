/*
 * Starts the audio download for the word book it was built with, through the activity's
 * downloadAudio, when its dialog button is pressed; the dialog and the button index are not used.
 */
package com.renvatec.huisuoandriod;

import android.content.DialogInterface;

import com.renvatec.huisuoandriod.entity.Ciku;

final class SelectDbAudioDownloadListener implements DialogInterface.OnClickListener {
	private final Ciku ciku;

	final ActivitySelectDb selectDb;

	SelectDbAudioDownloadListener(ActivitySelectDb activitySelectDb, Ciku cikuEntity) {
		this.selectDb = activitySelectDb;
		ciku = cikuEntity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		selectDb.downloadAudio(ciku);
	}
}
