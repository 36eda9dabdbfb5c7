/*
 * Declares an empty Tone class with no fields or methods.
 */
package com.BrideLix.ChordProgPro.musicUtils;

public class Tone {
}
