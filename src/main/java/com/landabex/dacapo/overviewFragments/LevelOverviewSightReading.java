/*
 * Lists sight-reading levels in the overview and opens SightReadingLevelActivity for the chosen
 * level. getLevels asks that activity for each level's parameters. getData pairs each level's
 * parameters with its best recorded result from the statistics database to build an ILevelInfo.
 * Star counts and the passed flag come from SightReadingLevelActivity.getStarCount applied to the
 * mistake count. Selection is handled here by starting the activity directly, and
 * getExerciseFragmentClass returns null.
 */
package com.landabex.dacapo.overviewFragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.landabex.dacapo.Activity.SightReadingLevelActivity;
import com.landabex.dacapo.data.ILevelInfo;
import com.landabex.dacapo.data.ILevelStat;
import com.landabex.dacapo.data.LevelPlayedStats;
import com.landabex.dacapo.data.SightReadingLevelParams;
import com.landabex.dacapo.database.GamestatsDbHelper;

import java.util.ArrayList;

public class LevelOverviewSightReading extends LevelOverviewFragment {
    /**
     * Passes the level number under the key "LEVEL_NUMBER_BUNDLE_KEY", which the activity reads to
     * set up the same level.
     */
    @Override
    public void onItemSelected(ILevelInfo selectedLevelInfo) {
        Intent intent = new Intent(getContext(), SightReadingLevelActivity.class);
        intent.putExtra("LEVEL_NUMBER_BUNDLE_KEY", selectedLevelInfo.getLevelNumber());
        startActivity(intent);
    }

    /**
     * Collects levels 1, 2, 3 and so on until setupValuesForCurrentLevel returns null, so the
     * first missing level number ends the list.
     */
    public ArrayList<SightReadingLevelParams> getLevels() {
        ArrayList<SightReadingLevelParams> params = new ArrayList<>();
        int i = 1;
        while (true) {
            SightReadingLevelParams param = SightReadingLevelActivity.setupValuesForCurrentLevel(i);
            if (param == null) {
                break;
            }
            params.add(param);
            i++;
        }
        return params;
    }

    /**
     * For a level never played, the stat is null and the entry shows zero accuracy, time, stars
     * and correct answers.
     */
    @Override
    protected ArrayList<ILevelInfo> getData() {
        ArrayList<SightReadingLevelParams> params = getLevels();
        ArrayList<ILevelInfo> infos = new ArrayList<>();
        SQLiteDatabase db = GamestatsDbHelper.getInstance(getContext()).getWritableDatabase();
        for (int i = 0; i < params.size(); i++) {
            final SightReadingLevelParams param = params.get(i);
            final ILevelStat stat = LevelPlayedStats.getStatOrderedByAccuracy(param.getGameId(), param.getLevelNumber(), db);
            infos.add(new ILevelInfo() {
                @Override
                public String getInfo() {
                    // Example output: the clef, then "-clef", a run of spaces, and the start and
                    // stop notes joined by " - ".
                    return param.getClef() + "-clef            " + param.getStartNote().toString() + " - " + param.getStopNote().toString();
                }

                @Override
                public float getAccuracy() {
                    if (stat == null)
                        return 0;
                    return stat.getAccuracy();
                }

                @Override
                public String getGameId() {
                    return param.getGameId();
                }

                @Override
                public int getBestTimeInMillis() {
                    return stat == null ? 0 : stat.getTimeSpentInLevel();
                }

                @Override
                public int getNumberOfStars() {
                    // Unlike a cached rating, the star count is recomputed from the mistake count
                    // on each call.
                    return stat == null ? 0 :SightReadingLevelActivity.getStarCount(stat.getMistakesCount());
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
                    return 0;
                }

                @Override
                public boolean isLevelPassed() {
                    // Passed means the best result earns more than zero stars, using the same
                    // rating as getNumberOfStars.
                    return stat == null ? false : SightReadingLevelActivity.getStarCount(stat.getMistakesCount()) > 0;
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
                public int getExerciseCount() {
                    // Every level reports a fixed exercise count of 100, independent of its
                    // parameters.
                    return 100;
                }

                @Override
                public boolean getIsDownloaded() {
                    return true;
                }
            });
        }
        return infos;
    }

    /**
     * Returns null because levels are opened through onItemSelected above rather than through an
     * exercise fragment.
     */
    @Override
    public String getExerciseFragmentClass() {
        return null;
    }

    @Override
    protected String getHeaderText() {
        return "Sight reading drills!";
    }
}
