/*
 * Loads the audio files of the pack "secondarymajorstarterpack" and builds each file's chord names
 * as C major Chord objects. It runs each sequence through
 * Chord.checkAndSetSecondaryDominantsInSequence. It then logs two rows for comparison: chord
 * labels and roman numeral labels. Everything runs from the constructor, so creating an instance
 * produces the log output.
 */
package com.BrideLix.ChordProgPro;

import android.util.Log;

import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.Scale;

import java.util.ArrayList;

public class TestClassSecondaryDominants {

    public TestClassSecondaryDominants() {
        init();
    }

    private void init() {
        //test secondary dominant chord sequence
        ArrayList<InfoAudioFile> list = InfoAudioFile.getAudioInfoFromPack("secondarymajorstarterpack");
        for (int i = 0; i < list.size(); i++) {
            loopThroughArray(list.get(i).getChordStringSequence());
        }


        ArrayList<InfoAudioFile> allPacks = new ArrayList<>();

        for (int i = 0; i < allPacks.size(); i++) {

        }

        ArrayList<String> packNames = InfoAudioFile.getAvailablePacksFromLocalDb();
        for (int i = 0; i < packNames.size(); i++) {

        }

    }

    /**
     * Unlike loopThroughArray, this builds each chord with the file's own mode and key instead of
     * a fixed C major.
     */
    private void loopThroughAudioFilesInPack(ArrayList<InfoAudioFile> list) {
        for (int i = 0; i < list.size(); i++) {
            InfoAudioFile infoAudioFile = list.get(i);
            ArrayList<Chord> chordSequence = new ArrayList<>();
            for (int f = 0; f < infoAudioFile.getChordStringSequence().size(); f++) {
                String chordString = (String) infoAudioFile.getChordStringSequence().get(f);
                //custom chord
                Chord chord = new Chord(chordString, infoAudioFile.getModeEnum(), infoAudioFile.getKey());
                chordSequence.add(chord);
            }
            logChordArrayWithSecondaryDominantsToCheckIfCorrect(chordSequence);
        }
    }


    /**
     * Assumes C major for every chord string, whatever the key of the source file.
     */
    private void loopThroughArray(final ArrayList<String> chordStrings) {
        //convert to chord objects
        ArrayList<Chord> chordSequence = new ArrayList<>();

        for (int i = 0; i < chordStrings.size(); i++) {
            String chordString = chordStrings.get(i);
            Chord chord = new Chord(chordString, Scale.Mode.major, "C");
            chordSequence.add(chord);
        }

        logChordArrayWithSecondaryDominantsToCheckIfCorrect(chordSequence);
    }

    private void logChordArrayWithSecondaryDominantsToCheckIfCorrect(ArrayList<Chord> chordSequence) {
        // Runs before either row is built, so both rows reflect the sequence after this call.
        Chord.checkAndSetSecondaryDominantsInSequence(chordSequence);

        //log the sequence
        StringBuilder mstringBulder = new StringBuilder();
        mstringBulder.append("\n");

        for (int i = 0; i < chordSequence.size(); i++) {
            Chord chord = chordSequence.get(i);
            String s = chord.getLeftTopString();
            mstringBulder.append(s);
            // The padding grows with the index: a 1-letter label at index 0 gets 3 spaces, and a
            // 2-letter label at index 1 gets 6. A label longer than 4*(i+1) gets none, because the
            // count is negative.
            int numberPosition = 4 * (i + 1) - s.length();
            for (int k = 0; k < numberPosition; k++) {
                mstringBulder.append(" ");
            }
        }

        mstringBulder.append("\n");

        for (int i = 0; i < chordSequence.size(); i++) {
            Chord chord = chordSequence.get(i);
            // The chord is switched to roman numeral mode before its currentChordType label is
            // read for the second row.
            chord.setChordMode(Chord.ChordMode.romanNumerals);
            String s = chord.currentChordType.getLeftTopString();
            mstringBulder.append(s);
            int numberPosition = 4 * (i + 1) - s.length();
            for (int k = 0; k < numberPosition; k++) {
                mstringBulder.append(" ");
            }
        }
        mstringBulder.append("\n").append("\n").append("\n");

        Log.d("sequence ", mstringBulder.toString());
    }

}
