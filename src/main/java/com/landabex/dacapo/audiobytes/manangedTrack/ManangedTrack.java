package com.landabex.dacapo.audiobytes.manangedTrack;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.landabex.dacapo.Interface.IOnCallback;

/**
 * A wrapper around the basic AudioTrack class with simple use API
 */
public class ManangedTrack implements Runnable {

    private static String TAG = "ManangedTrack";

    private boolean isStopCalled = false;
    private static int instanceCount = 0;
    private int instanceId;
    private byte[] output;

    // -----------------------------------------------
    // The Track
    // -----------------------------------------------

    private PoolableAudioTrack audioTrack;


    // -----------------------------------------------
    // Call Back
    // -----------------------------------------------
    private IOnCallback<Boolean> onPlaybackComplete;

    // -----------------------------------------------
    // Getter and Setter
    // -----------------------------------------------

    public int getInstanceId() {
        return instanceId;
    }

    // -----------------------------------------------
    // Inits
    // -----------------------------------------------

    private ManangedTrack() {

    }

    /**
     * Starts the track before any data is written, so bytes written later play as soon as they
     * arrive. Ids count up from 0, one per created instance.
     */
    public static ManangedTrack newInstance() {
        ManangedTrack manangedTrack = new ManangedTrack();
        manangedTrack.audioTrack = getNewPoolableAudioTrackInstance();
        manangedTrack.audioTrack.play(); // This will play the audio immediately, The audio thats being writen will follow ASAP
        manangedTrack.instanceId = instanceCount;
        instanceCount++;
        return manangedTrack;
    }


    /**
     * start the playback of the {@link AudioTrack}
     *
     * @param output PCM bytes Array that will be played. NOTE: it will be written from the begin of the array
     * @return the instance id if playback was started, -1 if a write is still in progress
     */
    public synchronized int play(byte[] output) {
        if (!audioTrack.isWritingInProgress()) {
            this.output = output;
            audioTrack.setIsWriting(true);
            new Thread(this).start();
            return instanceId;
        }
        return -1;

    }

    /**
     * Runs on its own thread. In stream mode the write blocks until all bytes are queued, so the
     * callback fires after the whole array was handed to the track.
     */
    @Override
    public void run() {
        // restart the playback first if the track was stopped
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
            // A track stopped by stop() has to be restarted, or the following write would not be
            // heard.
            audioTrack.play();// will play ASAP when calling this
        }

        // Playback this track
        audioTrack.setIsWriting(true);
        audioTrack.write(output, 0, output.length);

        // Cleared before flush so the pool sees this track as free again.
        audioTrack.setIsWriting(false);
        audioTrack.flush();


        /**
         * Call onPlaybackFinished if one is set.
         */
        if (this.onPlaybackComplete != null) {
            // Passes whether stop() was ever called on this track; the flag is never reset, so
            // later plays on the same track also report true.
            onPlaybackComplete.callback(isStopCalled);
            // Cleared so a callback fires at most once per setOnComplete.
            onPlaybackComplete = null;
        }


    }


    /**
     * stops the playback.
     */
    public void stop() {

        Log.d(TAG, "Stopp called in track (id: " + instanceId + ")");
        // Only a playing track is stopped; otherwise isStopCalled is left unchanged.
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.stop();
            isStopCalled = true;
        }
    }

    /**
     * @return the {@link AudioTrack} state
     */
    public int getAudioTrackState() {
        return this.audioTrack.getState();
    }

    /**
     * @return the {@link AudioTrack} play state
     */
    public int getAudioTrackPlayState() {
        return this.audioTrack.getPlayState();
    }

    /**
     * Kan be called after {@link ManangedTrack#play(byte[])} was calles with a provived callback
     *
     * @param onComplete will be provided, when playback is completed
     */
    public ManangedTrack setOnComplete(IOnCallback<Boolean> onComplete) {
        this.onPlaybackComplete = onComplete;
        return this;
    }

    /**
     * True only while run() is writing, not while queued audio is still being heard.
     */
    public boolean isPlaying() {
        return audioTrack.isWritingInProgress();

    }

    /**
     * The buffer size is the platform minimum for 44100 Hz 16-bit PCM.
     */
    public static PoolableAudioTrack getNewPoolableAudioTrackInstance() {
        int channels = AudioFormat.CHANNEL_OUT_STEREO;
        int bufferSize = PoolableAudioTrack.getMinBufferSize(
                44100, channels, AudioFormat.ENCODING_PCM_16BIT);

        PoolableAudioTrack audioTrack =
                new PoolableAudioTrack(
                        AudioManager.STREAM_MUSIC, // stream type
                        44100, // sample rate
                        channels, // channel config
                        AudioFormat.ENCODING_PCM_16BIT, // audio format
                        bufferSize, // buffer size
                        AudioTrack.MODE_STREAM); // mode

        return audioTrack;
    }

    /**
     * Only checks for null; a released track cannot be played again.
     */
    public void release() {
        if (this.audioTrack != null) {
            this.audioTrack.release();
        }
    }
}
