/*
 * Converts a tempo in beats per minute to a beat length in milliseconds and back.
 */
package com.landabex.dacapo.musicUtils;

public class RhythmUtils {
    public static int bpmToMillis(int bpm) {
        return (int) Math.floor((60*1000) / bpm);
    }

    public static int millisToBpm(float millis) {
        return (int) Math.floor(((float)1000 / millis) * (float)60);
    }
}
