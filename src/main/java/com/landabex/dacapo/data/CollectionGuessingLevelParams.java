package com.landabex.dacapo.data;

/**
 * Base class for levelParams of exercises derived from CollectionGuessingExcercises
 * @param <T>
 */
public abstract class CollectionGuessingLevelParams<T> extends LevelParam {
    /**
     * Takes types before structure; the interval subclass receives them the other way round and
     * swaps them.
     */
    public CollectionGuessingLevelParams(int levelNumber, IntervalType[] typesInLevel, T[] harmonicStructure) {
        this.typesInLevel = typesInLevel;
        this.levelNumber = levelNumber;
        this.harmonicStructure = harmonicStructure;
    }

    
    /**
     * Collection of values being compared or guessed in the level, e.g. intervals or chord structures.
     */
    private final T[] harmonicStructure;

    public T[] getHarmonicStructure() {
        return harmonicStructure;
    }

    /**
     * Defines the sub types of the intervals that might appear in a particular level. Intervals can be ascending descending or harmonic
     */

    public final IntervalType[] typesInLevel;


    /**
     * Ascending and harmonic add b to a, descending subtracts: a=60, b=4 gives 64 or 56.
     */
    public enum IntervalType{ASCENDING {
        @Override
        public int applyOperator(int a, int b) {
            return a + b;
        }
    },
        DESCENDING{
        @Override
        public int applyOperator(int a, int b) {
            return a - b;
        }
    },
        HARMONIC{
        @Override
        public int applyOperator(int a, int b) {
            return a + b;
        }
    };

    public abstract int applyOperator (int a, int b);

    }

    protected final int levelNumber;

    @Override
    public int getLevelNumber(){
        return levelNumber;
    }

    /**
     * Fixed at 50 exercises per level.
     */
    @Override
    public int getExerciseCount() {
        return 50;
    }

    /**
     * Each concrete level type supplies its own id.
     */
    public abstract String getGameId();
}
