/*
 * Supplies an overview with the header "Cluster reproduction" and a single placeholder level.
 * getData returns one ILevelInfo whose level number is 1 and whose other values are null, zero or
 * false. Selection is passed straight to the base fragment's handling. No exercise fragment class
 * is named.
 */
package com.landabex.dacapo.overviewFragments;

import com.landabex.dacapo.data.ILevelInfo;

import java.util.ArrayList;

public class LevelOverviewTemplateDeleteME extends LevelOverviewFragment {
    /**
     * The list always holds exactly one entry, regardless of any stored statistics.
     */
    @Override
    protected ArrayList<ILevelInfo> getData() {
        ArrayList<ILevelInfo> infos = new ArrayList<>();
                infos.add(new ILevelInfo() {
                    @Override
                    public String getInfo() {
                        return null;
                    }

                    @Override
                    public float getAccuracy() {
                        return 0;
                    }

                    @Override
                    public String getGameId() {
                        return null;
                    }

                    @Override
                    public int getBestTimeInMillis() {
                        return 0;
                    }

                    @Override
                    public int getNumberOfStars() {
                        return 0;
                    }

                    @Override
                    public int getHighestCorrectCount() {
                        return 0;
                    }

                    @Override
                    public int getLevelNumber() {
                        // The only non-default value: the placeholder reports itself as level 1.
                        return 1;
                    }

                    @Override
                    public int getPlayedNumberOfTimes() {
                        return 0;
                    }

                    @Override
                    public boolean isLevelPassed() {
                        return false;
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
                        return 0;
                    }

                    // The entry reports itself as not downloaded, unlike the other overviews,
                    // which return true here.
                    @Override
                    public boolean getIsDownloaded() {
                        return false;
                    }
                });
        return infos;
    }

    /**
     * Defers entirely to the base fragment's selection behaviour.
     */
    @Override
    public void onItemSelected(ILevelInfo selectedLevelInfo) {
        super.onItemSelected(selectedLevelInfo);
    }

    @Override
    public String getExerciseFragmentClass() {
        return null;
    }

    @Override
    protected String getHeaderText() {
        return "Cluster reproduction";
    }
}
