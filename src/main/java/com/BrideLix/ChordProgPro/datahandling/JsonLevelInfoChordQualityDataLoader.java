/*
 * Parses the chord quality game's level list from the asset chord_quality_game_data.json, which
 * the methods read through the parsed object. The constructor parses all levels once to store
 * their count in MySettings under PREF_KEY_NUM_OF_LEVELS_QUALITY_GAME, then drops the list. Every
 * later query parses the "levels" array again.
 */
package com.BrideLix.ChordProgPro.datahandling;

import android.app.Activity;
import android.util.Log;

import com.BrideLix.ChordProgPro.data.ChordQualityLevelInfo;
import com.BrideLix.ChordProgPro.data.ILevelInfo;
import com.BrideLix.ChordProgPro.utils.MySettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLevelInfoChordQualityDataLoader extends JSONInserter {
    private static String filename = "chord_quality_game_data.json";
    ArrayList<ChordQualityLevelInfo> levels = new ArrayList<>();

    /**
     * Passing the static filename to super ties this loader to that one asset.
     */
    public JsonLevelInfoChordQualityDataLoader(Activity activity) {
        super(activity, filename);
        levels = getLevelInfoList();
        // Stores the count of successfully parsed levels, so a JSON error partway through the
        // array records only the levels that came before it.
        MySettings.setNumberOfLevels("PREF_KEY_NUM_OF_LEVELS_QUALITY_GAME", levels.size(),activity.getApplicationContext());
        levels = null;
    }

    /**
     * returns the right level
     *
     * @param level the level you are on
     * @return null if there is no such level or non-null if there is
     */
    public ChordQualityLevelInfo getLevelInfo(int level) {
        // Runs a linear search over a freshly parsed list; if level numbers repeat, the first
        // match in file order is returned.
        ArrayList<ChordQualityLevelInfo> levelInfoList = getLevelInfoList();
        for (int i = 0; i < levelInfoList.size(); i++) {
                if(levelInfoList.get(i).getLevelNumber() == level){
                    return levelInfoList.get(i);
                }
        }
        return null;
    }

    /**
     * Performs the same parse as getLevelInfoList, but the list is typed as the ILevelInfo
     * interface.
     */
    public ArrayList<ILevelInfo> getILevelInfoList() {
        ArrayList<ILevelInfo> iLevelInfos = new ArrayList<>();
        try {
            JSONArray levelInfoArray = object.getJSONArray("levels");
            for (int i = 0; i < levelInfoArray.length(); i++) {
                JSONObject levelObj = (JSONObject) levelInfoArray.get(i);
                // Each level needs a levelNumber and a chordOptions string array; a JSONException
                // is logged, and the levels parsed before it are returned.
                int levelNumber = levelObj.getInt("levelNumber");
                JSONArray chordOptionsArr = levelObj.getJSONArray("chordOptions");
                String[] chordOptions = new String[chordOptionsArr.length()];
                for (int j = 0; j < chordOptionsArr.length(); j++) {
                    chordOptions[j] = chordOptionsArr.getString(j);
                }
                ChordQualityLevelInfo chordQualityLevelInfo = new ChordQualityLevelInfo(levelNumber, chordOptions);
                iLevelInfos.add(chordQualityLevelInfo);
            }
        } catch (JSONException e) {
            Log.d("Exception", e.toString());
        }
        return iLevelInfos;
    }

    /**
     * Returns levels in file order; a missing "levels" array gives an empty list rather than null.
     */
    public ArrayList<ChordQualityLevelInfo> getLevelInfoList() {
        ArrayList<ChordQualityLevelInfo> iLevelInfos = new ArrayList<>();
        try {
            JSONArray levelInfoArray = object.getJSONArray("levels");
            for (int i = 0; i < levelInfoArray.length(); i++) {
                JSONObject levelObj = (JSONObject) levelInfoArray.get(i);
                int levelNumber = levelObj.getInt("levelNumber");
                JSONArray chordOptionsArr = levelObj.getJSONArray("chordOptions");
                String[] chordOptions = new String[chordOptionsArr.length()];
                for (int j = 0; j < chordOptionsArr.length(); j++) {
                    chordOptions[j] = chordOptionsArr.getString(j);
                }
                ChordQualityLevelInfo chordQualityLevelInfo = new ChordQualityLevelInfo(levelNumber, chordOptions);
                iLevelInfos.add(chordQualityLevelInfo);
            }
        } catch (JSONException e) {
            Log.d("Exception", e.toString());
        }
        return iLevelInfos;
    }
}
