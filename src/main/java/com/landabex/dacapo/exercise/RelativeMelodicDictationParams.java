/*
 * Describes one level of a relative melodic dictation: the pool of relative notes a melody may
 * use, the mode, and how many notes each melody has. getParamForLevel turns a level number into
 * these settings. generateRandomMelody then picks a random tonic from a fixed A3 to G5 range and
 * fills a melody by drawing from the pool. getVisibleArray and getHighlightedNotes both read that
 * same pool list. getVisibleArray sorts it in place, so the order getHighlightedNotes returns
 * depends on whether getVisibleArray ran first.
 */
package com.landabex.dacapo.exercise;

import android.content.Context;

import com.landabex.dacapo.data.LevelParam;
import com.landabex.dacapo.melody.RelativeMelody;
import com.landabex.dacapo.musicUtils.RelativeNote;
import com.landabex.dacapo.musicUtils.Scale;
import com.landabex.dacapo.musicUtils.ScaleGenerator;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.utils.MathUtils;

import java.util.ArrayList;
import java.util.Collections;

public class RelativeMelodicDictationParams extends LevelParam {


    /**
     * Reuses the ID of RelativeMelodicDictation, so these settings and the exercise share one
     * identifier through getGameId.
     */
    public static final String ID = RelativeMelodicDictation.ID;

    /**
     * Reported by getExerciseCount for every level alike; it does not depend on the level number.
     */
    public static final int EXERCISE_COUNT = 50;

    /**
     * Candidate tonics, built per instance by ScaleGenerator.generateRange between A3 and G5;
     * generateRandomMelody draws one index from it for each melody.
     */
    private final ArrayList<SimpleNote> tonicRange;

    private final int levelNumber;
    private final Scale.Mode mode;
    /**
     * The pool melodies draw from. Duplicate entries are kept, and each one is one more index
     * getRandomArrayOfNotes can hit; in level 14's five-entry pool the note given by 1 fills two
     * of those indices.
     */
    private final ArrayList<RelativeNote> notesInLevel;
    private int melodyLength = 4;

    public RelativeMelodicDictationParams(int levelNumber, Scale.Mode mode, ArrayList<RelativeNote> notesInLevel, int melodyLength) {
        this.levelNumber = levelNumber;
        this.melodyLength = melodyLength;
        this.mode = mode;
        this.notesInLevel = notesInLevel;
        this.tonicRange = ScaleGenerator.generateRange(new SimpleNote("A", 3), new SimpleNote("G", 5));
    }

    /**
     * Draws melodyLength notes independently, each by a random index into notesInLevel, so a note
     * can repeat within one melody. The returned array holds the pool's own RelativeNote objects,
     * not copies.
     */
    public RelativeNote[] getRandomArrayOfNotes(){
        RelativeNote[] result = new RelativeNote[melodyLength];
        for (int i = 0; i < melodyLength; i++) {
            int random = MathUtils.getRandom(0, notesInLevel.size() - 1);
            result[i] = notesInLevel.get(random);
        }
        return result;
    }

    /**
     * Only the tonic and the note array change between calls; the mode stays the one fixed for the
     * level.
     */
    public RelativeMelody generateRandomMelody(Context context) {
        int indexTonic = MathUtils.getRandom(0, this.tonicRange.size() - 1);
        SimpleNote tonic = tonicRange.get(indexTonic);
        RelativeMelody melody = new RelativeMelody(mode, tonic, getRandomArrayOfNotes(), context);
        return melody;
    }

    @Override
    public String getGameId() {
        return ID;
    }

    @Override
    public int getLevelNumber() {
        return levelNumber;
    }

    public Scale.Mode getMode() {
        return mode;
    }

    /**
     * Maps a level number to its pool and melody length, and any level outside 1 to 59 matches no
     * case and returns null, so callers must check the result. melodyLength starts at 6 and
     * changes only where a case assigns 4, 8 or 10. For example, level 5 uses the pool {1, 3, 5}
     * with length 6, while level 1 uses the same pool with length 4.
     */
    public static RelativeMelodicDictationParams getParamForLevel(int level){
        int melodyLength = 6;

        //tzn nizej od toniki
        RelativeNote[] result = null;
        switch (level) {//intro
            case 1: result = RelativeNote.getArray(new int[]{1, 3, 5}); melodyLength = 4; break;
            case 2: result = RelativeNote.getArray(new int[]{1, 2, 3});  melodyLength = 4; break;
            case 3: result = RelativeNote.getArray(new int[]{1, 2, -7});  melodyLength = 4; break;
            case 4: result = RelativeNote.getArray(new int[]{1, 2, 3, -7, 1}); melodyLength = 4; break;

            case 5: result = RelativeNote.getArray(new int[]{1, 3, 5}); ; break;
            case 6: result = RelativeNote.getArray(new int[]{1, 2, 3}); ; break;
            case 7: result = RelativeNote.getArray(new int[]{1, 2, -7}); ; break;
            case 8: result = RelativeNote.getArray(new int[]{1, 4, 5, -7}); ; break;
            case 9: result = RelativeNote.getArray(new int[]{1, 2, 3, -7, 1}); ; break;

            case 10: result = RelativeNote.getArray(new int[]{1, 2, 3, 4, 5}); melodyLength = 4; break;
            case 11: result = RelativeNote.getArray(new int[]{1, 2, 3, 4, 5}); ; break;

            case 12: result = RelativeNote.getArray(new int[]{1,2,3,4,5, 7}); melodyLength = 4; break;
            case 13: result = RelativeNote.getArray(new int[]{1,2,3,4,5, 7});  ; break;


            case 14: result = RelativeNote.getArray(new int[]{-5, -6, -7, 1, 1}); melodyLength = 4; break;
            case 15: result = RelativeNote.getArray(new int[]{-5, -6, -7, 1, 1}); ; break;

            case 16: result = RelativeNote.getArray(new int[]{-5, -6, -7, 1, 1, 2, 3}); melodyLength = 4; break;
            case 17: result = RelativeNote.getArray(new int[]{-5, -6, -7, 1, 1, 2, 3});  ; break;

            case 18: result = RelativeNote.getArray(new int[]{-5, -6, -7, 1, 1, 2, 3, 4, 5}); ; break;

            case 19: result = RelativeNote.getArray(new int[]{
                    1, 5, 6
            }); melodyLength = 4; break;
            case 20: result = RelativeNote.getArray(new int[]{
                    1, 3, 5, 6
            }); melodyLength = 4; break;
            case 21: result = RelativeNote.getArray(new int[]{
                    1, 2, 3, 4, 5, 6, -7
            }); ; break;
            case 22: result = RelativeNote.getArray(new int[]{
                    1, 2, 3, 4, 5, 6, 7, 8
            }); ; break;
            case 23: result = RelativeNote.getArray(new int[]{
                    -5, -6, -7, 1, 5, 8
            }); ; break;
            case 24: result = RelativeNote.getArray(new int[]{
                    -5, -6, -7, 1, 1,1,1, 5,6, 7, 8
            }); ; break;

            //dlugie dyktanda
            case 25: result = RelativeNote.getArray(new int[]{
                    -5, -6, -7, 1, 1,1, 2, 3, 4, 5, 6, 7, 8
            }); melodyLength = 8; break;

            case 26: result = RelativeNote.getArray(new int[]{ 1, 2, 3, 8, 9, 10,}); melodyLength = 8; break; //dyktando prolonguje schema
            case 27: result = RelativeNote.getArray(new int[]{-7, 1, 2, 3, 4, 5, 8, 9, 10}); melodyLength = 8; break; //dyktando prolonguje schema
            case 28: result = RelativeNote.getArray(new int[]{-7, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}); melodyLength = 8; break; //dyktando prolonguje schema

            //dlugie dyktanda tematu
            case 29: result = RelativeNote.getArray(new int[]{-5, 6, 1, 3, 5, 6}); melodyLength = 10; break; //dyktando prolonguje schema


            // Levels 30 to 59 repeat the pools and lengths of levels 1 to 29, with one level
            // added. Levels 30 to 32 match 1 to 3, level 33 is new, and from 34 on each level
            // matches the one 30 below it, so 59 matches 29.
            case 30: result = RelativeNote.getArray(new int[]{1, 3, 5}); melodyLength = 4; break;
            case 31: result = RelativeNote.getArray(new int[]{1, 2, 3}); melodyLength = 4; break;
            case 32: result = RelativeNote.getArray(new int[]{1, 2, -7}); melodyLength = 4; break;
            case 33: result = RelativeNote.getArray(new int[]{1, 2, 3, 4}); melodyLength = 4; break;
            case 34: result = RelativeNote.getArray(new int[]{1, 2, 3, -7, 1}); melodyLength = 4; break;

            case 35: result = RelativeNote.getArray(new int[]{1, 3, 5}); ; break;
            case 36: result = RelativeNote.getArray(new int[]{1, 2, 3}); ; break;
            case 37: result = RelativeNote.getArray(new int[]{1, 2, -7}); ; break;
            case 38: result = RelativeNote.getArray(new int[]{1, 4, 5, -7}); ; break;
            case 39: result = RelativeNote.getArray(new int[]{1, 2, 3, -7, 1}); ; break;

            case 40: result = RelativeNote.getArray(new int[]{1, 2, 3, 4, 5}); melodyLength = 4; break;
            case 41: result = RelativeNote.getArray(new int[]{1, 2, 3, 4, 5}); ; break;

            case 42: result = RelativeNote.getArray(new int[]{1,2,3,4,5, 7}); melodyLength = 4; break;
            case 43: result = RelativeNote.getArray(new int[]{1,2,3,4,5, 7});  ; break;


            case 44: result = RelativeNote.getArray(new int[]{-5, -6, -7, 1, 1}); melodyLength = 4; break;
            case 45: result = RelativeNote.getArray(new int[]{-5, -6, -7, 1, 1}); ; break;

            case 46: result = RelativeNote.getArray(new int[]{-5, -6, -7, 1, 1, 2, 3}); melodyLength = 4; break;
            case 47: result = RelativeNote.getArray(new int[]{-5, -6, -7, 1, 1, 2, 3});  ; break;

            case 48: result = RelativeNote.getArray(new int[]{-5, -6, -7, 1, 1, 2, 3, 4, 5}); ; break;

            case 49: result = RelativeNote.getArray(new int[]{
                    1, 5, 6
            }); melodyLength = 4; break;
            case 50: result = RelativeNote.getArray(new int[]{
                    1, 3, 5, 6
            }); melodyLength = 4; break;
            case 51: result = RelativeNote.getArray(new int[]{
                    1, 2, 3, 4, 5, 6, -7
            }); ; break;
            case 52: result = RelativeNote.getArray(new int[]{
                    1, 2, 3, 4, 5, 6, 7, 8
            }); ; break;
            case 53: result = RelativeNote.getArray(new int[]{
                    -5, -6, -7, 1, 5, 8
            }); ; break;
            case 54: result = RelativeNote.getArray(new int[]{
                    -5, -6, -7, 1, 1,1,1, 5,6, 7, 8
            }); ; break;

            //dlugie dyktanda
            case 55: result = RelativeNote.getArray(new int[]{
                    -5, -6, -7, 1, 1,1, 2, 3, 4, 5, 6, 7, 8
            }); melodyLength = 8; break;

            case 56: result = RelativeNote.getArray(new int[]{ 1, 2, 3, 8, 9, 10,}); melodyLength = 8; break; //dyktando prolonguje schema
            case 57: result = RelativeNote.getArray(new int[]{-7, 1, 2, 3, 4, 5, 8, 9, 10}); melodyLength = 8; break; //dyktando prolonguje schema
            case 58: result = RelativeNote.getArray(new int[]{-7, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}); melodyLength = 8; break; //dyktando prolonguje schema

            //dlugie dyktanda tematu
            case 59: result = RelativeNote.getArray(new int[]{-5, 6, 1, 3, 5, 6}); melodyLength = 10; break; //dyktando prolonguje schema


        }



        // Only a level with no matching case leaves result null, and returning here keeps the mode
        // and list steps from running on it.
        if(result == null) return null;

        // Levels 0 to 29 get major and every level above 29 gets minor; the major default would
        // cover negative levels, but those already returned null above.
        Scale.Mode mode = Scale.Mode.MAJOR;
        if(level >= 0 && level <= 29){
            mode = Scale.Mode.MAJOR;
        }
        else if(level > 29){
            mode = Scale.Mode.MINOR;
        }




        // Copies the array into a new ArrayList so the instance holds a resizable list that
        // getVisibleArray can sort in place.
        ArrayList<RelativeNote> notesInLevel = new ArrayList<>();
        for (int i = 0; i < result.length; i++) {
            RelativeNote relativeNote = result[i];
            notesInLevel.add(relativeNote);
        }
        return new RelativeMelodicDictationParams(level, mode, notesInLevel, melodyLength);
    }

    public int getMelodyLength() {
        return melodyLength;
    }

    /**
     * Sorts notesInLevel in place by RelativeNote's ordering, which also reorders the pool for
     * later draws and for getHighlightedNotes. The lowest note starts the span. The highest note
     * ends it, except that an end step below 7 is raised to step 7 in the same relative octave.
     */
    public ArrayList<RelativeNote> getVisibleArray(){
        Collections.sort(notesInLevel);
        RelativeNote firstNote = notesInLevel.get(0);

        RelativeNote lastNote = notesInLevel.get(notesInLevel.size() - 1);
        if(lastNote.getStep() < 7){
            lastNote = new RelativeNote(7, lastNote.getRelativeOctave());
        }
        return getVisibleArray(firstNote, lastNote);
    }

    /**
     * Walks upward one step at a time from firstNote, wrapping from step 7 to step 1 of the next
     * relative octave, and stops after adding the note that matches lastNote in both step and
     * octave. The first note is added before the loop, and the match is checked only after each
     * step. For example, a first note of step 5 in octave -1 and a last note of step 7 in octave 0
     * give steps 5, 6, 7 of octave -1, then 1 to 7 of octave 0: ten notes.
     */
    private ArrayList<RelativeNote> getVisibleArray(RelativeNote firstNote, RelativeNote lastNote) {

        ArrayList<RelativeNote> result = new ArrayList<>();
        int firstNoteStep = firstNote.getStep();
        int firstNoteOctave =  firstNote.getRelativeOctave();
        int lastNoteStep = lastNote.getStep();
        int lastNoteOctave = lastNote.getRelativeOctave();

        result.add(new RelativeNote(firstNoteStep, firstNoteOctave));
        boolean hasEnded = false;
        while(!hasEnded) {
            if(firstNoteStep == 7){
                firstNoteOctave = firstNoteOctave + 1;
                firstNoteStep = 1;
            }
            else{
                firstNoteStep++;
            }
            result.add(new RelativeNote(firstNoteStep, firstNoteOctave));
            if(firstNoteStep == lastNoteStep && firstNoteOctave == lastNoteOctave){
                hasEnded = true;
            }
        }

        return result;

    }


    /**
     * Returns each distinct pool note once, in the pool's current order, using indexOf and thus
     * RelativeNote's equals, so entries that compare equal collapse into the first one.
     */
    public ArrayList<RelativeNote> getHighlightedNotes() {
        ArrayList<RelativeNote> result = new ArrayList<>();
        for (RelativeNote note : notesInLevel) {
            if(result.indexOf(note) == -1){
                result.add(note);
            }
        }
        return result;
    }

    @Override
    public int getExerciseCount() {
        return EXERCISE_COUNT;
    }
}
