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
 * chord_quality_game_data.json, the same asset that holds the "levels" array:
 *
 * {"audioClips": [{"id": 1, "chord": "cm7", "filename": "cm7 - 1.mp3", "version": 1,
 *                  "instrumentation": "piano", "quality": "m7"}, ...],
 *  "levels": [...]}
 *
 * "chord" and "filename" are required; an entry without them is skipped. "version" defaults to 1,
 * "instrumentation" and "quality" to "", and "id" to the entry's index in the array.
 */
public class JsonChordQualityDataLoader extends JSONInserter {
    private static String filename = "chord_quality_game_data.json";

    public JsonChordQualityDataLoader(Activity activity) {
        super(activity, filename);
    }

    /**
     * Parses the clip list anew on each call, in file order. Returns an empty list when the asset
     * or its "audioClips" array is missing.
     */
    public ArrayList<ChordQualityAudioClipInfo> getListOfChordAudioInfo() {
        ArrayList<ChordQualityAudioClipInfo> audioInfos = new ArrayList<>();
        if (object == null) {
            return audioInfos;
        }
        JSONArray clipArray = object.optJSONArray("audioClips");
        if (clipArray == null) {
            return audioInfos;
        }
        for (int i = 0; i < clipArray.length(); i++) {
            try {
                JSONObject clipObj = clipArray.getJSONObject(i);
                String chordStr = clipObj.getString("chord");
                String clipFilename = clipObj.getString("filename");
                int version = clipObj.optInt("version", 1);
                String instrumentation = clipObj.optString("instrumentation", "");
                String quality = clipObj.optString("quality", "");
                int id = clipObj.optInt("id", i);
                audioInfos.add(new ChordQualityAudioClipInfo(chordStr, clipFilename, version, instrumentation, quality, id));
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }
        return audioInfos;
    }
}
