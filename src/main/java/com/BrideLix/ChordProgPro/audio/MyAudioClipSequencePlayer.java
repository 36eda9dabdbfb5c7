/*
 * Plays one clip through the inherited player. A background thread, started by the constructor,
 * polls every 10 ms and reports the chord whose time marker the playback position has passed.
 * Markers and chords are paired by index, and the shorter of the two lists limits how many chords
 * are reported. play() rewinds the index to 0, so every playback reports chords from the start.
 * The thread keeps running until destroy(), which stops it, waits for it and releases the
 * underlying player.
 */
package com.BrideLix.ChordProgPro.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.BrideLix.ChordProgPro.OnChordSelected;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.musicUtils.Chord;

import java.util.ArrayList;

/**
 * Audio player to play a complete sequence of chords from a song, listens for a set of timemarkers an fires chordchange callbacks
 */
public class MyAudioClipSequencePlayer extends MySingleClipAudioPlayer {

    private ArrayList<Integer> timemarkers;
    /**
     * Index of the next marker and chord pair to report; getCurrentChordIndex exposes it as the
     * count reported so far.
     */
    private int markerIndex = 0;
    int progess = -1;
    volatile boolean isRunning = false;
    IOnCallback onPlay;
    private boolean isPlaying = false;
    private InfoAudioFile currentAudio;
    int timeMarkersCount;
    private final Thread threadMediaObserver;

    public MyAudioClipSequencePlayer(Context context, final InfoAudioFile currentAudio, int id, final OnChordSelected onChordChange) {
        super(context, currentAudio.getLocalFilename(), id);
        this.currentAudio = currentAudio;

        timeMarkersCount = currentAudio.getTimeMarkers().size();

        threadMediaObserver = new Thread(new Runnable() {
            @Override
            public void run() {

                // Installed from the observer thread. On completion the player is stopped and
                // onComplete is reported to the state listener.
                audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        MyAudioClipSequencePlayer.this.stop();
                        onPlaybackStateChange.onStateChange(PlaybackState.onComplete);
                    }
                });

                while (isRunning) {

                    // playback loop
                    if (isPlaying()) {

                        // Only indices valid in both lists are used. For example, 5 markers with 4
                        // chords give exactly 4 reports.
                        boolean withinRange = markerIndex < currentAudio.getTimeMarkers().size() &&
                                markerIndex < currentAudio.getChordSequence().size();

                        if (withinRange && audioPlayer.isPlaying()) {
                            if (audioPlayer.getCurrentPosition() >= currentAudio.getTimeMarkers().get(markerIndex)) {
                                if (onChordChange != null) {
                                    onChordChange.selected(currentAudio.getChordSequence().get(markerIndex));
                                }
                                markerIndex++;
                            }
                        }
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        // Set before start(), so the new thread cannot see false on its first loop check and exit
        // at once.
        isRunning = true;
        threadMediaObserver.start();
    }

    public int getCurrentChordIndex() {
        return markerIndex;
    }


    @Override
    public void play() {

        super.play();
        isPlaying = true;
        markerIndex = 0;
        progess = -1;
    }

    public void destroy() {

        isRunning = false;
        threadMediaObserver.interrupt();
        // Skips join() when destroy runs on the observer thread itself, because a thread joining
        // itself would wait forever.
        if (Thread.currentThread() != threadMediaObserver) {
            try {
                threadMediaObserver.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        audioPlayer.release();

    }
}
