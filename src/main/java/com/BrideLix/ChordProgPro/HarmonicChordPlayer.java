/*
 * Gives a chord player that builds on the single-clip audio player, and a static helper that turns
 * a root note and chord type into a chord label. The constructor passes only the context and the
 * sampleHz value to the parent. It ignores the chord argument and passes null in its place. The
 * label helper lowercases the root note and appends a suffix chosen by chord type.
 */
package com.BrideLix.ChordProgPro;

import android.content.Context;

import com.BrideLix.ChordProgPro.audio.MySingleClipAudioPlayer;
import com.BrideLix.ChordProgPro.musicUtils.Chord;

public class HarmonicChordPlayer extends MySingleClipAudioPlayer {

    /**
     * The chord parameter is never stored or forwarded, so every instance is built the same way
     * apart from context and sampleHz.
     */
    public HarmonicChordPlayer(Context mContext, Chord chord, int sampleHz) {
        super(mContext, null, sampleHz);
    }

    /**
     * Both arguments must be non-null, because a switch on a null enum and toLowerCase on a null
     * root both throw NullPointerException.
     */
    public static String getStringFromChordType(String rootNote, Chord.ChordType chordType) {
        String addedStuff = "";
        // Types with no case here, such as a plain major type if the enum has one, keep the empty
        // suffix and yield just the lowercased root.
        switch (chordType) {
            case minor:
                addedStuff = "m";
                break;
            case majorminor7:
                addedStuff = "7";
                break;
            case dim:
                addedStuff = "dim";
                break;
            case dim7:
                addedStuff = "dim7";
                break;
            case aug:
                addedStuff = "aug";
                break;
            case sus:
                addedStuff = "sus";
                break;
            case sus4:
                addedStuff = "sus4";
                break;
            case aug7:
                addedStuff = "aug7";
                break;
            case add9:
                addedStuff = "add9";
                break;
            case minorminor7:
                addedStuff = "m7";
                break;
            case majorChordMaj7:
                addedStuff = "maj7";
                break;
            case minorChord7b5:
                addedStuff = "m7b5";
                break;
            case minorChord7b9:
                addedStuff = "m7b9";
                break;
            case majorChord7b9:
                addedStuff = "7b9";
                break;
            case majorChord9:
                addedStuff = "9";
                break;
            case minorChordSixth:
                addedStuff = "m6";
                break;
            case majorChord7sharp11:
                addedStuff = "7sharp11";
                break;
            case majorChord7sharp9:
                addedStuff = "7sharp9";
                break;
            case chord9sus4:
                addedStuff = "9sus4";
                break;
            case minorChordMaj7:
                addedStuff = "mmaj7";
                break;
            case majorChordMaj79:
                addedStuff = "maj79";
                break;
            case minorChord11:
                addedStuff = "m11";
                break;
            case majorChord13sharp11:
                addedStuff = "13sharp11";
                break;
            case chord7Sus4:
                addedStuff = "7sus4";
                break;
            case majorChord7b5:
                addedStuff = "7b5";
                break;
            case majorChordSixth:
                addedStuff  = "6";
                break;
        }

        // Example: root "C" with minorminor7 gives "c" + "m7" = "cm7", and root "F#" with dim7
        // gives "f#dim7".
        return rootNote.toLowerCase()+ addedStuff;
    }
}
