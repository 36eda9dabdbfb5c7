/*
 * A SimpleNote that also carries a Duration, a quarter note unless one is passed in; equality
 * ignores the duration.
 */
package com.landabex.dacapo.musicUtils;

public class SimpleDurationNote extends SimpleNote {
    private Duration duration;

    public SimpleDurationNote(String step, int octave) {
        super(step, octave);
        setDuration(new Duration(Duration.DurationType.quarter));
    }

    public SimpleDurationNote(String step, int octave, Duration duration) {
        super(step, octave);
        setDuration(duration);
    }
    public void setDuration(Duration duration) {this.duration = duration;};

    /**
     * The cast throws ClassCastException for a plain SimpleNote or any other type. Once step and
     * octave match, super.equals checks them again.
     */
    @Override
    public boolean equals(Object obj) {
        SimpleDurationNote that = (SimpleDurationNote) obj;
        if (!that.getStep().equals(this.getStep())) return false;
        if (that.getOctave() != this.getOctave()) return false;

        return super.equals(obj);
    }

    public Duration getDuration() {return this.duration;}
}
