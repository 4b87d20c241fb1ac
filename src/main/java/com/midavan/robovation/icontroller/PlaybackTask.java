package com.midavan.robovation.icontroller;

import android.media.MediaPlayer;

import java.util.TimerTask;

/**
 * Run by SoundPlayer's timer every 500 ms: starts the looping command player again whenever it
 * is not playing.
 */
final class PlaybackTask extends TimerTask {
    final SoundPlayer soundPlayer;
    private final MediaPlayer player;

    PlaybackTask(SoundPlayer soundPlayer, MediaPlayer player) {
        this.soundPlayer = soundPlayer;
        this.player = player;
    }

    @Override
    public final void run() {
        if (!player.isPlaying()) {
            player.start();
        }
    }
}
