/*
 * AudioTrack with one extra flag recording whether a write is in progress, which callers set and
 * read to tell whether the track is busy. Each constructor passes its arguments straight to
 * AudioTrack and then clears the flag.
 */
package com.landabex.dacapo.audiobytes.manangedTrack;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class PoolableAudioTrack extends AudioTrack {

    /**
     * Starts true but init clears it once the super constructor returns, so a newly built track
     * reads as not writing.
     */
    private boolean writingInProgress = true;

    public PoolableAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        init();
    }

    public PoolableAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode, int sessionId) throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PoolableAudioTrack(@NonNull AudioAttributes attributes, @NonNull AudioFormat format, int bufferSizeInBytes, int mode, int sessionId) throws IllegalArgumentException {
        super(attributes, format, bufferSizeInBytes, mode, sessionId);
        init();
    }

    private void init(){
        writingInProgress = false;
    }


    public boolean isWritingInProgress() {
        return writingInProgress;
    }

    /**
     * Only stores the flag; the track's play state is not touched.
     */
    public void setIsWriting(boolean writingInProgress) {
        this.writingInProgress = writingInProgress;
    }
}
