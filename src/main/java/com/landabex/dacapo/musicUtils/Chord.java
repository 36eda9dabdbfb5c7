/*
 * Defines each chord quality as a semitone pattern above the root, the scale degree each tone
 * fills, a display name and a format string for its short symbol. getNormalizedChordNotes turns a
 * root into pitch names taken from the flat chromatic list. getChord then respells those pitches
 * against the scale built on the root, using each tone's degree, so callers that need
 * letter-correct spelling use getChord. getChord pairs the i-th pitch from the pattern with the
 * i-th scale degree, so a constant's two arrays must have equal length.
 */
package com.landabex.dacapo.musicUtils;

import com.landabex.dacapo.Interface.INameableNoteCollection;

import java.util.ArrayList;

/**
 * Each constant passes pattern, scale degrees, name and format string in that order; the format
 * string holds %1$s where the root goes, so Minor formatted with A gives "Am".
 */
public enum Chord implements INameableNoteCollection {
    Major(new int[]{0,4,7},new int[]{1,3,5}, "Major chord", "%1$s") ,
    Minor(new int[]{0,3,7},new int[]{1,3,5}, "Minor chord", "%1$sm") ,
    MajorSeventh(new int[]{0,4,7,11},new int[]{1,3,5,7},"Major seventh chord", "%1$smaj7") ,
    MinorMinorSeventh(new int[]{0,3,7,10},new int[]{1,3,5,7},"Minor seventh chord", "%1$sm7"),
    MinorMajorSeventh(new int[]{0,3,7,11},new int[]{1,3,5,7},"Minor major seventh chord", "%1$sm Maj7"),
    MinorNinthChord(new int[]{0,3,7,10,14},new int[]{1,3,5,7,9},"Minor ninth chord", "%1$sm9"),
    DominantMajorSeventh(new int[]{0,4,7,10},new int[]{1,3,5,7}, "Dominant seventh chord","%1$s7"),
    DominantNinth(new int[]{0,4,7,10,14},new int[]{1,3,5,7,9}, "Dominant ninth chord","%1$s9"),
    MajorNinthChord(new int[]{0,4,7,11,14},new int[]{1,3,5,7,9}, "Major ninth chord","%1$smaj9"),
    AugmentedMajor(new int[]{0,4,8},new int[]{1,3,5}, "Augmented chord","%1$s+"),
    AugmentedMajorSeventhChord(new int[]{0,4,8,11},new int[]{1,3,5,7}, "Augmented major seventh chord","%1$s+M7"),
    AugmentedSeventhChord(new int[]{0,4,8,10},new int[]{1,3,5,7}, "Augmented seventh chord","%1$s+m7"),
    DiminishedChord(new int[]{0,3,6},new int[]{1,3,5}, "Diminished chord","%1$sdim"),
    DiminishedSeventhChord(new int[]{0,3,6,9},new int[]{1,3,5,7}, "Diminished seventh chord","%1$sdim7"),
    HalfDiminishedSeventhChord(new int[]{0,3,6,10},new int[]{1,3,5,7}, "Half diminished seventh chord","%1$s\u00f87"),
    SuspendedChord(new int[]{0,5,7},new int[]{1,4,5}, "Suspended chord","%1$ssus4"),
    Sus2(new int[]{0,2,7},new int[]{1,2,5}, "Sus2 chord","%1$ssus2"),
    SeventhSuspendedChord(new int[]{0,5,7,10},new int[]{1,4,5,7}, "Seventh suspension four chord","%1$s7sus4");
    /**
     * Spells each chord tone as the natural scale note of its degree plus at most two accidentals.
     * A pitch the flat scale calls Db can come out as C# when the degree's letter is C. An entry
     * takes the flat scale's name when no such spelling matches the pitch.
     */
    public ArrayList<String> getChord(String root) {
        ArrayList<String> normalizedNotes = getNormalizedChordNotes(root);
        ArrayList<String> chord = new ArrayList<String>();


        String[] scale = ScaleGenerator.getNaturalScaleBasedOnNote( root);

        for(int i = 0; i< getScaleDegrees().length;i++){
            int scaleDegree = getScaleDegrees()[i];
            int iInNormalizedNotes = i;
            if(i>11){
                iInNormalizedNotes = i-12;
            }
            // Degrees above 7 fold back into the seven-entry scale: a ninth (9) becomes 2, so the
            // ninth is spelled from the same letter as the second.
            if(scaleDegree>7){
                scaleDegree-=7;
            }

            int scaleDegreeIndex = scaleDegree-1;

            String scaleNote = scale[scaleDegreeIndex];
            String normalizedNote = normalizedNotes.get(iInNormalizedNotes);
            // Each candidate spelling is normalized so it can be compared with the flat-list name
            // of the chord tone; the checks below try natural, one flat, one sharp, two flats,
            // then two sharps.
            String scaleNoteb = Note.normalizeNote( scaleNote +"b");
            String scaleNotebb = Note.normalizeNote(scaleNote +"bb");
            String scaleNoteoiol = Note.normalizeNote(scaleNote +"#");
            String scaleNoteoioiol = Note.normalizeNote(scaleNote +"##");

            // spell the chord note relative to the natural scale degree; the plain flat spelling
            // when no accidental fits (a Cb root's diminished seventh would need a triple flat)
            String resultAddition = null;
            if( scaleNote.equals(normalizedNote)){
                resultAddition = scaleNote;
            } else if( scaleNoteb.equals(normalizedNote)){
                resultAddition = scaleNote +"b";
            } else if( scaleNoteoiol.equals(normalizedNote)){
                resultAddition = scaleNote +"#";
            } else if(scaleNotebb.equals(normalizedNote)){
                resultAddition = scaleNote +"bb";
            } else if(scaleNoteoioiol.equals(normalizedNote)){
                resultAddition = scaleNote +"##";
            }
            chord.add(resultAddition == null ? normalizedNote : resultAddition);
        }
        return chord;
    }

    /**
     * Set only by the constructor; pattern holds semitones above the root, and scaleDegrees the
     * degree of the tone at the same index.
     */
    private String name;
    private String formatableString;
    private int[] pattern;
    private int[] scaleDegrees;

    public String getFormatableString() {
        return formatableString;
    }

    Chord(int[] pattern,int[] scaleDegrees, String name,String str){
        this.name = name;
        this.formatableString = str;
        this.pattern = pattern;
        this.scaleDegrees = scaleDegrees;
    }

    /**
     * Normalizes the root, finds its index in the flat chromatic list and adds each pattern
     * offset, wrapping past 11. For a root at index 9 and pattern 0,4,7 the positions are 9, 13 →
     * 1 and 16 → 4. The root must normalize to a name in that list, and the result is flat-list
     * names with no octave.
     */
    public ArrayList<String> getNormalizedChordNotes(String root){
        root = Note.normalizeNote(root);
        int startIndex = ChromaticScale.chromaticFlatScale.indexOf(root);

        ArrayList<String> chromaticList = new ArrayList<String>();
        for(int i = 0; i< pattern.length;i++){
            int pos = startIndex + pattern[i];
            while(pos>11){
                pos = pos-12;
            }

            chromaticList.add(ChromaticScale.chromaticFlatScale.get(pos));
        }
        return chromaticList;
    }

    public int[] getPattern() {
        return pattern;
    }

    public int[] getScaleDegrees(){
        return scaleDegrees;
    }

    @Override
    public String getShortUSEnglish() {
        return formatableString;
    }

    @Override
    public String getNameUSEnglish() {
        return name;
    }
    @Override
    public String toString() {
        return name;
    }
}
