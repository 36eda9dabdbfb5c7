/*
 * Plays a sequence of scale degrees as chord clips, one clip per tick of a background thread that
 * the constructor starts and release() ends. Callers toggle playback with start() and stop(), or
 * swap lists with setSequence(). The thread reads these shared volatile flags and reports
 * CHORD_CHANGE with the index of each clip it starts. After the last clip it stops advancing and
 * arranges for the completion callback and PLAYBACK_COMPLETE to follow when that clip ends.
 */
package com.BrideLix.ChordProgPro.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.MySettings;

import java.io.IOException;
import java.util.ArrayList;

public class ChordSequencePlayer {
    MediaPlayer mediaPlayer;
    IOnCallback<Boolean> onComplete;
    private final Context context;


    /**
     * Prefix for android.resource URIs; a raw resource id is appended to it, giving a URI the
     * MediaPlayer can open as a data source.
     */
    public static String CONSTANTS_RES_PREFIX = "android.resource://com.BrideLix.ChordProgPro/";
    volatile boolean isPlaying = false;
    volatile int currentIndex = 0;
    /**
     * Pause in milliseconds between ticks of the player thread, so each chord sounds for about
     * this long before the next one replaces it.
     */
    int speed = 500;
    Scale.Mode mode;

    public ChordSequencePlayer(Context context, MediaPlayer mediaPlayer, ArrayList<Integer> sequence, Scale.Mode mode, IOnCallback<Boolean> onComplete) {
        this.mediaPlayer = mediaPlayer;
        this.sequence = sequence;
        this.context = context;
        this.onComplete = onComplete;
        this.mode = mode;
        // The thread starts running immediately but plays nothing until start() sets isPlaying.
        playerThread = new Thread(runnable);
        playerThread.setName("ChordSequencePlayerThread");
        isRunning = true;
        playerThread.start();

    }

    Thread playerThread;
    /**
     * new Handler() with no arguments binds to the constructing thread's Looper, so instances must
     * be created on a thread that has one, such as the main thread.
     */
    Handler threadHandler = new Handler();
    volatile ArrayList<Integer> sequence;
    volatile Boolean isRunning = false;

    MediaPlayer.OnPreparedListener onMediaPlayerPrepeared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.start();
        }
    };

    public void setSequence(ArrayList<Integer> sequence) {
        if (isPlaying) {
            isPlaying = false;
        }
        // Rewinds to the first chord and leaves playback halted, so the new list plays only after
        // start().
        currentIndex = 0;
        this.sequence = sequence;
        isPlaying = false;
    }

    public void start() {
        isRunning = true;
        currentIndex = 0;
        isPlaying = true;
    }

    public void stop() {
        if (!isPlaying) {
            return;
        }

        isPlaying = false;
    }

    protected Runnable runnable = new Runnable() {
        public void run() {
            int currentAudio;
            while (isRunning) {
                if (isPlaying) {
                    // With sequence [1, 4, 5] in major mode, successive ticks play major_1_c,
                    // major_4_c and major_5_c. The fourth tick finds index 3 equal to the size and
                    // ends playback.
                    if (currentIndex < sequence.size()) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }

                        //audio
                        currentAudio = getAudio(MySettings.getSetting("PREF_KEY_SELECTED_SCALE", context), sequence.get(currentIndex));

                        // reset() returns the player to its idle state, which setDataSource
                        // requires before a new clip can be loaded.
                        mediaPlayer.reset();

                        try {

                            mediaPlayer.setDataSource(context, Uri.parse(CONSTANTS_RES_PREFIX + currentAudio));
                            // prepare() runs synchronously on the player thread, so start() can
                            // follow at once.
                            mediaPlayer.prepare();
                            mediaPlayer.start();

                            EventTracker.getIntance().dispatchEvent(Event.CHORD_CHANGE, currentIndex);
                            // The index advances only after a clip starts; if loading throws
                            // IOException, the same index is tried again on the next tick.
                            currentIndex++;


                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    } else {
                        isPlaying = false;
                        // The listener fires when the final clip finishes playing, not at this
                        // point, so listeners hear PLAYBACK_COMPLETE after the last chord sounds.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                onComplete.callback(true);
                                EventTracker.getIntance().dispatchEvent(Event.PLAYBACK_COMPLETE, null);
                            }
                        });
                    }
                }
                try {
                    Thread.sleep(speed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Maps degrees 1 to 7 to clips in C major or A minor, depending on mode; any other degree
     * yields -1.
     */
    public int getAudio(String selectedKey, int degree) {
        int audio = -1;

        if (mode.equals(Scale.Mode.major)) {
            switch (degree) {
                case 1:
                    audio = R.raw.major_1_c;
                    break;
                case 2:
                    audio = R.raw.major_2_c;
                    break;
                case 3:
                    audio = R.raw.major_3_c;
                    break;
                case 4:
                    audio = R.raw.major_4_c;
                    break;
                case 5:
                    audio = R.raw.major_5_c;
                    break;
                case 6:
                    audio = R.raw.major_6_c;
                    break;
                case 7:
                    audio = R.raw.major_7_c;
                    break;
            }
        } else {
            switch (degree) {
                case 1:
                    audio = R.raw.minor_1_a;
                    break;
                case 2:
                    audio = R.raw.minor_2_a;
                    break;
                case 3:
                    audio = R.raw.minor_3_a;
                    break;
                case 4:
                    audio = R.raw.minor_4_a;
                    break;
                case 5:
                    audio = R.raw.minor_5_a;
                    break;
                case 6:
                    audio = R.raw.minor_6_a;
                    break;
                case 7:
                    audio = R.raw.minor_7_a;
                    break;
            }
        }

        return audio;
    }

    public void setOnPlaybackComplete(IOnCallback<Boolean> onComplete) {
        this.onComplete = onComplete;
    }

    public void release() {
        // Clears the loop flag; the thread exits after its current sleep of up to speed ms.
        isRunning = false;
    }
}
