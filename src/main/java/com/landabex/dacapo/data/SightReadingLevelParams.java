/*
 * Level definition for sight reading: a note range from a start note to a stop note on a G or F
 * clef, with a fixed count of 50 exercises and a constant game id.
 */
package com.landabex.dacapo.data;

import com.landabex.dacapo.musicUtils.SimpleNote;

public class SightReadingLevelParams extends LevelParam {
    private static final String ID = "SightReadingLevel";
    private final SimpleNote startNote;
    private final SimpleNote  stopNote;
    private final int levelNumber;

    @Override
    public int getLevelNumber() {
        return levelNumber;
    }

    private final Clef clef;

    /**
     * Arguments are stored as given, with no range or null checks, so callers must pass the start
     * note and stop note in the intended order.
     */
    public SightReadingLevelParams(int levelNumber, SimpleNote startNote, SimpleNote stopNote, Clef clef) {
        this.startNote = startNote;
        this.stopNote = stopNote;
        this.levelNumber = levelNumber;
        this.clef = clef;
    }

    public enum Clef {
        G,
        F
    }

    public SimpleNote getStartNote() {
        return startNote;
    }

    public SimpleNote getStopNote() {
        return stopNote;
    }


    public Clef getClef() {
        return clef;
    }

    @Override
    public int getExerciseCount() {
        return 50;
    }

    @Override
    public String getGameId() {
        return ID;
    }
}
