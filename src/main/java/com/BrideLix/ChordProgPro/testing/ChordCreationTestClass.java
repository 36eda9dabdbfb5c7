/*
 * Loads chord quality data through JsonChordQualityDataLoader at construction and logs each
 * entry's chord string, type, base note and notes under the tag ChordTest.
 */
package com.BrideLix.ChordProgPro.testing;

import android.app.Activity;

import com.BrideLix.ChordProgPro.ChordQualityAudioClipInfo;
import com.BrideLix.ChordProgPro.datahandling.JsonChordQualityDataLoader;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.HashMap;

public class ChordCreationTestClass {

    Activity activity;

    public ChordCreationTestClass(Activity activity){
        this.activity = activity;
        JsonChordQualityDataLoader loader = new JsonChordQualityDataLoader(this.activity);

        for (ChordQualityAudioClipInfo audioInfo : loader.getListOfChordAudioInfo()){
            Chord c = audioInfo.getChord();
            // A fresh map per chord keeps one chord's fields out of the next log, and HashMap
            // iteration order means the fields may not be logged in insertion order.
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("ChordString",c.getChordString());
            map.put("type",c.chordType.toString());
            map.put("Basenote", c.getBaseNote());
            map.put("Notes ", c.getNotesInChord().toString());
            MyUtils.logPrettyPring("ChordTest",map);


        }
    }
}
