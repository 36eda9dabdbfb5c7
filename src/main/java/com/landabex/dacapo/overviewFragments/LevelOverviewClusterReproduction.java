/*
 * Lists the cluster reproduction levels with the best recorded result for each, as the other
 * LevelOverviewFragment subclasses do. getData walks ClusterReproduction's level parameters from 1
 * until none is returned and reads each level's best stat from the game-stats database. It wraps
 * parameters, stat and star count in an anonymous ILevelInfo. A tap uses the base behaviour, which
 * launches ClusterReproduction by class name.
 */
package com.landabex.dacapo.overviewFragments;

import android.database.sqlite.SQLiteDatabase;

import com.landabex.dacapo.ClusterReproduction;
import com.landabex.dacapo.data.ILevelInfo;
import com.landabex.dacapo.data.ILevelStat;
import com.landabex.dacapo.data.LevelPlayedStats;
import com.landabex.dacapo.database.GamestatsDbHelper;
import com.landabex.dacapo.exercise.ClusterExerciseParam;

import java.util.ArrayList;
import java.util.Locale;

public class LevelOverviewClusterReproduction extends LevelOverviewFragment {
    @Override
    protected ArrayList<ILevelInfo> getData() {
        ArrayList<ILevelInfo> levels = new ArrayList<>();

        GamestatsDbHelper dbHelper = GamestatsDbHelper.getInstance(getContext());
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        int levelNumber = 1;
        // getParamForLevel is called twice per level, once to test for the end and once to keep
        // the result. The loop stops at the first level number that has no parameters.
        while (ClusterReproduction.getParamForLevel(levelNumber) != null) {
            final ClusterExerciseParam param  = ClusterReproduction.getParamForLevel(levelNumber);
            final ILevelStat stat = LevelPlayedStats.getStatOrderedByAccuracy(param.getGameId(), param.getLevelNumber(), database);
            // The star rating comes from ClusterReproduction's own mistake-based rule; no stat
            // means 0 stars and not passed.
            final int starCount = stat == null ? 0 : ClusterReproduction.calculateStarRating(stat.getMistakesCount());

            ILevelInfo info = new ILevelInfo() {
                @Override
                public String getGameId() {
                    // Reports the fixed ClusterExerciseParam.ID, while the stat lookup above uses
                    // the per-level param's game id.
                    return ClusterExerciseParam.ID;
                }

                @Override
                public int getLevelNumber() {
                    return param.getLevelNumber();
                }

                @Override
                public float getAccuracy() {
                    return stat == null ? 0f : stat.getAccuracy();
                }

                @Override
                public boolean isLevelPassed() {
                    return stat == null ? false : starCount > 0;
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

                @Override
                public String getInfo() {
                    // A level with four notes reads "Note count: 4".
                    return String.format(Locale.US, "Note count: %s", param.getNoteCount() );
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
                public boolean isLevelLocked() {
                    return false;
                }

                @Override
                public void setIsLevelLocked(boolean value) {

                }

                @Override
                public int getExerciseCount() {
                    // Unlike the chord and interval lists, the exercise count here comes from the
                    // level's own parameters.
                    return param.getExerciseCount();
                }
            };
            levels.add(info);
            levelNumber++;
        }
        database.close();
        return levels;
    }

    /**
     * Static, so the exercise class name is available without an instance;
     * getExerciseFragmentClass delegates to it.
     */
    public static String getFragmentClassName(){
        return ClusterReproduction.class.getName();
    }

    @Override
    public String getExerciseFragmentClass() {
        return getFragmentClassName();
    }

    @Override
    public void onItemSelected(ILevelInfo item) {
        super.onItemSelected(item);
    }

    @Override
    protected String getHeaderText() {
        return "Cluster reproduction";
    }
}
