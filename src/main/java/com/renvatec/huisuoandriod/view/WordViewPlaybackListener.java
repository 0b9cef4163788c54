/*
 * Completion handler that stops and releases the MediaPlayer given at construction once playback
 * ends; after release that player cannot be used again.
 */
package com.renvatec.huisuoandriod.view;

import android.media.MediaPlayer;

final class WordViewPlaybackListener implements MediaPlayer.OnCompletionListener {
    final WordView wordView;
    private final MediaPlayer player;

    WordViewPlaybackListener(WordView wordView, MediaPlayer player) {
        this.wordView = wordView;
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        player.stop();
        player.release();
    }
}
