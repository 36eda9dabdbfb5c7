/*
 * Contract that every level definition fills in: its number, how many exercises it holds, and its
 * game id.
 */
package com.landabex.dacapo.data;

public abstract class LevelParam {
    public abstract int getLevelNumber();
    public abstract int getExerciseCount();
    public abstract String getGameId();
}
