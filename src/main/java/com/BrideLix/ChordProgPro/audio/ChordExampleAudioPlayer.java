package com.BrideLix.ChordProgPro.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.BrideLix.ChordProgPro.data.InfoAudioFile;

import java.util.ArrayList;

/**
 * Plays the example clip of one InfoAudioFile and reports each chord change: while the clip plays,
 * a ChordAudioObserver calls onChordChange with the index of every time marker the playback passes.
 * The clip is the downloaded file when there is one, otherwise the asset with the clip's original
 * filename.
 */
public class ChordExampleAudioPlayer extends MySingleClipAudioPlayer {

    private final InfoAudioFile audioInfo;
    private final IChordChange onChordChange;
    private ChordAudioObserver chordObserver;
    private Thread observerThread;

    public ChordExampleAudioPlayer(Context context, InfoAudioFile audioInfo, IChordChange onChordChange, int id) {
        super(context, audioInfo.getLocalFilename(), id);
        this.audioInfo = audioInfo;
        this.onChordChange = onChordChange;

        // The observer only runs while the clip sounds, so it ends with the clip.
        addCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopObserver();
            }
        });
    }

    /**
     * Until the clip is prepared, the base class retries play() every 200 ms; the observer starts
     * only once the clip has actually started.
     */
    @Override
    public void play() {
        super.play();
        if (isStarted && !isReleased) {
            startObserver();
        }
    }

    @Override
    public void pause() {
        stopObserver();
        super.pause();
    }

    @Override
    public void stop() {
        stopObserver();
        super.stop();
    }

    @Override
    public void release() {
        stopObserver();
        super.release();
    }

    /**
     * Markers already behind the playback position are counted as reported, so resuming after a
     * pause reports only the chords still to come, and a play from the start reports all of them.
     */
    private void startObserver() {
        stopObserver();
        ArrayList<Integer> timeMarkers = audioInfo.getTimeMarkers();
        if (timeMarkers == null || audioPlayer == null) {
            return;
        }
        chordObserver = new ChordAudioObserver(audioPlayer, timeMarkers, onChordChange);
        int position = audioPlayer.getCurrentPosition();
        int passed = 0;
        while (passed < timeMarkers.size() && timeMarkers.get(passed) < position) {
            passed++;
        }
        chordObserver.markerIndex = passed;
        chordObserver.start();
        observerThread = new Thread(chordObserver);
        observerThread.start();
    }

    private void stopObserver() {
        if (chordObserver != null) {
            chordObserver.stop();
            chordObserver = null;
        }
        if (observerThread != null) {
            observerThread.interrupt();
            observerThread = null;
        }
    }
}
