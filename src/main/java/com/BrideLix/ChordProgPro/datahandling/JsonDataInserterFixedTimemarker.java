/*
 * Imports pack metadata and per-clip level data from a bundled JSON asset into the local database,
 * once per asset name. The constructor looks up a MySettings flag keyed by that name. When the
 * flag is unset, getPackInfoObject builds PackInfo objects from the "packInfo" array,
 * AvailablePackDownloadHelper stores them, and insertLevelData walks each pack's "audiopacks"
 * entry. Clips are passed to InfoAudioFile.writeToDbOrUpdateIfExsits one at a time. Every lookup
 * re-reads and re-parses the asset through getBaseObject.
 */
package com.BrideLix.ChordProgPro.datahandling;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.data.PackInfo;
import com.BrideLix.ChordProgPro.usedHandlers.AvailablePackDownloadHelper;
import com.BrideLix.ChordProgPro.utils.MySettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filename field, set from the constructor argument, is both the asset that getBaseObject
 * reads and the settings key that marks the import as done.
 */
public class JsonDataInserterFixedTimemarker extends JSONInserter{


    public static String filenameStarterAndItermediate ="chordprog_level_data_new_timemarkers.json";
    public static String filenameSecondaryPack ="chordprog_level_secondray_new_timemarkers.json";
    private String jsonFileName = "chordprog_level_data_new_timemarkers.json";
    private String filename;
    public JsonDataInserterFixedTimemarker(Activity activity, String file_name){
        super(activity, file_name);
        filename = file_name;
        // Null means no import of this asset has finished yet; once insertLevelData stores "true",
        // later constructions skip all parsing and writing.
        String isWrittenFile = MySettings.getSetting(file_name, activity.getApplicationContext());

        if(isWrittenFile == null) {
            // The pack ids parsed here drive the per-pack lookups in insertLevelData.
            ArrayList<PackInfo> packInfoObjects =  getPackInfoObject();
            AvailablePackDownloadHelper.writeToDb(packInfoObjects, activity.getApplicationContext());
            insertLevelData(packInfoObjects);
        }
    }
    /**
     * If the data is not already in the db than insert into available packs, available pack modes,
     * available pack diatonic functions and pack has diatonic functions
     */
    public static void writeToDb(ArrayList<PackInfo> packInfo, Context context){
        // Works pack by pack without a transaction; an interrupted run leaves earlier packs
        // written, and the existence checks let a rerun fill in the rest without duplicating them.
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        ArrayList<String> newPacks = new ArrayList<>();
        for (int i = 0; i < packInfo.size(); i++) {
            PackInfo pack = packInfo.get(i);
            //check if pack is already in db
            Cursor cursor = db.rawQuery("SELECT * FROM available_packs where pack_id = ?", new String[]{pack.getId()});
            // Any existing row for the pack id skips all three inserts below; they happen together
            // only for a pack not yet in available_packs.
            boolean isDataInDb = cursor.getCount() > 0 ? true: false;
            cursor.close();
            if(!isDataInDb){
                ContentValues values = new ContentValues();
                newPacks.add(pack.getId());
                values.put("pack_id",pack.getId());
                values.put("cost",pack.getCost());
                values.put("instrumentation",pack.getInstrumentation());
                values.put("name",pack.getName());
                values.put("audio_clip_count",pack.getAudioClipCount());
                // Stored as 1 or 0 because the value goes into an integer column.
                values.put("is_downloaded",pack.getIsDownloaded() ? 1 : 0);
                db.insert("available_packs", null, values);
                //and the related available pack modes
                for (int j = 0; j < pack.getModes().size(); j++) {
                    String mode = pack.getModes().get(j);
                    ContentValues values2 = new ContentValues();
                    values2.put("pack_id",pack.getId());
                    values2.put("mode",mode);
                    db.insert("available_packs_modes", null, values2);
                }

                // and the related available pack diatonic functions
                for (int j = 0; pack.getProgressions() != null && j < pack.getProgressions().size(); j++) {
                    Integer diatonicFunction = pack.getProgressions().get(j);
                    ContentValues values2 = new ContentValues();
                    values2.put("pack_id",pack.getId());
                    values2.put("diatonic_function",diatonicFunction);
                    db.insert("available_packs_diatonic_functions", null, values2);
                }
            }

            // Checked separately, so this row is added even for packs already present in
            // available_packs when this table has no row for them.
            Cursor cursor2 = db.rawQuery("SELECT * FROM pack_has_diatonic_functions where pack_id = ?", new String[]{pack.getId()});
            boolean isDataInDb2 = cursor2.getCount() > 0 ? true: false;
            cursor2.close();
            if(!isDataInDb2){
                // insert if pack has diatonic functions
                ContentValues values = new ContentValues();
                values.put("pack_id",pack.getId());
                values.put("has_diatonic_functions",pack.isHasDiatonicFunctions() ? 1 : 0);
                db.insert("pack_has_diatonic_functions", null, values);
            }


        }
    }

    /**
     * Turns the first level object of each pack into InfoAudioFile records, one per key, and
     * writes each record immediately.
     */
    private  void insertLevelData(ArrayList<PackInfo> packInfoObjects) {
        for (int i = 0; i < packInfoObjects.size(); i++) {
            PackInfo pInfo = packInfoObjects.get(i);
            JSONArray levels = getLevelsForPack(pInfo);
            // Null means the pack id or its levels array is absent from "audiopacks"; the pack is
            // skipped and does not set the flag.
            if (levels == null) {
                continue;
            }
            // every key of the first level object is one audio clip
            ArrayList<InfoAudioFile> levelinfos = new ArrayList<>();
            try {
            // Index 0 is the only level read; an empty array throws JSONException, which ends this
            // pack's processing at the catch below while the outer loop moves on.
            JSONObject levelObj = levels.getJSONObject(0);
            Iterator<String> keyItr = levelObj.keys();
            while(keyItr.hasNext()){
                InfoAudioFile audioLeveInfobj = new InfoAudioFile();
                audioLeveInfobj.setPackId(pInfo.getId());
                String key =keyItr.next();
                // The entry's key is used as the audio id; all five string fields and timeMarkers
                // are required, and the first missing one ends this pack, leaving earlier clips
                // already saved.
                JSONObject levelInfo  = levelObj.getJSONObject(key);
                String filename = levelInfo.getString("filename");
                String key2 = levelInfo.getString("key");
                String mode = levelInfo.getString("mode");
                String path = levelInfo.getString("path");
                String url = levelInfo.getString("url");

                ArrayList<Integer> timeMarkers = new ArrayList<>();
                // markers may be integers or doubles; doubles are scaled by 1000
                JSONArray tmJsonArray = levelInfo.getJSONArray("timeMarkers");
                for(int h = 0; h< tmJsonArray.length(); h++){
                    Integer timeMarker = null;
                    try {
                        // A JSON integer is stored unchanged, e.g. 1500 stays 1500; a fractional
                        // value fails the cast and is scaled instead, e.g. 1.5 gives
                        // Math.round(1500.0) = 1500.
                        timeMarker= ((Integer) tmJsonArray.get(h)).intValue();
                    }
                    catch(ClassCastException c){
                        timeMarker =  Double.valueOf(Math.round(((Double)tmJsonArray.get(h)).doubleValue() * 1000)).intValue();
                    }

                    timeMarkers.add(timeMarker);
                }
                audioLeveInfobj.setTimeMarkers(timeMarkers);

                ArrayList<String> chordSequence = new ArrayList<>();
                // diatonicSequence wins over chordSequence: when it is present the chord list
                // stays empty, and when neither key is present the clip gets an empty chord list
                // and no diatonic sequence. Elements are cast directly, so they must be JSON
                // integers or strings respectively.
                if(levelInfo.has("diatonicSequence")){
                    ArrayList<Integer> degreeArr = new ArrayList<>();
                    JSONArray degreeJSONArr= levelInfo.getJSONArray("diatonicSequence");
                    for(int h = 0; h< degreeJSONArr.length(); h++){
                        Integer diatonicFunctionId = (Integer)degreeJSONArr.get(h);
                        degreeArr.add(diatonicFunctionId);
                    }
                    audioLeveInfobj.setDiatonicSequence(degreeArr);

                }else if (levelInfo.has("chordSequence")){
                    JSONArray chordSequenceJsonArr = levelInfo.getJSONArray("chordSequence");
                    for(int h = 0; h< chordSequenceJsonArr.length(); h++){
                        String chord = (String)chordSequenceJsonArr.get(h);
                        chordSequence.add(chord);
                    }
                }
                //set data
                audioLeveInfobj.setFirebaseStorageFilename(filename);
                audioLeveInfobj.setAudioId(key);
                audioLeveInfobj.setMode(mode);
                audioLeveInfobj.setFirebaseStoragePath(path);
                audioLeveInfobj.setChordSequence(chordSequence);
                audioLeveInfobj.setKey(key2);
                audioLeveInfobj.setUrl(url);
                // At import only the storage filename, path and url come from the asset; the local
                // filename is stored as null.
                audioLeveInfobj.setLocalFilename(null);


                //write to db, or update if it exists
                InfoAudioFile.writeToDbOrUpdateIfExsits(audioLeveInfobj, DbHelper.getInstance().getWritableDatabase());
            }
            // Written after each pack that parses fully; because the key is the asset name, the
            // first completed pack already marks the whole asset as imported, even if a later pack
            // fails.
            MySettings.setSetting(filename,"true", activity.getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parses the asset named by filename on every call; a JSON syntax error is printed and null is
     * returned.
     */
    public JSONObject getBaseObject(){
        JSONObject baseObj = null;
        try {
            baseObj = new JSONObject(loadJSONFromAsset(
                    filename));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseObj;
    }
    /**
     * Returns null when the base object has no "packInfo" array.
     */
    private JSONArray getPackInfoJsonArray(){
        JSONArray jsonArray = null;
        try {
            JSONObject levelObject = getBaseObject();
            jsonArray = levelObject.getJSONArray("packInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Walks audiopacks, then the pack id, then levels; a missing key at any step is caught and
     * reported as null, which makes insertLevelData skip the pack.
     */
    public JSONArray getLevelsForPack(PackInfo packInfo){
        JSONArray jsonArr = null;
        JSONObject audiopacks = null;
        try {
            JSONObject levelObject = getBaseObject();
            audiopacks = levelObject.getJSONObject("audiopacks");
            JSONObject levels = audiopacks.getJSONObject(packInfo.getId());
            jsonArr = levels.getJSONArray("levels");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArr;
    }

    /**
     * Each array element maps a single pack id to its fields, e.g. {"p1": {"cost": 0, ...}}; the
     * id is taken from the element's first key, and any other keys are ignored.
     */
    public ArrayList<PackInfo> getPackInfoObject(){
        // Do for every pack info
        ArrayList<PackInfo> packInfoObjects = new ArrayList<PackInfo>();
        JSONArray packInfos = getPackInfoJsonArray();
        for (int i = 0; i < packInfos.length(); ++i) {
            // parse out packinfo
            PackInfo packInfoObj = new PackInfo();

            JSONObject packInfo =  null;
            try {
                String packID = packInfos.getJSONObject(i).keys().next();
                packInfo = packInfos.getJSONObject(i).getJSONObject(packID);
                int appVersion =  packInfo.getInt("appVersion");
                int audioClipCount =  packInfo.getInt("audioClipCount");
                int cost =  packInfo.getInt("cost");
                String instrumentation  =  packInfo.getString("instrumentation");
                String name  =  packInfo.getString("name");
                ArrayList<String> modes = new ArrayList<>();
                JSONArray modearr = packInfo.getJSONArray("modes");
                for(int h = 0; h< modearr.length(); h++){
                    modes.add(modearr.getString(h));
                }

                // parse the diatonic function progressions
                ArrayList<Integer> progressions  =  new ArrayList<>();
                JSONArray progressionsarr = packInfo.getJSONArray("progressions");
                for(int h = 0; h< progressionsarr.length(); h++){
                    int isContained =progressionsarr.getInt(h);
                    progressions.add(isContained);
                }
                //set data
                packInfoObj.setAppVersion(Long.valueOf(appVersion));
                packInfoObj.setAudioClipCount(audioClipCount);
                packInfoObj.setCost(Long.valueOf(cost));
                packInfoObj.setInstrumentation(instrumentation);
                packInfoObj.setModes(modes);
                packInfoObj.setProgressions(progressions);
                packInfoObj.setName(name);
                packInfoObj.setId(packID);
                // for debugging
                Log.d("NEW_JSON", ""+packInfos.getJSONObject(i).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            packInfoObjects.add(packInfoObj);
        }
        return packInfoObjects;
    }

    /**
     * Sizes the buffer by available(), reads it once and decodes it as UTF-8; an IOException, for
     * example for a missing asset, returns null.
     */
    private String loadJSONFromAsset(String jsonFileName) {
        String json = null;
        try {
            InputStream is = activity.getAssets().open(jsonFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isJsonLoaded() {
        return true;
    }
}
