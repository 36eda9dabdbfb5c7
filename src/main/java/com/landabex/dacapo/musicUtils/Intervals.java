/*
 * Finds the note a given interval above or below a root, spelled with the letter the interval
 * calls for. getNote does two walks side by side: a semitone walk over a twelve-name sharp list
 * fixes the pitch, and a walk over seven letters fixes the letter and the octave. It then keeps
 * the spelling of that letter, plain or with one or two sharps or flats, whose sharp name matches
 * the pitch. Interval supplies both step counts, and Direction chooses addition or subtraction.
 */
package com.landabex.dacapo.musicUtils;

import com.landabex.dacapo.Interface.INameableNoteCollection;
import com.landabex.dacapo.Views.INote;

import java.util.Arrays;
import java.util.List;

public class Intervals {

    public static SimpleNote getNote(INote root, Interval interval, Direction dir) {
        List<String> boguserScale = Arrays.asList("C","D","E","F","G","A","B");
        List<String> chromaticScale = Arrays.asList("C","C#","D","D#","E","F","F#","G","G#","A","A#","B");


        String chromaticStep = root.getStep();
        int chromaticOctave = root.getOctave();
        // Converting to the sharp name lets roots spelled with flats or double accidentals be
        // found in the local sharp-only list.
        chromaticStep = Note.getSharpNote(chromaticStep);


        int i = chromaticScale.indexOf(chromaticStep);
        i = dir.applyOperator(i , interval.getSemitoneDifference());


        // One wrap is enough: indexes run 0 to 11 and no interval spans more than 12 semitones, so
        // the result stays within -12 to 23.
        if (i < 0) {
            i = i + chromaticScale.size();
            chromaticOctave--;
        } else if (i >= chromaticScale.size()) {
            i = i - chromaticScale.size();

            chromaticOctave++;
        }
        String chromaticResult = chromaticScale.get(i);
        SimpleNote chromaticNote = new SimpleNote(chromaticResult, chromaticOctave);


        // The returned octave comes from this letter walk, so it changes only when the letter
        // crosses between B and C: B3 up a minor second goes from letter index 6 to 7, wraps to 0
        // and gives C4.
        int natualOctave = root.getOctave();
        String naturalStep = root.getStep().substring(0, 1);
        int j = boguserScale.indexOf(naturalStep);


        j = dir.applyOperator(j , interval.getNaturalScaleDifference());


        if (j < 0) {
            j = j + boguserScale.size();
            natualOctave--;
        } else if (j >= boguserScale.size()) {
            j = j - boguserScale.size();
            natualOctave++;
        }

        String natualResult = boguserScale.get(j);

        String hashSignature = natualResult + "#";
        String doubleHashSignature = natualResult + "##";
        String bSignature = natualResult + "b";
        String doublebSignature = natualResult + "bb";

        // When no accidental spelling matches, the plain letter stays. For D up a major third the
        // pitch walk gives 2 + 4 = F# and the letter walk gives F, so F# is chosen; for E up a
        // minor third both walks give G.
        if(chromaticResult.equals( Note.getSharpNote(hashSignature))){
            natualResult = hashSignature;
        }else if(chromaticResult.equals( Note.getSharpNote(doubleHashSignature))){
            natualResult = doubleHashSignature;
        }else if(chromaticResult.equals( Note.getSharpNote(bSignature))){
            natualResult = bSignature;
        }else if(chromaticResult.equals( Note.getSharpNote(doublebSignature))){
            natualResult = doublebSignature;
        }
        SimpleNote natualNote = new SimpleNote(natualResult, natualOctave);

        return natualNote;
    }

    /**
     * Each constant pairs a letter-step count with a semitone count; AugmentedFourth and
     * DiminishedFifth share 6 semitones but move 3 and 4 letters, which is why getNote spells them
     * differently.
     */
    public enum Interval implements INameableNoteCollection {
        PerfectUnison(0, 0, "perfect unison","P1"), DiminishedSecond(1, 0, "diminished second","d2"),MinorSecond(1, 1, "minor second","m2"),AugmentedUnison(0, 1, "augmented unison","A1"),
        MajorSecond(1, 2, "major second","M2"),DiminishedThird(2, 2, "diminished third","d3"),MinorThird(2, 3, "minor third","m3"),AugmentedSecond(1, 3, "augmented second","A2"),
        MajorThird(2, 4, "major third","M3"),DiminishedFourth(3, 4, "diminished fourth","d4"),PerfectFourth(3, 5, "perfect fourth","P4"),AugmentedThird(2, 5, "augmented third","A3"),
        DiminishedFifth(4, 6, "diminished fifth","d5"),AugmentedFourth(3, 6, "augmented fourth","A4"),PerfectFifth(4, 7, "perfect fifth","P5"),DimishedSixth(5, 7, "diminished sixth","d6"),
        MinorSixth(5, 8, "minor sixth","m6"),AugmentedFifth(4, 8, "augmented fifth","A5"),MajorSixth(5, 9, "major sixth","M6"),DiminishedSeventh(6, 9, "diminished seventh","d7"),
        MinorSeventh(6, 10, "minor seventh","m7"),AugmentedSixth(5, 10, "augmented sixth","A6"),MajorSeventh(6, 11, "major seventh","M7"),DiminishedOctave(7, 11, "diminished octave","d8"),
        AugmentedSeventh(6, 12, "augmented seventh","A7"),PerfectOctave(7, 12, "perfect octave","P8");

        private int naturalScaleDifference;
        private int semitoneDifference;
        private String nameUsEnglish;
        private String shortHand;

        Interval(int naturalScaleDifference,int semitoneDifference, String nameUsEnglish, String shortHand) {
            this.naturalScaleDifference = naturalScaleDifference;
            this.semitoneDifference = semitoneDifference;
            this.nameUsEnglish = nameUsEnglish;
            this.shortHand = shortHand;
        }

        public int getSemitoneDifference() {
            return semitoneDifference;
        }

        public int getNaturalScaleDifference() {
            return naturalScaleDifference;
        }

        @Override
        public String getShortUSEnglish() {
            return shortHand;
        }

        @Override
        public String getNameUSEnglish() {
            return nameUsEnglish;
        }
    }

    public enum Direction {
        ASCENDING{
            @Override
            public int applyOperator(int a, int b) {
                return a + b;
            }
        }, DECENDING{
            @Override
            public int applyOperator(int a, int b) {
                return a - b;
            }
        };

        public abstract int applyOperator(int a, int b);
    }

}
