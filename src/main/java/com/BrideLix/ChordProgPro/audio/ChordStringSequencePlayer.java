/*
 * Voices a list of chord names chord by chord, for example a list loaded from an InfoAudioFile.
 * Callers load names with setSequence, begin with start() and may halt with stop(). The background
 * loop reads the shared volatile flags and posts CHORD_CHANGE for each chord it starts. When the
 * list is exhausted, it attaches a completion listener that calls onComplete and posts
 * PLAYBACK_COMPLETE.
 */
package com.BrideLix.ChordProgPro.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays chord names such as "F#/A", one every speed ms, on a thread started by the constructor
 * and ended by release(). Each name is resolved to a raw resource by name.
 */
public class ChordStringSequencePlayer {
    MediaPlayer mediaPlayer;
    IOnCallback<Boolean> onComplete;
    private final Context context;
    /**
     * Chord names that the loop walks through, set by the constructor or by
     * setSequence(InfoAudioFile).
     */
    private ArrayList<String> chordSequence;

    public static String CONSTANTS_RES_PREFIX = "android.resource://com.BrideLix.ChordProgPro/";
    /**
     * Position of the next chord to play; both callers and the player thread write it, hence
     * volatile.
     */
    volatile int currentIndex = 0;
    int speed = 500;
    Scale.Mode mode;

    public ChordStringSequencePlayer(Context context, MediaPlayer mediaPlayer, ArrayList<String> chordSequence, Scale.Mode mode, IOnCallback<Boolean> onComplete) {
        this.mediaPlayer = mediaPlayer;
        this.chordSequence = chordSequence;
        this.context = context;
        this.onComplete = onComplete;
        this.mode = mode;
        playerThread = new Thread(runnable);
        playerThread.setName("ChordStringSequencePlayer");
        isRunning = true;
        playerThread.start();

    }

    Thread playerThread;
    Handler threadHandler = new Handler();
    ArrayList<Integer> sequence;
    volatile Boolean isRunning = false;
    /**
     * Public so callers can check whether a sequence is in progress; it is cleared when the last
     * chord is reached.
     */
    public volatile boolean isPlaying = false;

    MediaPlayer.OnPreparedListener onMediaPlayerPrepeared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.start();
        }
    };

    // Maps a chord name to its raw audio resource name, e.g. "F#/A" -> "fsharpsa"
    private int getAudioFromChord(String chord) {

        // Lowercasing runs first, then each slash becomes s and each # becomes sharp: 'C#m/G#'
        // gives 'c#m/g#', then 'c#msg#', then 'csharpmsgsharp'.
        String modifiedChord = chord.toLowerCase().replace("/", "s").replace("#", "sharp");
        int result;
        // The resulting name is resolved to a resource id by MyUtils.getAudioByName, using the
        // player's context.
        result = MyUtils.getAudioByName(context, modifiedChord);


        return result;
    }


    public void setSequence(ArrayList<Integer> sequence) {
        if (isPlaying) {
            isPlaying = false;
        }
        // Resets the position and halts playback, so a later start() begins again from the first
        // chord.
        currentIndex = 0;
        this.sequence = sequence;
        isPlaying = false;
    }

    public void setSequence(InfoAudioFile infoAudioFile) {
        if (isPlaying) {
            isPlaying = false;
        }

        currentIndex = 0;

        // The new chord names replace the old list; playback stays halted until start().
        chordSequence =infoAudioFile.getChordStringSequence();

        isPlaying = false;
    }

    public void start() {
        // Setting isRunning here does not revive a thread that release() has ended, because the
        // thread is created only in the constructor.
        isRunning = true;
        isPlaying = true;
        currentIndex = 0;
    }

    public void stop() {
        if (!isPlaying) {
            return;
        }

        isPlaying = false;
    }

    /**
     * Ends the player thread after its current pause.
     */
    public void release() {
        isRunning = false;
    }

    protected Runnable runnable = new Runnable() {
        public void run() {
            int currentAudio;
            while (isRunning) {
                if (isPlaying) {
                    // For ['C', 'G/B'], the first tick loads 'c' and the next loads 'gsb'. The
                    // third tick finds index 2 equal to the size and ends playback.
                    if (currentIndex < chordSequence.size()) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }

                        currentAudio = getAudioFromChord(chordSequence.get(currentIndex));
                        // reset() must come before setDataSource, which accepts the player only in
                        // its idle state.
                        mediaPlayer.reset();

                        try {

                            mediaPlayer.setDataSource(context, Uri.parse(CONSTANTS_RES_PREFIX + currentAudio));
                            mediaPlayer.prepare();
                            mediaPlayer.start();

                            EventTracker.getIntance().dispatchEvent(Event.CHORD_CHANGE, currentIndex);
                            // Advanced only after a successful start, so an IOException leaves the
                            // index unchanged and the chord is retried after the next pause.
                            currentIndex++;


                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    } else {
                        isPlaying = false;
                        // Fires when the last chord's clip finishes, so onComplete must be set, by
                        // the constructor or setOnPlaybackComplete, before then.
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
                    // Sleeps on every tick, playing or not, so a call to start() takes effect
                    // within about speed ms.
                    Thread.sleep(speed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Degrees 1 to 7 select C major or A minor clips according to mode; other degrees give -1.
     */
    private int getAudio(String selectedKey, int degree) {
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
}
