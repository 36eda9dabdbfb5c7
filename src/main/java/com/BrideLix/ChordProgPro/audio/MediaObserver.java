/*
 * Polls a MediaPlayer every 10 ms on whichever thread runs it. Each time the playback position
 * reaches the next entry of the millisecond marker list, it passes that marker to the callback and
 * dispatches a chord-change event with the marker's index. Markers are used in list order. The
 * constructor installs a completion handler and starts playback at once, so run() is meant to be
 * started right after construction. Both stop() and completion end the polling loop by clearing
 * isRunning, then reset the player.
 */
package com.BrideLix.ChordProgPro.audio;

import android.media.MediaPlayer;
import android.util.Log;

import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.landabex.dacapo.Interface.IOnCallback;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaObserver implements Runnable {

    /**
     * Last polled position in milliseconds; it stays -1 until the first poll while playing.
     */
    int progess = -1;
    /**
     * Index of the next marker not yet reached; it equals the list size once every marker has
     * fired.
     */
    int markerIndex = 0;
    public volatile boolean isRunning = false;
    private MediaPlayer mediaPlayer;
    private ArrayList<Integer> timemarkers;
    IOnCallback<Integer> onChordChange;
    private AtomicBoolean stop = new AtomicBoolean(false);

    public MediaObserver(MediaPlayer mediaPlayer, ArrayList<Integer> timemarkers, IOnCallback<Integer> onChordChange, final IOnCallback onMediaPlayerStop) {

        this.mediaPlayer = mediaPlayer;
        this.timemarkers = timemarkers;
        this.onChordChange = onChordChange;

        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Calls stop() first, so the polling loop exits before the player is reset.
                stop();

                EventTracker.getIntance().dispatchEvent("stopped", null);

                if (mp.isPlaying()) {
                    mp.stop();
                }

                mp.reset();

                if (onMediaPlayerStop != null)
                    onMediaPlayerStop.callback(true);
            }
        });
        this.mediaPlayer.start();
    }

    public void stop() {
        stop.set(true);
        isRunning = false;

        if (mediaPlayer == null)
            return;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
    }

    public void setProgess(int val) {
        progess = val;
    }

    @Override
    public void run() {


        if (mediaPlayer == null)
            return;

        isRunning = true;

        while (isRunning) {

            if (mediaPlayer.isPlaying()) {
                setProgess(mediaPlayer.getCurrentPosition());

                // Once every marker has fired, this guard stops the loop from indexing past the
                // end of the list.
                if (markerIndex != timemarkers.size()) {
                    // At most one marker fires per 10 ms tick. For example, markers 0 and 5 both
                    // already passed at position 20 fire on two successive ticks.
                    if (progess >= timemarkers.get(markerIndex)) {
                        if (onChordChange != null) {
                            onChordChange.callback(timemarkers.get(markerIndex));
                        }
                        EventTracker.getIntance().dispatchEvent(Event.CHORD_CHANGE, markerIndex);
                        markerIndex++;
                    }
                }
            }
            Log.d("Running", "running thread");
            try {
                Thread.currentThread().sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isRunning = false;

    }
}
