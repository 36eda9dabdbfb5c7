/*
 * Plays one audio clip through a single MediaPlayer, loaded either from the app's assets (a name
 * with no '/') or from a filesystem path (any name containing '/'). Both setup paths reset the
 * same player, set the data source and call prepareAsync. onPrepared then sets isPrepared and
 * reports READY_TO_PLAY through OnPlayerSetupState. play() reschedules itself every 200 ms on the
 * main looper until the player is prepared. Completion fans out to the superclass's playback-state
 * callback and then to every registered completion listener in order. isPrepared, isReleased,
 * context and onPlaybackStateChange are declared in the superclass.
 */
package com.BrideLix.ChordProgPro.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.util.ArrayList;

public class MySingleClipAudioPlayer extends MyAudioPlayer implements MediaPlayer.OnPreparedListener, IMusicPlayer {
    /**
     * The one MediaPlayer instance; the setup methods return this same object, and release() sets
     * it to null.
     */
    protected MediaPlayer audioPlayer;
    /**
     * True from a successful start() until pause() or stop().
     */
    protected boolean isStarted = false;
    PlayerState currentState = PlayerState.NOT_INIT;
    /**
     * Called in insertion order on each completion; release() clears the list and then sets it to
     * null.
     */
    private ArrayList<MediaPlayer.OnCompletionListener> onCompleteListeners=new ArrayList<>();
    protected String filename;
    private OnPlayerSetupState onPlayerSetupState;
    private IOnCallback<String> onFileNotFound;
    /**
     * Leaves audioPlayer null, so play() with this constructor only keeps rescheduling itself.
     */
    public MySingleClipAudioPlayer(Context context, int resId) {
        super(context, resId);
    }

    public MySingleClipAudioPlayer(final Context context, String filename, int resId){
        super(context, resId);
        this.filename=filename;
        audioPlayer=new MediaPlayer();
        isPrepared=false;
        // Registered before either setup path reaches prepareAsync, so the prepared callback lands
        // in onPrepared.
        audioPlayer.setOnPreparedListener(this);
        if(isPath(filename)){
            audioPlayer=setupMediaPlayerUsingPath(filename);
            filename.substring(filename.lastIndexOf("/")+1);
        }
        else {
            audioPlayer = setupMediaPlayer(filename);
        }
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (onPlaybackStateChange !=null)onPlaybackStateChange.onStateChange(PlaybackState.onComplete);
                for (int i = 0; i < onCompleteListeners.size(); i++) {
                    onCompleteListeners.get(i).onCompletion(mediaPlayer);
                }

            }
        });
    }


    /**
     * Every state change goes through here so the setup-state listener, if set, sees each
     * transition.
     */
    private void setState(PlayerState state){
        this.currentState =state;
        if(onPlayerSetupState !=null) onPlayerSetupState.onStateChange(this.currentState);
    }    
    
    public void setOnPlayerSetupState(OnPlayerSetupState onPlayerSetupState) {
        this.onPlayerSetupState=onPlayerSetupState;
    }

    public PlayerState getPlayerSetupState() {
        return currentState;
    }

    private boolean isPath(String filename) {
        return filename.contains("/");
    }

    /**
     * Always loads through the asset route, even when the name contains '/'.
     */
    public void setNewFileToPlayer(String filename) {
        this.filename = filename;
        audioPlayer.reset();
        this.isPrepared=false;
        audioPlayer=setupMediaPlayer(filename);
    }
    /**
     * stop() and release() can throw IllegalStateException in some player states; these are
     * swallowed so that cleanup still reaches the null assignments.
     */
    public void release(){
        super.release();
        if(audioPlayer != null){
            try {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
            } catch (IllegalStateException e) {
            }
            try{
                audioPlayer.release();
            } catch (IllegalStateException e) {
            }
                audioPlayer.setOnCompletionListener(null);
                audioPlayer = null;
                onCompleteListeners.clear();
                onCompleteListeners = null;
        }
    }

    public void setOnFileNotFoundCallback(IOnCallback<String> callback){
        onFileNotFound =callback;
    }
    /**
     * Stops playback if running, then resets and loads the named asset. The descriptor's offset
     * and length are passed so that only that asset's bytes inside the packaged file are read.
     */
    private MediaPlayer setupMediaPlayer(String filename) {

        try {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        } catch (IllegalStateException e) {
            Log.d("ERROR", "Mediaplayer.reset() Illegal state");
        }
        try {
            audioPlayer.reset();
            AssetFileDescriptor descriptor = context.getAssets().openFd(filename);
            audioPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The player has already taken the descriptor's data, so it is closed right after
            // setDataSource.
            descriptor.close();
            setState(PlayerState.PREPEARING);
            audioPlayer.prepareAsync();
        }
        catch(IOException e){e.printStackTrace();
            if(onFileNotFound != null)onFileNotFound.callback(filename);
            setState(PlayerState.FILE_NOT_FOUND);
            EventTracker.getIntance().dispatchEvent("FILE_NOT_FOUND",this.filename);
        }
        catch(IllegalStateException e) {
            Log.d("MediaPlayer", "Illegal state " + e.getMessage());
        }
        return audioPlayer;
    }

    /**
     * Same sequence as setupMediaPlayer but for a filesystem path; an IOException is reported to
     * crash reporting instead of the event tracker.
     */
    private MediaPlayer setupMediaPlayerUsingPath(String filename) {

        try {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        } catch (IllegalStateException e) {
            Log.d("ERROR", "Mediaplayer.reset() Illegal state");
        }
        try {
            audioPlayer.reset();
            audioPlayer.setDataSource(filename);
            setState(PlayerState.PREPEARING);
            audioPlayer.prepareAsync();
        }
        catch(IOException e){e.printStackTrace();
            if(onFileNotFound != null)onFileNotFound.callback(filename);
            setState(PlayerState.FILE_NOT_FOUND);
            FirebaseCrash.report(e);
        }
        catch(IllegalStateException e) {
            Log.d("MediaPlayer", "Illegal state " + e.getMessage());
        }


        return audioPlayer;
    }

    @Override
    public void play(){
        // Not ready yet: try again in 200 ms. There is no retry cap.
        if(audioPlayer == null || !isPrepared){
            retryPlayIn(200);
            return;
        }
        if(filename != null && MySettings.IS_TESTING) {

            Log.d("SingleClipAudioPlayer", filename);

        }
        try{
            audioPlayer.start();
            isStarted = true;
            super.play();
        }catch(IllegalStateException e) {
            retryPlayIn(200);
        }

    }

    @Override
    public void addCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
            onCompleteListeners.add(onCompletionListener);
    }

    @Override
    public void removeCompletionListener(MediaPlayer.OnCompletionListener onCompletion) {
        onCompleteListeners.remove(onCompletion);
    }

    /**
     * Posts to the main looper, so the retried play() always runs on the UI thread, whichever
     * thread called this.
     */
    private void retryPlayIn(int delayMillis){
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    play();
                }
            }, delayMillis);
        }

    /**
     * Runs once prepareAsync finishes; from then on play(), stop() and isPlaying() stop
     * short-circuiting.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        setState(PlayerState.READY_TO_PLAY);
        isPrepared=true;
    }

    @Override
    public void pause() {
        if(isPlaying() && audioPlayer != null)
        {
            audioPlayer.pause();
            isStarted = false;
            super.pause();
        }
    }

    @Override
    public void stop() {
        // Pauses and rewinds instead of calling MediaPlayer.stop(), which would require another
        // prepare before the clip could start again.
        if(audioPlayer == null || !isPrepared() || isReleased)return;
        if(isPlaying()){audioPlayer.pause();}
        audioPlayer.seekTo(0);
        isStarted = false;
        super.stop();
    }

    @Override
    public boolean isPlaying() {
        if(audioPlayer==null)return false;
        if(!isPrepared)return false;
        if(isReleased)return false;
        try {
            return audioPlayer.isPlaying();
        }catch(IllegalStateException e){
            return false;
        }
    }

    @Override
    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * NOT_INIT is the initial value, PREPEARING is set just before prepareAsync, READY_TO_PLAY is
     * set in onPrepared, and FILE_NOT_FOUND is set when the data source cannot be opened.
     */
    public enum PlayerState{
        NOT_INIT,
        READY_TO_PLAY,
        PREPEARING,
        FILE_NOT_FOUND
    }
}
