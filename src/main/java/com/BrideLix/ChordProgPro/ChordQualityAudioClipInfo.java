/*
 * Describes one chord audio clip: its chord text, file name, version, instrumentation, quality
 * label and id, plus a Chord parsed from the chord text. Before building the Chord, the
 * constructor picks minor mode for the types in minorChordTypes and major mode for every other
 * type, then keeps the base note of the built Chord. filterToNewListByChordType selects clips by
 * their parsed chord type and returns new copies of them.
 */
package com.BrideLix.ChordProgPro;

import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.Scale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChordQualityAudioClipInfo {

    private final String chordStr;
    String quality;
    private final String filename;
    private final int id;
    private final int version;
    private final String instrumentation;

    private final Chord chord;
    private String baseNote;

    /**
     * Only membership is checked, through indexOf, so the order of this list does not matter.
     */
    private static List<Chord.ChordType> minorChordTypes = Arrays.asList(
            Chord.ChordType.minor,
            Chord.ChordType.minorminor7,
            Chord.ChordType.minorChord7b5,
            Chord.ChordType.minorChord7b9,
            Chord.ChordType.minorChord11,
            Chord.ChordType.minorChordMaj7,
            Chord.ChordType.minorChordSixth,
            Chord.ChordType.minorChord11,
            Chord.ChordType.dim,
            Chord.ChordType.dim7
    );

    public ChordQualityAudioClipInfo(String chordStr, String filename, int version, String instrumentation, String quality, int id) {
        this.chordStr = chordStr;
        this.quality = quality;
        this.filename = filename;
        this.id = id;
        this.version = version;
        this.instrumentation = instrumentation;
        Scale.Mode mode = this.isMinorOrDimChord(
                Chord.getChordType(chordStr)) ? Scale.Mode.minor : Scale.Mode.major;
        String baseNote = Chord.getBaseNote(chordStr);
        chord = new Chord(chordStr, mode, baseNote);
        // The stored base note comes from the built Chord rather than from the raw parse two lines
        // above, so it reflects whatever the Chord constructor makes of it.
        this.baseNote = chord.getBaseNote();
    }

    @Override
    public ChordQualityAudioClipInfo clone() {
        return new ChordQualityAudioClipInfo(this.chordStr, this.filename, this.version, this.instrumentation, this.quality, this.id);
    }

    public Chord getChord() { return this.chord; }

    public String getFileName() {
        return filename;
    }

    public boolean isMinorOrDimChord(Chord.ChordType chordType) {
        return minorChordTypes.indexOf(chordType) != -1;
    }

    public static ArrayList<ChordQualityAudioClipInfo> filterToNewListByChordType(
            ArrayList<ChordQualityAudioClipInfo> inputList, ArrayList<Chord.ChordType> chordTypeList) {

        ArrayList<ChordQualityAudioClipInfo> newList = new ArrayList<>();

        for (ChordQualityAudioClipInfo clipInfo : inputList) {
            // Matching uses the chord type parsed in the constructor. An empty type list or an
            // empty input list gives an empty result, and the input list is not changed.
            boolean isChordContained = chordTypeList.indexOf(clipInfo.getChord().chordType) != -1;
            if (isChordContained) {
                newList.add(clipInfo.clone());
            }
        }

        return newList;
    }

    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public String getBaseNote() {
        return baseNote;
    }

}
