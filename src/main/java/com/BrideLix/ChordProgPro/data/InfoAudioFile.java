/*
 * Holds one audio clip's metadata (id, names, key, mode, storage path, url, pack) and its chord
 * progression, kept as parallel lists of diatonic functions, chord strings and time markers that
 * share one index per chord change. Static methods move these objects to and from the local SQLite
 * tables audiofiles, audio_pack, audio_uri, audio_diatonic_sequence and audio_chord_sequence.
 * Other static methods count clips per pack and list packs and played levels. getAudioInfoFromPack
 * builds the objects in three passes: base rows, then diatonic rows, then stored chord rows that
 * override the derived chords. Chord strings are derived from diatonic functions through Convert,
 * using the key and the mode that getModeFromString parses.
 */
package com.BrideLix.ChordProgPro.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.audio.InfoAudioComparator;
import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.Convert;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.MySettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class InfoAudioFile {

    String audioId;
    String filename;
    /**
     * Diatonic function per chord change; index i lines up with index i of timeMarkers and
     * chordSequence, which the writers rely on when they read timeMarkers.get(i).
     */
    ArrayList<Integer> diatonicSequence;
    /**
     * Chord change positions, one per chord; must hold at least as many entries as the sequence
     * being written, or the write loops throw IndexOutOfBoundsException.
     */
    ArrayList<Integer> timeMarkers;
    /**
     * Absolute chord names; when null, getChordStringSequence fills it from diatonicSequence on
     * the first call.
     */
    ArrayList<String> chordSequence;
    String key, mode;
    /**
     * Set through setFirebaseStoragePath and split on '/' by getPackIdFromPath.
     */
    String path;

    String url;

    private String packId;
    /**
     * Null means not yet resolved, so getLocalFilename looks it up in audio_uri.
     */
    String localFilename = null;

    public void setLocalFilename(String f) {
        this.localFilename = f;
    }

    /**
     * Resolves the local file name once and caches it in localFilename, so later calls skip the
     * query. The stored uri and the fallback filename already end in ".mp3". With no audio_uri
     * row the field stays null and the plain filename is returned.
     */
    public String getLocalFilename() {
        if (this.localFilename == null) {
            String sql = "SELECT uri from audio_uri where audio_id";
            sql += " = ?";
            // Only the first matching row is read.
            Cursor c = DbHelper.getInstance().getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(audioId)});
            c.moveToFirst();
            // With no row at all the field is never assigned, so the query runs again on every
            // later call.
            if (c.isAfterLast() == false) {
                int indexUri = c.getColumnIndex("uri");
                if (!c.isNull(indexUri)) this.localFilename = c.getString(indexUri);
                else {
                    // A row whose uri is NULL caches the storage filename, so later calls skip the
                    // query.
                    this.localFilename = filename ;
                }
            }
            c.close();
        }
        else {
            File f = new File(this.localFilename);
            if (f.exists()) return this.localFilename;
        }

        return this.localFilename != null ? this.localFilename : filename ;
    }


    /**
     * Returns the second '/'-separated segment, e.g. "packs/rock/clip1" gives "rock"; path must be
     * non-null and contain a '/' or indexing the split throws ArrayIndexOutOfBoundsException.
     */
    public String getPackIdFromPath() {
        String id = path.split("/")[1];
        return id;
    }


    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String id) {
        this.audioId = id;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setFirebaseStoragePath(String path) {
        this.path = path;
    }


    public ArrayList<Integer> getDiatonicSequence() {
        return this.diatonicSequence;
    }

    public void setDiatonicSequence(ArrayList<Integer> ds) {
        this.diatonicSequence = ds;
    }

    public void setChordSequence(ArrayList<String> s) {
        this.chordSequence = s;
    }

    public ArrayList<String> getChordStringSequence() {
        // Derives the names only when none are set; a set list, even an empty one, is returned as
        // is, and with both lists null the result is null. Each diatonic entry goes through
        // Convert.relativeToAbsolute with the parsed mode and key, so mode must be non-null
        // because getModeFromString calls toLowerCase on it.
        if (chordSequence == null && diatonicSequence != null) {
            chordSequence = new ArrayList<String>();
            for (int i = 0; i < diatonicSequence.size(); i++) {
                String absoluteChord = Convert.relativeToAbsolute(diatonicSequence.get(i), getModeFromString(mode), key) ;
                chordSequence.add(absoluteChord);
            }
        }

        return this.chordSequence;
    }

    public ArrayList<Integer> getTimeMarkers() {
        return timeMarkers;
    }

    public void setTimeMarkers(ArrayList<Integer> timeMarkers) {
        this.timeMarkers = timeMarkers;
    }

    public String getKey() {
        return this.key;
    }


    public void setKey(String key) {
        this.key = key;
    }

    public String getMode() {
        return this.mode;
    }

    /**
     * Null when mode is not one of the five names getModeFromString knows; throws
     * NullPointerException when mode is null.
     */
    public Scale.Mode getModeEnum() {
        return InfoAudioFile.getModeFromString(getMode());
    }


    public void setMode(String mode) {
        this.mode = mode;
    }


    public String getOriginalFilename() {
        return filename;
    }

    public void setFirebaseStorageFilename(String filename) {
        this.filename = filename;
    }


    /**
     * Treats the clip as stored when audio_chord_sequence or audio_diatonic_sequence has a row for
     * its audio_id; the diatonic table is only checked when the chord table has none. Stored clips
     * get their sequence rows rewritten in place, and new clips get every table inserted.
     */
    public static void writeToDbOrUpdateIfExsits(InfoAudioFile infoAudio, SQLiteDatabase db) {

        boolean rowExsists = false;
        String selectSql = "SELECT * FROM audio_chord_sequence where audio_id = ?";

        Cursor cursor = db.rawQuery(selectSql, new String[]{String.valueOf(infoAudio.getAudioId())});
        if (cursor.getCount() > 0) rowExsists = true;
        cursor.close();

        if (!rowExsists) {
            selectSql = "SELECT * FROM audio_diatonic_sequence where audio_id = ?";

            cursor = db.rawQuery(selectSql, new String[]{String.valueOf(infoAudio.getAudioId())});
            if (cursor.getCount() > 0) rowExsists = true;
            cursor.close();
        }

        if (!rowExsists) InfoAudioFile.writeToDb(infoAudio, db);
        else InfoAudioFile.updateTimeMarkers(infoAudio, db);
    }

    /**
     * The storage filename goes into the name column.
     */
    private static ContentValues getContentValuesForAudiofilesTable(InfoAudioFile infoAudio) {
        ContentValues values = new ContentValues();
        values.put("key", infoAudio.getKey());
        values.put("mode", infoAudio.getMode());
        values.put("name", infoAudio.getOriginalFilename());
        values.put("audio_id", infoAudio.getAudioId());
        values.put("url", infoAudio.getUrl());
        return values;
    }


    /**
     * Row i pairs diatonic function i with time marker i, keyed by audio_id and chord_index i.
     */
    private static ContentValues getContentValuesForAudioDiatonicSequenceTable(InfoAudioFile infoAudio, int i) {
        ContentValues values = new ContentValues();
        values.put("audio_id", infoAudio.getAudioId());
        values.put("chord_index", i);
        values.put("diatonic_function", infoAudio.getDiatonicSequence().get(i));
        values.put("chord_change_position", infoAudio.getTimeMarkers().get(i));
        return values;
    }


    /**
     * Calling getChordStringSequence here may derive and cache chord names from the diatonic
     * sequence.
     */
    private static ContentValues getContentValuesForAudioChordSequenceTable(InfoAudioFile infoAudio, int i) {
        ContentValues values = new ContentValues();
        values.put("audio_id", infoAudio.getAudioId());
        values.put("chord_index", i);
        values.put("chord", infoAudio.getChordStringSequence().get(i));
        values.put("chord_change_position", infoAudio.getTimeMarkers().get(i));
        return values;
    }

    /**
     * Uses the packId field set through setPackId, not the pack segment of path.
     */
    private static ContentValues getContentValuesForAudioPackTable(InfoAudioFile infoAudio) {
        ContentValues values = new ContentValues();
        values.put("audio_id", infoAudio.getAudioId());
        values.put("pack_id", infoAudio.getPackId());
        return values;
    }


    /**
     * Rewrites whole rows (diatonic function or chord, plus marker), matching each by audio_id and
     * chord_index; an index with no stored row updates nothing, and stored rows beyond the current
     * list length are left as they are.
     */
    private static void updateTimeMarkers(InfoAudioFile infoAudio, SQLiteDatabase db) {
        if (infoAudio.getDiatonicSequence() != null && infoAudio.getDiatonicSequence().size() > 0) {
            for (int i = 0; i < infoAudio.getDiatonicSequence().size(); i++) {
                ContentValues values = getContentValuesForAudioDiatonicSequenceTable(infoAudio, i);
                String whereClause = "audio_id = ? AND chord_index = ?";
                // With CONFLICT_IGNORE, a row whose update would break a constraint is skipped
                // instead of failing the call.
                db.updateWithOnConflict("audio_diatonic_sequence", values, whereClause, new String[]{String.valueOf(infoAudio.getAudioId()), String.valueOf(i)}, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }


        // This runs even when the chord names were just derived from the diatonic list, so one
        // diatonic list can update both tables.
        if (infoAudio.getChordStringSequence() != null && infoAudio.getChordStringSequence().size() > 0) {
            for (int i = 0; infoAudio.getChordStringSequence() != null && i < infoAudio.getChordStringSequence().size(); i++) {
                ContentValues values = getContentValuesForAudioChordSequenceTable(infoAudio, i);
                String whereClause = "audio_id = ? AND chord_index = ?";
                db.updateWithOnConflict("audio_chord_sequence", values, whereClause, new String[]{String.valueOf(infoAudio.getAudioId()), String.valueOf(i)}, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }


    /**
     * Inserts the audiofiles row, one row per diatonic function, one row per chord name and the
     * audio_pack link; any row that clashes with a constraint is dropped and the existing one
     * kept.
     */
    public static void writeToDb(InfoAudioFile infoAudio, SQLiteDatabase db) {
        db.insertWithOnConflict("audiofiles", null, getContentValuesForAudiofilesTable(infoAudio), SQLiteDatabase.CONFLICT_IGNORE);

        if (infoAudio.getDiatonicSequence() != null && infoAudio.getDiatonicSequence().size() > 0) {
            for (int i = 0; i < infoAudio.getDiatonicSequence().size(); i++) {
                ContentValues values = getContentValuesForAudioDiatonicSequenceTable(infoAudio, i);
                db.insertWithOnConflict("audio_diatonic_sequence", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }

        if (infoAudio.getChordStringSequence() != null && infoAudio.getChordStringSequence().size() > 0) {
            for (int i = 0; infoAudio.getChordStringSequence() != null && i < infoAudio.getChordStringSequence().size(); i++) {
                ContentValues values = getContentValuesForAudioChordSequenceTable(infoAudio, i);
                db.insertWithOnConflict("audio_chord_sequence", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        db.insertWithOnConflict("audio_pack", null, getContentValuesForAudioPackTable(infoAudio), SQLiteDatabase.CONFLICT_IGNORE);
    }


    /**
     * The WHERE on pack_id drops audiofiles rows with no audio_pack match, so the LEFT JOIN acts
     * as an inner join. count(*) without GROUP BY yields exactly one row, so moveToFirst has a row
     * to read.
     */
    public static int getNumbersInPack(String packId) {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();

        String sql = "SELECT count(*) as 'info' FROM audiofiles";
        sql += " LEFT join audio_pack on audio_pack.audio_id";
        sql += " = audiofiles.audio_id ";
        sql += "where pack_id = ?";

        Cursor queryResult = db.rawQuery(sql, new String[]{String.valueOf(packId)});
        queryResult.moveToFirst();
        int count = queryResult.getInt(0);
        queryResult.close();
        return count;
    }

    /**
     * Same count, restricted to clips that also have an audio_uri row.
     */
    public static int getDownloadedInPack(String packId) {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();


        String sql = "SELECT count(*) FROM audiofiles";
        sql += " LEFT join audio_pack on audio_pack.audio_id = audiofiles.audio_id";
        sql += " LEFT JOIN audio_uri on audio_uri.audio_id = audiofiles.audio_id ";

        sql += "where pack_id = ? ";
        sql += "AND audio_uri.audio_id IS NOT NULL             ";


        Cursor queryResult = db.rawQuery(sql, new String[]{String.valueOf(packId)});
        queryResult.moveToFirst();
        int count = queryResult.getInt(0);
        queryResult.close();
        return count;
    }

    /**
     * An empty available_packs table gives an empty list.
     */
    public static ArrayList<String> getAvailablePacksFromLocalDb() {
        String sql = "SELECT pack_id FROM available_packs";
        Cursor queryResult = DbHelper.getInstance().getWritableDatabase().rawQuery(sql, null);
        queryResult.moveToFirst();

        ArrayList<String> packIds = new ArrayList<String>();
        while (queryResult.isAfterLast() == false) {
            String id = queryResult.getString(0);
            packIds.add(id);
            queryResult.moveToNext();
        }
        queryResult.close();

        return packIds;
    }


    /**
     * Each clip gets a diatonic list, markers and derived chord names even when the diatonic table
     * has no rows for it; in that case they are empty lists. The result is sorted by
     * InfoAudioComparator.
     */
    public static ArrayList<InfoAudioFile> getAudioInfoFromPack(String packId) {
        ArrayList<InfoAudioFile> infoAudioFiles = new ArrayList<>();


        String sql = "SELECT audiofiles.audio_id,audiofiles.name,audiofiles.key,audiofiles.mode,audiofiles.url, audio_uri.uri";
        sql += " FROM audiofiles";
        sql += " left join audio_pack on audio_pack.audio_id";
        sql += " = audiofiles.audio_id ";
        sql += " left join audio_uri on audio_uri.audio_id";
        sql += " = audiofiles.audio_id";

        // Keeps only clips linked to packId.
        sql += " WHERE audio_pack.pack_id = ? ";


        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        Cursor queryResult = db.rawQuery(sql, new String[]{String.valueOf(packId)});
        queryResult.moveToFirst();
        while (queryResult.isAfterLast() == false) {
            InfoAudioFile audioFileInfo = new InfoAudioFile();
            String audioId = queryResult.getString(queryResult.getColumnIndex("audio_id"));
            String filename = queryResult.getString(queryResult.getColumnIndex("name"));
            String key = queryResult.getString(queryResult.getColumnIndex("key"));
            String mode = queryResult.getString(queryResult.getColumnIndex("mode"));
            String audioUrl = queryResult.getString(queryResult.getColumnIndex("url"));

            String audioFilenameLocale = queryResult.getString(queryResult.getColumnIndex("uri"));

            audioFileInfo.setAudioId(audioId);
            audioFileInfo.setFirebaseStorageFilename(filename);
            audioFileInfo.setKey(key);
            audioFileInfo.setMode(mode);
            audioFileInfo.setUrl(audioUrl);


            infoAudioFiles.add(audioFileInfo);
            // uri is NULL when no audio_uri row joined; setting null keeps the lazy lookup in
            // getLocalFilename active.
            audioFileInfo.setLocalFilename(audioFilenameLocale);
            queryResult.moveToNext();
        }
        queryResult.close();

        ArrayList<InfoAudioFile> infoAudioFiles2 = new ArrayList<>();


        // Markers read here may be replaced by the chord table's markers in the next pass.
        for (int i = 0; i < infoAudioFiles.size(); i++) {
            ArrayList<Integer> timeMarkers = new ArrayList<Integer>();
            InfoAudioFile item = infoAudioFiles.get(i);
            String sql2 = "SELECT diatonic_function, chord_change_position, chord_index";
            sql2 += " FROM audio_diatonic_sequence where audio_id = ?";
            Cursor queryResult2 = db.rawQuery(sql2, new String[]{String.valueOf(item.getAudioId())});
            queryResult2 .moveToFirst();


            ArrayList<Integer> diatonicSequence = new ArrayList<Integer>();
            ArrayList<String> stringChordSequence = new ArrayList<String>();

            while (queryResult2 .isAfterLast() == false) {
                int diatonicFunction = queryResult2 .getInt(0);
                int index = queryResult2 .getInt(2);


                int chordChangePos = queryResult2 .getInt(1);
                // add(index, ...) places each row at its chord_index, so each index must not
                // exceed the list size at that moment. Rows read as 0, 1, 2 fill the list in
                // order, while a first row with chord_index 2 throws IndexOutOfBoundsException.
                diatonicSequence.add(index, diatonicFunction);
                timeMarkers.add(index, chordChangePos);

                // Chord names are appended in row order, using the mode and key set in the first
                // pass.
                String absoluteChord = Convert.relativeToAbsolute(diatonicFunction, item.getModeEnum(), item.key);
                stringChordSequence.add(absoluteChord);
                queryResult2 .moveToNext();
            }
            queryResult2 .close();
            item.setDiatonicSequence(diatonicSequence);
            item.setChordSequence(stringChordSequence);
            item.setTimeMarkers(timeMarkers);
        }


        ArrayList<InfoAudioFile> infoAudioFiles3 = new ArrayList<>();


        for (int i = 0; i < infoAudioFiles.size(); i++) {
            InfoAudioFile item = infoAudioFiles.get(i);
            String sql2 = "SELECT chord, chord_change_position, chord_index";
            sql2 += " FROM audio_chord_sequence where audio_id = ?";
            Cursor queryResult2 = db.rawQuery(sql2, new String[]{String.valueOf(item.getAudioId())});
            queryResult2 .moveToFirst();


            ArrayList<Integer> timeMarkers = new ArrayList<Integer>();
            ArrayList<String> chordSequence = new ArrayList<String>();

            while (queryResult2 .isAfterLast() == false) {
                String chord = queryResult2 .getString(0);
                int index = queryResult2 .getInt(2);
                int chordChangePos = queryResult2 .getInt(1);
                // The same index rule as the diatonic pass applies to chord_index here.
                chordSequence.add(index, chord);
                timeMarkers.add(index, chordChangePos);
                queryResult2 .moveToNext();
            }
            queryResult2 .close();
            // Stored chord sequence and time markers take precedence over the diatonic ones
            if (chordSequence.size() > 0) item.setChordSequence(chordSequence);
            if (timeMarkers.size() > 0) item.setTimeMarkers(timeMarkers);
        }


        Collections.sort(infoAudioFiles, new InfoAudioComparator());
        return infoAudioFiles;

    }

    /**
     * Spells the diatonic sequence from C when the mode is major and from A for any other mode,
     * ignoring the stored key; the mode must parse to a non-null value or equals throws.
     */
    private static ArrayList<String> generateChordSequenceBasedOfDiatonicSequence(InfoAudioFile infoAudio) {
        ArrayList<Integer> diatonicSequence = infoAudio.getDiatonicSequence();
        ArrayList<String> chordSequence = new ArrayList<String>();
        Scale.Mode mode = infoAudio.getModeEnum();
        String tonic = !mode.equals(Scale.Mode.major) ? "A" : "C";
        for (int i = 0; i < diatonicSequence.size(); i++) {
            chordSequence.add(Convert.relativeToAbsolute(diatonicSequence.get(i), mode, tonic));
        }
        return chordSequence;
    }


    /**
     * Splits the clip list into levels of MySettings.AUDIOCLIPS_PR_LEVEL clips and returns one
     * entry per level, numbered from 1; for example, 20 clips at 5 per level give levels 1 to 4. A
     * level counts as played when pack_level_played has any row for this packId and level_id,
     * whatever that row's is_played value.
     */
    public static ArrayList<LevelHistory> getHistory(ArrayList<InfoAudioFile> fileslist, String packId) {

        ArrayList<LevelHistory> totalList = new ArrayList<>();

        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();

        int number = Math.round(fileslist.size() / MySettings.AUDIOCLIPS_PR_LEVEL);
        for (int i = 0; i < number; i++) {

            LevelHistory stats = new LevelHistory();
            stats.setLevelNumber(i + 1);
            stats.setPackId(packId);
            totalList.add(stats);

            String selectSql = "SELECT pack_id FROM pack_level_played where pack_id";
            selectSql += " = ?";
            // The level number is appended as an integer literal; only packId is bound as a
            // parameter.
            selectSql += " AND level_id = " + (i + 1);


            Cursor cursor = db.rawQuery(selectSql, new String[]{String.valueOf(packId)});
            stats.setPlayed(cursor.getCount() > 0);
            cursor.close();
        }
        return totalList;

    }


    /**
     * Collects each distinct diatonic function across all clips, sorts them ascending and renders
     * each as a Roman numeral in major mode, each followed by one space. For sequences [1, 5, 4]
     * and [1, 6] it renders 1, 4, 5 and 6 in that order. Every clip needs a non-null diatonic
     * sequence, and an empty clip list gives an empty string.
     */
    public static String getRomanFunctionsString(ArrayList<InfoAudioFile> totalList) {
        ArrayList<Integer> diatonicFunctions = new ArrayList<>();
        for (int i = 0; i < totalList.size(); i++) {
            InfoAudioFile audioFile = totalList.get(i);
            ArrayList<Integer> tmp = audioFile.getDiatonicSequence();
            for (int t = 0; t < tmp.size(); t++) {
                int dI = tmp.get(t);
                int index = diatonicFunctions.indexOf(dI);
                if (index == -1) {
                    diatonicFunctions.add(dI);
                }
            }
        }

        Collections.sort(diatonicFunctions);


        String text = "";
        for (int i = 0; i < diatonicFunctions.size(); i++) {
            int function = diatonicFunctions.get(i);
            String romanNumberalText = Convert.relativeToRomanNumerals(function, Scale.Mode.major);
            text += romanNumberalText + " ";

        }


        return text;
    }

    /**
     * Matching ignores case, so "NaturalMinor" gives naturalMinor; any other name returns null,
     * and a null argument throws NullPointerException.
     */
    public static Scale.Mode getModeFromString(String modeString) {
        if (modeString.toLowerCase().equals("major")) {
            return Scale.Mode.major;
        } else if (modeString.toLowerCase().equals("naturalminor")) {
            return Scale.Mode.naturalMinor;
        } else if (modeString.toLowerCase().equals("melodicminor")) {
            return Scale.Mode.melodicMinor;
        } else if (modeString.toLowerCase().equals("harmonicminor")) {
            return Scale.Mode.harmonicMinor;
        } else if (modeString.toLowerCase().equals("minor")) {
            return Scale.Mode.minor;
        }
        return null;
    }

    /**
     * Wraps each chord name, stored or derived, in a Chord built with this clip's mode and key.
     */
    public ArrayList<Chord> getChordSequence() {
        ArrayList<String> stringChordSequence = getChordStringSequence();
        ArrayList<Chord> chordSequence = new ArrayList<>();
        for (int i = 0; i < stringChordSequence.size(); i++) {
            String chordString = stringChordSequence.get(i);
            Chord item = new Chord(chordString, getModeEnum(), key);
            chordSequence.add(item);

        }
        return chordSequence;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getPackId() {
        return this.packId;
    }
}
