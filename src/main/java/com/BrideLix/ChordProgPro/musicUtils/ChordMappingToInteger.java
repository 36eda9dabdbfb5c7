/*
 * Assigns fixed integer codes to chord scale degrees and their inversions. Root-position degrees
 * take 1 to 7, first inversions add 7 to the degree (8 to 14), and second inversions add 15 (16 to
 * 22).
 */
package com.BrideLix.ChordProgPro.musicUtils;

public class ChordMappingToInteger {
    public final static int TONIC = 1;
    public final static int SUPERTONIC = 2;
    public final static int MEDIANT = 3;
    public final static int SUBDOMINANT = 4;
    public final static int DOMINANT = 5;
    public final static int SUBMEDIANT = 6;
    public final static int LEADING = 7;
    //6-inversjoner
    public final static int TONIC6 = 8;
    public final static int SUPERTONIC6 = 9;
    public final static int MEDIANT6 = 10;
    public final static int SUBDOMINANT6 = 11;
    public final static int DOMINANT6 = 12;
    public final static int SUBMEDIANT6 = 13;
    public final static int LEADING6 = 14;
    //64-inversjoner
    public final static int TONIC64 = 16;
    public final static int SUPERTONIC64 = 17;
    public final static int MEDIANT64 = 18;
    public final static int SUBDOMINANT64 = 19;
    public final static int DOMINANT64 = 20;
    public final static int SUBMEDIANT64 = 21;
    public final static int LEADING64 = 22;

    /**
     * Lies outside all three degree ranges, so it cannot collide with any of those codes.
     */
    public final static int BIDOMINANT = 37;

}
