/*
 * Renders a sequence of chords to PCM bytes on a background thread and hands them to the byte
 * callback. startThread starts the thread. run mixes the chords at the given speed, amplifies the
 * result and passes it to the callback. setCallback must be called before startThread, because run
 * invokes the callback without a null check.
 */
package com.landabex.dacapo.players;

import android.content.Context;

import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.audiobytes.IPCMByteReturner;
import com.landabex.dacapo.audiobytes.WaveMixingUtil;
import com.landabex.dacapo.musicUtils.MyChord;

import java.util.ArrayList;

public class PCMChordSequenceThread extends Thread implements IPCMByteReturner {
    private final Context context;
    /**
     * Passed unchanged to the mixing utility as the chord sequence speed.
     */
    private final long speed;
    private final ArrayList<MyChord> chords;
    private IOnCallback<Boolean> onPlaybackComplete;
    private IOnCallback<byte[]> onByteReady;

    public PCMChordSequenceThread(ArrayList<MyChord> chords, Context context, long speed) {
        this.speed = speed;
        this.chords = chords;
        this.context = context;
    }

    @Override
    public void setCallback(IOnCallback<byte[]> callback) {
        this.onByteReady = callback;
    }

    @Override
    public void run() {
        super.run();

        byte[] bytes = WaveMixingUtil.getMyChordSequenceAudioBytes(context, chords, speed);
        // The amplification factor is 1, and the bytes returned by amplify are what the callback
        // receives.
        bytes = WaveMixingUtil.amplify(1f, bytes);
        // Runs on this worker thread, not the caller's, so the callback must hand off any UI work
        // itself.
        onByteReady.callback(bytes);
    }

    @Override
    public void startThread() {
        start();
    }

    @Override
    public void setOnCompleteCallback(IOnCallback<Boolean> onComplete) {
        this.onPlaybackComplete = onComplete;
    }

}
