/*
 * Plays prepared PCM bytes through a pooled audio track on its own thread and reports the outcome
 * through the completion callback. The constructor raises the track volume to the maximum on API
 * 21 and later. run resets a track that is not already playing, then plays and writes the whole
 * buffer. It reports true on success and false if the track is uninitialized. isPlaying can be
 * read from other threads while run is active, and stopAudioTrack pauses and flushes the same
 * track.
 */
package com.landabex.dacapo.players;

import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.audiobytes.IPCMByteReturner;
import com.landabex.dacapo.audiobytes.manangedTrack.PoolableAudioTrack;

public class PlayerThread extends Thread implements IPCMByteReturner {
    private static final String TAG = PlayerThread.class.getSimpleName();
    private PoolableAudioTrack audioTrack;
    private byte[] output;
    /**
     * Volatile so callers on other threads see the flag that run sets and clears.
     */
    private volatile boolean isPlaying = false;
    private IOnCallback<Boolean> onCompleteCallback;

    public PlayerThread(byte[] output, PoolableAudioTrack src) {
        Log.d(TAG, "New instance of PlayerThread");
        this.audioTrack = src;
        this.output = output;
        if (Build.VERSION.SDK_INT >= 21) {
            src.setVolume(AudioTrack.getMaxVolume());
        }
    }

    public void run() {
        Log.d(TAG, "PlayerThread.run()");
        isPlaying = true;
        if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED && audioTrack != null) {
            // Pausing and flushing a track that is not playing discards any leftover buffered data
            // before the new bytes are written.
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.pause();
                audioTrack.flush();
            }
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.play();
                audioTrack.write(output, 0, output.length);
            }
        } else {
            try {
                // On an uninitialized track the exception is only printed. run then clears
                // isPlaying and reports completion with false before returning.
                throw new Exception("Failed to create audio track " + 0 + " times. Sound is not played in " + getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
                isPlaying = false;
                if (onCompleteCallback != null) {
                    onCompleteCallback.callback(false);
                }
                return;
            }
        }

        // The completion callback runs before isPlaying is cleared, so a check of isPlaying made
        // inside the callback still sees true.
        if (onCompleteCallback != null) {
            onCompleteCallback.callback(true);
        }
        isPlaying = false;
        Log.d(TAG, "PlayerThread.ended()");

    }

    /**
     * Wrapper around common stopAudioTrack/flush pattern
     */
    public void stopAudioTrack() {
        // An uninitialized track cannot be paused or flushed, so the method only logs and returns.
        if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            Log.d(TAG, "PlayerThread.audioTrack.STATE_UNINITIALIZED");
            return;
        }

        // Only a playing track is paused, and the flush then drops whatever is still buffered.
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.pause();
        }

        audioTrack.flush();
        Log.d(TAG, "PlayerThread.stopAudioTrack()");
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Only logs; the pooled track is not released here.
     */
    public void release() {
        Log.d(TAG, "PlayerThread.release()");
    }

    /**
     * Only logs the call; run is reached through Thread.start.
     */
    @Override
    public void startThread() {
        Log.d(TAG, "PlayerThread.startThread()");
    }

    @Override
    public void setOnCompleteCallback(IOnCallback<Boolean> onComplete) {
        this.onCompleteCallback = onComplete;
    }

    /**
     * Bytes are supplied through the constructor, so the byte callback is ignored.
     */
    @Override
    public void setCallback(IOnCallback<byte[]> callback) {

    }
}
