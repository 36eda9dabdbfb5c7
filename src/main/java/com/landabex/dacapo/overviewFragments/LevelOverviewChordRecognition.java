/*
 * Lists the chord recognition levels, each with the player's best recorded result, using the
 * shared list screen from LevelOverviewFragment. getLevels asks ChordRecognitionFragment for level
 * parameters from 1 upward. getData pairs each level with its stat, ordered first by accuracy,
 * from the game-stats database and wraps both in an anonymous ILevelInfo. Selecting a row makes
 * the base class open ChordRecognitionFragment by its class name.
 */
package com.landabex.dacapo.overviewFragments;

import android.database.sqlite.SQLiteDatabase;

import com.landabex.dacapo.adapters.LevelAdapter;
import com.landabex.dacapo.chordExcercise.ChordRecognitionFragment;
import com.landabex.dacapo.chordExcercise.ChordRecognitionLevelParam;
import com.landabex.dacapo.data.ILevelInfo;
import com.landabex.dacapo.data.ILevelStat;
import com.landabex.dacapo.data.LevelPlayedStats;
import com.landabex.dacapo.database.GamestatsDbHelper;
import com.landabex.dacapo.intervalExercises.IntervalRecognitionFragment;
import com.landabex.dacapo.musicUtils.Chord;

import java.util.ArrayList;

public class LevelOverviewChordRecognition extends LevelOverviewFragment {
    @Override
    protected void modifyAdapter(LevelAdapter adapter) {
        super.modifyAdapter(adapter);
    }

    @Override
    public String getExerciseFragmentClass() {
        return ChordRecognitionFragment.class.getName();
    }

    /**
     * Stops at the first level number for which getParamsForLevel returns null, so levels must be
     * numbered from 1 without gaps. A gap hides every later level, and a null for level 1 yields
     * an empty list.
     */
    public ArrayList<ChordRecognitionLevelParam> getLevels() {
        ArrayList<ChordRecognitionLevelParam> result = new ArrayList<>();
        int levelNumber = 1;
        while (true) {
            ChordRecognitionLevelParam<Chord> level = ChordRecognitionFragment.getParamsForLevel(levelNumber);
            if (level == null) {
                return result;
            }
            result.add(level);
            levelNumber++;
        }
    }

    @Override
    protected ArrayList<ILevelInfo> getData() {
        ArrayList<ChordRecognitionLevelParam> levels = getLevels();
        ArrayList<ILevelInfo> infos = new ArrayList<>();
        GamestatsDbHelper dbHelper = GamestatsDbHelper.getInstance(getContext());
        // One database handle serves all the stat queries in the loop and is closed after the last
        // one.
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        for (int i = 0; i < levels.size(); i++) {
            final ChordRecognitionLevelParam param = levels.get(i);
            final ILevelStat stat = LevelPlayedStats.getStatOrderedByAccuracy(param.getGameId(), param.getLevelNumber(), database);

            // Stars are computed from the mistake count with the interval exercise's rule. A level
            // with no stat gets 0 stars and so reports as not passed.
            final int starCount = stat == null ? 0 : IntervalRecognitionFragment.calculateStarCount(stat.getMistakesCount());

            // The captured final values decide every getter. Every level reports as unlocked and
            // downloaded, with 50 exercises and 0 plays.
            ILevelInfo info = new ILevelInfo() {

                @Override
                public String getGameId() {
                    return param.getGameId();
                }

                @Override
                public int getLevelNumber() {
                    return param.getLevelNumber();
                }

                @Override
                public float getAccuracy() {
                    return stat == null ?  0f: stat.getAccuracy();
                }

                @Override
                public boolean isLevelPassed() {
                    return stat == null ? false : (starCount > 0);
                }

                @Override
                public void setIsLevelPassed(boolean value) {

                }

                @Override
                public int getBestTimeInMillis() {
                    return stat == null ? 0 : stat.getTimeSpentInLevel();
                }

                @Override
                public int getHighestCorrectCount() {
                    return stat == null ? 0 : stat.getCorrectAnswerCount();
                }

                @Override
                public int getNumberOfStars() {
                    return starCount;
                }

                // Each chord's short name serves as a format pattern with "C" as its argument, so
                // the chords are shown built on C. Chords are joined by ", ", then a comma and two
                // spaces set them apart from the joined typesInLevel. Two chords and one type give
                // the shape "X, Y,  T".
                @Override
                public String getInfo() {
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < param.getHarmonicStructure().length; j++) {
                        Chord n = (Chord) param.getHarmonicStructure()[j];
                        builder.append(String.format( n.getShortUSEnglish(), "C"));
                        if(j != param.getHarmonicStructure().length-1) {
                            builder.append(", ");
                        }
                    }

                    builder.append(",  ");
                    for (int j = 0; j < param.typesInLevel.length; j++) {
                        builder.append(param.typesInLevel[j].toString());
                        if(j != param.typesInLevel.length-1) {
                            builder.append(", ");
                        }
                    }
                    return builder.toString();
                }

                @Override
                public int getPlayedNumberOfTimes() {
                    return 0;
                }

                @Override
                public boolean getIsDownloaded() {
                    return true;
                }

                @Override
                public void setIsLevelLocked(boolean value) {

                }

                @Override
                public boolean isLevelLocked() {
                    return false;
                }

                @Override
                public int getExerciseCount() {
                    return 50;
                }
            };
            infos.add(info);
        }
        // The ILevelInfo objects are returned after this close; none of their getters uses the
        // database handle directly.
        database.close();
        return infos;
    }

    @Override
    protected String getHeaderText() {
        return "Chord recognition drills";
    }
}
