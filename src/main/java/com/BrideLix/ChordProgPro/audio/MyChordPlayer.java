/*
 * Keeps one clip player per distinct chord string and plays chords either singly or as a timed
 * sequence on a background thread. play() stops the clip of the previously played chord before
 * starting the new one, so successive single plays do not overlap. playSequence ends any running
 * sequence thread and waits for it, then plays each chord for chordSpeed ms and reports it to the
 * example callback. stopSequence ends the loop after its current sleep. destroy releases every
 * clip player, after which play() returns without sound.
 */
package com.BrideLix.ChordProgPro.audio;

import android.content.Context;

import com.BrideLix.ChordProgPro.OnChordSelected;
import com.BrideLix.ChordProgPro.musicUtils.Chord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Player to play a set of chords as an audio sequence
 */
public class MyChordPlayer {

    /**
     * How long each chord of a sequence lasts, in milliseconds; being static, it is shared by all
     * instances.
     */
    static int chordSpeed = 1000;
    private int chordIndex;
    Context context;
    /**
     * Keyed by chord string, so repeated chords share a single player.
     */
    HashMap<String, MySingleClipAudioPlayer> chordForPlayer = new HashMap<>();
    Chord currentlyPlaying;
    private boolean isSequencePlaying = false;
    private volatile Thread playbackThread;
    OnPlaybackStateChange onStateChange;
    private OnChordSelected onChordChangeInExample;

    public MyChordPlayer(Context context, ArrayList<Chord> chords, OnChordSelected onChordChangeInExample) {
        this.context = context;
        this.onChordChangeInExample = onChordChangeInExample;

        int index = 0;
        for (; index < chords.size(); index++) {
            String chord = chords.get(index).getChordString();
            // For example, "F#/C" becomes "f#/c", then "f#sc", then "fsharpsc.mp3".
            String filename = chord.toLowerCase().replace("/", "s").replace("#", "sharp") + ".mp3";

            if (!chordForPlayer.containsKey(chord)) {
                // A player's id is the list index of the chord's first occurrence.
                MySingleClipAudioPlayer player = new MySingleClipAudioPlayer(context, filename, index);
                chordForPlayer.put(chord, player);
            }
        }
    }

    public void play(Chord chord) {

        // The map is null after destroy(), so calls made after that do nothing.
        if (chordForPlayer == null)
            return;

        if (currentlyPlaying != null) {
            MySingleClipAudioPlayer player = chordForPlayer.get(currentlyPlaying.getChordString());
            if (currentlyPlaying != null) {
                if (player != null) {
                    player.stop();
                }
                currentlyPlaying = null;
            }
        }

        MySingleClipAudioPlayer player = chordForPlayer.get(chord.getChordString());

        if (player != null) {
            currentlyPlaying = chord;
            player.play();
        }
    }

    public void playSequence(final ArrayList<Chord> chords) {
        if (onStateChange != null)
            onStateChange.onStateChange(MyAudioPlayer.PlaybackState.playing);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                isSequencePlaying = true;
                // Checking playbackThread against this thread makes a thread replaced by a newer
                // playSequence call exit, even while isSequencePlaying is still true.
                while (isSequencePlaying && playbackThread == Thread.currentThread() && chordIndex < chords.size()) {

                    play(chords.get(chordIndex));
                    if (onChordChangeInExample != null) {
                        onChordChangeInExample.selected(chords.get(chordIndex));
                    }

                    chordIndex++;

                    try {
                        Thread.sleep(chordSpeed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A replaced thread returns here without clearing the flag or reporting
                // completion; those belong to the thread that replaced it.
                if (playbackThread != Thread.currentThread())
                    return;

                isSequencePlaying = false;

                if (onStateChange != null)
                    onStateChange.onStateChange(MyAudioPlayer.PlaybackState.onComplete);
            }
        };



        Thread previousThread = playbackThread;
        // Clearing the field first makes the old thread's identity check fail. The interrupt wakes
        // it from its sleep, and join waits until it can no longer call play().
        playbackThread = null;
        if (previousThread != null && previousThread != Thread.currentThread()) {
            previousThread.interrupt();
            try {
                previousThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        playbackThread = new Thread(runnable);
        // Reset only after the old thread has ended, so that thread cannot advance the new
        // sequence's index.
        chordIndex = 0;
        isSequencePlaying = true;
        playbackThread.start();
    }

    public void playSequence(final ArrayList<Chord> chords, OnPlaybackStateChange onStateChange) {
    }

    /**
     * The sequence thread sees the cleared flag only after its current sleep, and the chord now
     * sounding is not stopped here.
     */
    public void stopSequence() {
        isSequencePlaying = false;
        if (onStateChange != null)
            onStateChange.onStateChange(MyAudioPlayer.PlaybackState.stopped);
    }

    public int getChordIndex() {
        return chordIndex;
    }

    public boolean isPlaying() {
        return isSequencePlaying;
    }

    public void setOnStateChangeCallback(OnPlaybackStateChange onStateChange) {
        this.onStateChange = onStateChange;
    }

    public void destroy() {

        isSequencePlaying = false;

        if (chordForPlayer != null) {
            for (Map.Entry<String, MySingleClipAudioPlayer> pair : chordForPlayer.entrySet()) {
                pair.getValue().release();
            }
            chordForPlayer.clear();
            chordForPlayer = null;
        }
    }
}
