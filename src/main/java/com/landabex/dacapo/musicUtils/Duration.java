/*
 * Models a note value as one of six types, each a count of divisions in which a quarter is 32,
 * plus a tuplet marker and a divisions-per-quarter setting. Milliseconds come from the type and
 * the tempo alone; the tuplet marker and the per-quarter setting take part only in equality and
 * hashing.
 */
package com.landabex.dacapo.musicUtils;

public class Duration{
    public enum TimeModification{none, triplet, quintuplet,sextuplet};

    public enum DurationType{
        whole(128),half(64),quarter(32),eight(16),sixteenth(8),thirtysecond(4);

        private int divisions;
        DurationType(int divisions){
            this.divisions = divisions;
        }

        /**
         * Get millis using bpm.
         * @param bpm tempo
         * @return millis of requested duration
         */
        public long getMillis(int bpm){

            // Despite the name, this is the length of one division, kept unrounded. At 120 bpm, 60000
            // / 120 / 32 = 15.625, so a quarter lasts 15.625 * 32 = 500 ms.
            // bpm must be above zero.
            double millisForQuarter = 60000.0/bpm / 32;

            double divisionMillis =  millisForQuarter;
            // Rounding happens once, after scaling: at 120 bpm a thirty-second is 15.625 * 4 =
            // 62.5, rounded to 63 ms, and an eighth is 250 ms.
            return Math.round(divisionMillis*divisions);
        }
    }
    private DurationType duration;
    private int divisionsPerQuarterNote =8;
    private TimeModification timeModification = TimeModification.none;

    /**
     * The only public constructor, and init is private, so every instance built outside this class
     * has no time modification and 8 divisions per quarter.
     */
    public Duration(DurationType duration){
        init(duration,TimeModification.none,divisionsPerQuarterNote);
    }

    private void init(DurationType duration, TimeModification timeModification,int divisionsPerQuarterNote){
        this.duration = duration;
        this.timeModification = timeModification;
        this.divisionsPerQuarterNote = divisionsPerQuarterNote;
    }

    public int getDivisionsPerQuarterNote() {
        return divisionsPerQuarterNote;
    }

    public DurationType getDurationType() {
        return duration;
    }

    public TimeModification getTimeModification() {
        return timeModification;
    }

    public long getMillis(int bpm){
        return duration.getMillis(bpm);
    }

    @Override
    public boolean equals(Object obj) {
        // obj is cast without a type check, so equals expects another Duration; it compares the
        // same three fields that hashCode combines.
        if(!getDurationType().equals(((Duration)obj).getDurationType())){
            return false;
        }

        if(!getTimeModification().equals(((Duration)obj).getTimeModification())){
            return false;
        }

        return getDivisionsPerQuarterNote() == ((Duration)obj).getDivisionsPerQuarterNote();
    }

    @Override
    public int hashCode() {
        int result = getDurationType().hashCode();
        result = 31 * result + getTimeModification().hashCode();
        result = 31 * result + getDivisionsPerQuarterNote();
        return result;
    }
}
