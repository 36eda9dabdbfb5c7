/*
 * Base player that only keeps a playback state and reports each change to an optional listener.
 * play, pause and stop set the state, notify and log, and nothing more. Subclasses add the real
 * audio and call these methods to keep state and notifications in step. Here isPlaying returns
 * false and the completion-listener methods do nothing.
 */
package com.BrideLix.ChordProgPro.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class MyAudioPlayer implements IMusicPlayer {

    public enum PlaybackState {
        playing,
        paused,
        stopped,
        onComplete
    }

    /**
     * Starts as stopped until the first play, pause or stop call.
     */
    private PlaybackState currentState = PlaybackState.stopped;
    Context context;
    protected int id;
    protected boolean isPrepared = false;
    protected boolean isReleased = false;
    protected OnPlaybackStateChange onPlaybackStateChange;


    protected MyAudioPlayer(Context context, int id) {
        this.context = context;
        this.id = id;
    }


    @Override
    public void play() {
        currentState = PlaybackState.playing;
        notifyStateChange();

        Log.d("MAudioPlayer", "play();");
    }

    /**
     * Does nothing when no listener is set, which includes every call after release() has cleared
     * it.
     */
    private void notifyStateChange() {
        if (onPlaybackStateChange != null)
            onPlaybackStateChange.onStateChange(currentState);
    }

    @Override
    public void pause() {
        currentState = PlaybackState.paused;
        notifyStateChange();

        Log.d("MAudioPlayer", "pause();");
    }

    @Override
    public void stop() {
        currentState = PlaybackState.stopped;
        notifyStateChange();

        Log.d("MAudioPlayer", "stop();");
    }

    @Override
    public boolean isPlaying() {
        Log.d("MAudioPlayer", "isPlaying();");
        return false;
    }

    @Override
    public void addCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
    }

    public void removeCompletionListener(MediaPlayer.OnCompletionListener mp) {

    }

    public void setOnStateChangeListener(OnPlaybackStateChange onPlaybackStateChange) {
        this.onPlaybackStateChange = onPlaybackStateChange;
    }

    /**
     * Marks the player released and drops the listener and context, so later state changes notify
     * no one.
     */
    public void release() {
        isReleased = true;
        onPlaybackStateChange = null;
        context = null;
    }

    @Override
    public boolean isPrepared() {

        Log.d("MAudioPlayer", "isPrepared();");
        return this.isPrepared;
    }

    @Override
    public int getId() {
        return id;
    }
}
