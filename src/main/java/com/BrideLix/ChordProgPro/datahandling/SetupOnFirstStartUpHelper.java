/*
 * Stores the given context and reads the PREF_IS_INIT setting through MySettings when constructed.
 */
package com.BrideLix.ChordProgPro.datahandling;

import android.content.Context;

import com.BrideLix.ChordProgPro.utils.MySettings;

public class SetupOnFirstStartUpHelper {
    Context context;
    public SetupOnFirstStartUpHelper(Context con) {
        this.context = con;
        Object initial=MySettings.getSetting("PREF_IS_INIT",con);
        if (initial!=null){
        }
    }
}
