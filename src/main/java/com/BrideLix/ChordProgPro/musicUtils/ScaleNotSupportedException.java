/*
 * Signals a key the sharp or flat check cannot place, with the key text as the message.
 */
package com.BrideLix.ChordProgPro.musicUtils;

public class ScaleNotSupportedException extends Exception {
    public ScaleNotSupportedException(String key){
        super(key);
    }
}
