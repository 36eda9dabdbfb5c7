package com.BrideLix.ChordProgPro.datahandling;

import android.app.Activity;
import android.util.Log;

import com.BrideLix.ChordProgPro.ChordQualityAudioClipInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clip list for the chord quality game, read from the "audioClips" array of
 * chord_quality_game_data.json, the asset whose "levels" array JsonLevelInfoChordQualityDataLoader
 * reads:
 *
 * {"audioClips": [{"id": 1, "chord": "cm7", "filename": "cm7 - 1.mp3", "version": 1,
 *                  "instrumentation": "piano", "quality": "minor 7"}, ...],
 *  "levels": [...]}
 */
public class JsonChordQualityDataLoader extends JSONInserter {
    private static String filename = "chord_quality_game_data.json";

    public JsonChordQualityDataLoader(Activity activity) {
        super(activity, filename);
    }

    /**
     * Parses the clip list anew on each call, in file order.
     */
    public ArrayList<ChordQualityAudioClipInfo> getListOfChordAudioInfo() {
        ArrayList<ChordQualityAudioClipInfo> audioInfos = new ArrayList<>();
        try {
            JSONArray clipArray = object.getJSONArray("audioClips");
            for (int i = 0; i < clipArray.length(); i++) {
                JSONObject clipObj = (JSONObject) clipArray.get(i);
                audioInfos.add(new ChordQualityAudioClipInfo(clipObj.getString("chord"), clipObj.getString("filename"),
                        clipObj.getInt("version"), clipObj.getString("instrumentation"),
                        clipObj.getString("quality"), clipObj.getInt("id")));
            }
        } catch (JSONException e) {
            Log.d("Exception", e.toString());
        }
        return audioInfos;
    }
}
