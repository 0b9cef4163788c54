package com.renvatec.huisuoandriod.view;

import android.media.MediaPlayer;

/**
 * Stops and releases the player when playback ends, so each player serves one playback.
 */
final class CardViewPlaybackListener implements MediaPlayer.OnCompletionListener {
	final CardView cardView;
	private final MediaPlayer player;

	/**
	 * Creates a new instance of {@code CardViewPlaybackListener}.
	 * 
	 * @param cardView
	 *            the {@code CardView}
	 * @param player
	 *            the {@code MediaPlayer}
	 */
	CardViewPlaybackListener(CardView cardView, MediaPlayer player) {
		this.cardView = cardView;
		this.player = player;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		// Works on the captured player, not the callback argument; after release it must not be
		// started again.
		player.stop();
		player.release();
	}
}
