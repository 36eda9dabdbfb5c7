/*
 * Polls a MediaPlayer from whatever thread runs it and reports, through IChordChange, the index of
 * each time marker the playback position has passed. start() must be called before run(), since
 * run() exits at once while isRunning is false. stop() ends the loop from another thread.
 */
package com.BrideLix.ChordProgPro.audio;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;

public class ChordAudioObserver implements Runnable {
    private MediaPlayer mediaPlayer;
    private ArrayList<Integer> timemarkers;
    int progess = -1;
    Integer threadSleepInterval = 10;
    int markerIndex = 0;
    volatile boolean isRunning = false;

    public void setProgess(int progess) {
        this.progess = progess;
    }

    IChordChange onChordChange;

    public ChordAudioObserver(MediaPlayer mediaPlayer, ArrayList<Integer> timemarkers, IChordChange onChordChange) {
        this.mediaPlayer = mediaPlayer;
        this.timemarkers = timemarkers;
        this.onChordChange = onChordChange;
    }

    public void start() {
        isRunning = true;
    }

    public void stop() {
        isRunning = false;
    }

    @Override
    public void run() {
        Log.d("chord","chordchagne");
        while (isRunning) {
            if (mediaPlayer.isPlaying()) {
                setProgess(mediaPlayer.getCurrentPosition());

                // Markers are taken in order and at most one fires per 10 ms poll. With markers
                // [0, 2000, 4000] and position 2010, index 0 and then index 1 fire on successive
                // polls. Once all markers have fired nothing more is reported, and markerIndex is
                // never reset.
                if (markerIndex == timemarkers.size()) {

                } else if (progess >= timemarkers.get(markerIndex)) {
                    if (onChordChange != null) {
                        onChordChange.onChange(markerIndex);
                    }


                    markerIndex++;
                }

                try {
                    Thread.currentThread().sleep(threadSleepInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
