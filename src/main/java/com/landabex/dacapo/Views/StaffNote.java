/*
 * Holds one staff symbol: step letter, octave, accidental, duration type (barlines included), stem
 * direction and dotted flag. generate turns a SimpleNote, whose step string carries an accidental
 * suffix, into a StaffNote. equals compares only step and octave, so accidental, type, stem and
 * dot are ignored.
 */
package com.landabex.dacapo.Views;

import com.landabex.dacapo.musicUtils.SimpleNote;

public class StaffNote implements INote{

    private String step;
    private int octave;
    private Accidental accidental;
    private NoteType noteType;
    private StemDirection stemDirection;
    private boolean dotted;

    public enum StemDirection{
        UP,DOWN,NO_STEM
    }

    /**
     * Public so an existing note can be fully reinitialised; both constructors also delegate here.
     */
    public void setupBasicNote(String step, int octave,Accidental accidental, NoteType noteType, StemDirection stemDirection, boolean dotted){
        this.step = step;
        this.octave = octave;
        this.accidental = accidental;
        this.noteType = noteType;
        this.stemDirection = stemDirection;
        this.dotted = dotted;
    }

    public StaffNote(String step, int octave, Accidental accidental, NoteType noteType, StemDirection direct, boolean dotted) {
        setupBasicNote(step,octave,accidental,noteType, direct, dotted);
    }

    /**
     * Notes built without a direction get NO_STEM.
     */
    public StaffNote(String step, int octave, Accidental accidental, NoteType noteType,  boolean dotted) {
        setupBasicNote(step,octave,accidental,noteType, StemDirection.NO_STEM, dotted);
    }

    @Override
    public String getStep() {
        return step;
    }

    public Accidental getPitchModifier() {
        return accidental;
    }

    public NoteType getType() {
        return noteType;
    }

    @Override
    public int getOctave() {
        return octave;
    }

    public enum Accidental {
        NONE,SHARP,DOUBLE_SHARP,FLAT,DOUBLE_FLAT,NATURAL
    }
    public enum NoteType {
        WHOLE,HALF,QUARTER,EIGHT,SIXTHTEENTH,DOUBLE_BARLINE,BARLINE
    }

    public StemDirection getStemDirection() {
        return stemDirection;
    }


    @Override
    public boolean equals(Object object) {
        // The argument is cast without a type check, so passing anything other than a StaffNote
        // throws ClassCastException.
        StaffNote note = ((StaffNote) object);

        return note.getStep().toString().equals(this.step) && note.getOctave() == this.octave;
    }


    public static StaffNote generate(SimpleNote note, NoteType type, StemDirection stems) {
        String noteName = note.getStep();
        Accidental accidental = Accidental.NONE;
        // The first character is the letter, and the rest, lowercased, is the accidental; for
        // example "C#" gives C with SHARP and "Ebb" gives E with DOUBLE_FLAT. An empty step string
        // throws here.
        String step = noteName.substring(0,1);
        String accidentalString =  null;
        if (noteName.length() > 1){
            accidentalString= noteName.substring(1,noteName.length()).toLowerCase();
        }


        if (accidentalString != null){
            // Double forms are tested first because "##" also contains "#" and "bb" also contains
            // "b".
            if(accidentalString.contains("##")){
                accidental = Accidental.DOUBLE_SHARP;
            }else if (accidentalString.contains("bb")){
                accidental = Accidental.DOUBLE_FLAT;
            }else if (accidentalString.contains("#")){
                accidental = Accidental.SHARP;
            }else if (accidentalString.contains("b")){
                accidental = Accidental.FLAT;
            }
        }

        // Generated notes are never dotted.
        StaffNote staffNote = new StaffNote(step, note.getOctave(), accidental, type,stems,  false);
        return staffNote;
    }
}
