/*
 * Plays a chord through a streaming AudioTrack once its PCM bytes are ready. Playback needs both a
 * play request and prepared bytes, and they may arrive in either order. If setPlayRequested(true)
 * comes first, prepareByteArray starts playback as soon as the bytes are built. Otherwise the
 * caller invokes play after preparing.
 */
package com.landabex.dacapo.players;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.landabex.dacapo.audiobytes.WaveMixingUtil;
import com.landabex.dacapo.musicUtils.SimpleNote;

import java.util.ArrayList;

public class PCMHandler extends Handler {
    private AudioTrack audioTrack;
    private byte[] audioBytes;
    boolean isPrepared = false;
    private boolean isPlayRequested;


    public PCMHandler(Looper looper) {
        super(looper);
        // The track streams 16-bit stereo PCM at 44100 Hz, so the bytes from the mixing utility
        // must be in that layout.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 1024, AudioTrack.MODE_STREAM);
    }

    /**
     * Does nothing until prepareByteArray has run at least once; after that, each call replays the
     * last prepared bytes.
     */
    public void play() {
        if (isPrepared) {
            audioTrack.play();
            audioTrack.write(audioBytes, 0, audioBytes.length);
        }
    }

    /**
     * Setting isPrepared after the bytes are assigned ensures play never writes a null array.
     */
    public void prepareByteArray(Context context, ArrayList<SimpleNote> notes) {
        audioBytes = WaveMixingUtil.getChordAudioBytes(context, notes);
        isPrepared = true;
        if (isPlayRequested) {
            play();

        }
    }

    public void setPlayRequested(boolean isPlayRequested) {
        this.isPlayRequested = isPlayRequested;
    }
}
