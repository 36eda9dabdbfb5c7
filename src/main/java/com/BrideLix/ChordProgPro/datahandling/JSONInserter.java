package com.BrideLix.ChordProgPro.datahandling;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the loaders that read a JSON file from the app's assets. The constructor reads and
 * parses the asset once into object; object stays null when the asset is missing or is not a
 * JSON object.
 */
public class JSONInserter {
    protected Activity activity;
    /**
     * The parsed asset, or null if it could not be read or parsed.
     */
    protected JSONObject object;
    /**
     * Name of the asset, e.g. "chord_quality_game_data.json".
     */
    protected String assetFileName;

    public JSONInserter(Activity activity, String assetFileName) {
        this.activity = activity;
        this.assetFileName = assetFileName;
        this.object = parseAsset(assetFileName);
    }

    /**
     * True when the asset was read and parsed into object.
     */
    public boolean isJsonLoaded() {
        return object != null;
    }

    private JSONObject parseAsset(String fileName) {
        String json = readAsset(fileName);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.d("JSONInserter", "Could not parse " + fileName + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the whole asset as UTF-8 text. Returns null if there is no activity or the asset cannot
     * be opened or read.
     */
    private String readAsset(String fileName) {
        if (activity == null || fileName == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = activity.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Log.d("JSONInserter", "Could not read asset " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
