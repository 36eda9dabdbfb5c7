/*
 * Player contract used by AudioPlayerHandler, which keys players by getId() and halts them all
 * through stop().
 */
package com.BrideLix.ChordProgPro.audio;

import android.media.MediaPlayer;

public interface IMusicPlayer {
    void play();

    void pause();

    void stop();

    boolean isPlaying();

    boolean isPrepared();

    int getId();

    void addCompletionListener(MediaPlayer.OnCompletionListener listener);
}
