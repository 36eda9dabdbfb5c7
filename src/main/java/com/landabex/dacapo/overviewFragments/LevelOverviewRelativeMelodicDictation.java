/*
 * Builds the level list for the relative melodic dictation overview, one entry per level defined
 * by RelativeMelodicDictationParams. For each level, getData reads that level's best recorded
 * result from the game statistics database. It wraps the level's parameters and that result in an
 * ILevelInfo the overview fragment displays. Selecting an entry opens the fragment class named by
 * getExerciseFragmentClass. Levels with no recorded result report zero accuracy, time, stars and
 * correct answers.
 */
package com.landabex.dacapo.overviewFragments;

import android.database.sqlite.SQLiteDatabase;

import com.landabex.dacapo.data.ILevelInfo;
import com.landabex.dacapo.data.ILevelStat;
import com.landabex.dacapo.data.LevelPlayedStats;
import com.landabex.dacapo.database.GamestatsDbHelper;
import com.landabex.dacapo.exercise.RelativeMelodicDictation;
import com.landabex.dacapo.exercise.RelativeMelodicDictationParams;

import java.util.ArrayList;

public class LevelOverviewRelativeMelodicDictation extends LevelOverviewFragment {
    /**
     * Levels are numbered from 1 and read in order, so a level number with no parameters ends the
     * list: if level 3 has none, levels 4 and up are never listed.
     */
    @Override
    protected ArrayList<ILevelInfo> getData() {
        ArrayList<ILevelInfo> infos = new ArrayList<>();
        SQLiteDatabase db = GamestatsDbHelper.getInstance(getContext()).getWritableDatabase();
        for (int level = 1; RelativeMelodicDictationParams.getParamForLevel(level) != null; level++) {
                    final RelativeMelodicDictationParams param = RelativeMelodicDictationParams.getParamForLevel(level);
                    // The stat is null when the level has no recorded result, and every getter
                    // below falls back to zero or false in that case.
                    final ILevelStat stat = LevelPlayedStats.getStatOrderedByAccuracy(param.getGameId(), param.getLevelNumber(), db);
                    infos.add(new ILevelInfo() {
                        // The star rating is worked out once, when the entry is built, from the
                        // best result's mistake count; getNumberOfStars and isLevelPassed both
                        // reuse it.
                        final int starCount = stat == null ? 0 : RelativeMelodicDictation.calculateStarRating(stat.getMistakesCount());

                        @Override
                        public String getGameId() {
                            return RelativeMelodicDictationParams.ID;
                        }

                        @Override
                        public float getAccuracy() {
                            if (stat == null)
                                return 0;
                            return stat.getAccuracy();
                        }

                        @Override
                        public String getInfo() {
                            // Produces text such as "Melody length: 4    Mode : " followed by the
                            // mode's toString value.
                            String s = "Melody length: " + param.getMelodyLength();
                            s += "    Mode : " + param.getMode().toString();
                            return s;
                        }

                        @Override
                        public int getBestTimeInMillis() {
                            return stat == null ? 0 : stat.getTimeSpentInLevel();
                        }

                        @Override
                        public int getNumberOfStars() {
                            return starCount;
                        }

                        @Override
                        public int getExerciseCount() {
                            return param.getExerciseCount();
                        }

                        @Override
                        public int getHighestCorrectCount() {
                            return stat == null ? 0 : stat.getCorrectAnswerCount();
                        }

                        @Override
                        public int getLevelNumber() {
                            return param.getLevelNumber();
                        }

                        @Override
                        public int getPlayedNumberOfTimes() {
                            // The play count is not read from the statistics, so every entry
                            // reports zero.
                            return 0;
                        }

                        @Override
                        public boolean isLevelPassed() {
                            // A level counts as passed once its best result earns at least one
                            // star.
                            return stat == null ? false : starCount > 0;
                        }

                        @Override
                        public void setIsLevelPassed(boolean levelPassed) {

                        }

                        @Override
                        public boolean isLevelLocked() {
                            return false;
                        }

                        @Override
                        public void setIsLevelLocked(boolean locked) {

                        }

                        @Override
                        public boolean getIsDownloaded() {
                            return true;
                        }
                    });
                }
            // The database is closed only after every level's stat has been read, since each query
            // in the loop uses this same handle.
            db.close();
        return infos;
    }

    /**
     * The overview uses this class name to open the exercise when a level is chosen.
     */
    @Override
    public String getExerciseFragmentClass() {
        return RelativeMelodicDictation.class.getName();
    }

    @Override
    protected String getHeaderText() {
        return "Relative melodic dictation";
    }
}
