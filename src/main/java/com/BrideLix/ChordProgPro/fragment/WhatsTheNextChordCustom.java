/*
 * Subclasses FragmentWhatsTheNextChord without adding anything; all of its behaviour is inherited.
 */
package com.BrideLix.ChordProgPro.fragment;

public class WhatsTheNextChordCustom extends FragmentWhatsTheNextChord {
    public WhatsTheNextChordCustom() {
    }

}
