/*
 * Stores and loads user-built chord games in a local SQLite database and turns their saved chord
 * strings into Chord objects. newCustomGame writes the game row first, uses the generated id to
 * write one row per chord, then returns an object built from the same arguments. The loaders read
 * game rows back, fetch each game's chords ordered by chord_index and build objects the same way.
 * Play count and accuracy come from a separate stats database, matched by a game_id string built
 * from the id. Each method that opens a database closes it before returning.
 */
package com.BrideLix.ChordProgPro;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.datahandling.DbStats;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.IChordType;
import com.BrideLix.ChordProgPro.musicUtils.Scale;

import java.util.ArrayList;

public class CustomChordGameData {
    
    /**
     * Row id in wtc_custom_game. It stays 0 until setId is called, which only the static factory
     * and the loaders do, so an object from getCopy keeps 0.
     */
    long id;
    private String tonic;
    private Scale.Mode mode;
    /**
     * Rebuilt from chordStrings on every getListOfChords call and not read anywhere else in this
     * class.
     */
    private ArrayList<Chord> listOfChords;
    /**
     * Chord names in play order. Lists loaded by getChordsForId are lower-cased, while a list
     * given to newCustomGame keeps its case.
     */
    private ArrayList<String> chordStrings = new ArrayList<>();
    private int lifesCount;
    private String customName;
    private boolean isRootPosistionOnly;
    private boolean isRomanNumeralNotation;
    
    
    /**
     * Any mode string other than exactly "major" becomes minor, so "Major" maps to minor. A null
     * mode throws NullPointerException at equals.
     */
    private CustomChordGameData(String name, ArrayList<String> chordStrings, String mode, String tonic, int lifesCount, boolean isRootPosistionOnly, boolean isRomanNumerialNotation) {
        this.customName = name;
        this.chordStrings = chordStrings;
        this.mode = mode.equals("major") ? Scale.Mode.major : Scale.Mode.minor;
        this.tonic = tonic;
        this.lifesCount = lifesCount;
        this.isRootPosistionOnly = isRootPosistionOnly;
        this.isRomanNumeralNotation = isRomanNumerialNotation;
        
    }
    
    /**
     * Changes only the in-memory values; nothing is written back to the database.
     */
    public void setSettings(boolean isRootPosistionOnly, boolean isRomanNumeralNotation, int lifesCount){
        
        this.isRomanNumeralNotation = isRomanNumeralNotation;
        this.isRootPosistionOnly = isRootPosistionOnly;
        this.lifesCount = lifesCount;
        
    }
    
    /**
     * If the game insert fails, id is -1. In that case no chord rows are written, and the returned
     * object still carries id -1.
     */
    public static CustomChordGameData newCustomGame(String name, ArrayList<String> chordStrings, String mode, String tonic, int lifesCount, boolean isRootPosistionOnly, boolean isRomanNumerialNotation) {
        long id = insertCustomGame(name, lifesCount, tonic, mode, isRootPosistionOnly, isRomanNumerialNotation);
        insertChordsToGameWithId(id, chordStrings);
        CustomChordGameData obj = new CustomChordGameData(name, chordStrings, mode, tonic, lifesCount, isRootPosistionOnly, isRomanNumerialNotation);
        obj.setId(id);
        return obj;
    }
    
    private void putChords(ArrayList<String> chordStrings) {
        this.chordStrings = chordStrings;
    }
    
    /**
     * Each chord's list position is stored as chord_index. The table's key is (id, chord), so
     * CONFLICT_IGNORE drops a chord that repeats within one game without an error. For [c, f, c],
     * only indexes 0 and 1 are stored.
     */
    private static void insertChordsToGameWithId(long id, ArrayList<String> chordStrings) {
        if (id == -1) {
            return;
        } //The id was not generated
        SQLiteDatabase db = DbCustomGames.getInstance().getWritableDatabase();
        for (int i = 0; i < chordStrings.size(); i++) {
            String chordStr = chordStrings.get(i);
            ContentValues values = new ContentValues();
            values.put("chord", chordStr);
            values.put("id", id);
            values.put("chord_index", i);
            
            db.insertWithOnConflict("chords_wtc_game", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        
        db.close();
    }
    
    /**
     * Booleans are stored as 1 or 0 to match the == 1 checks used when rows are read back. Returns
     * the new row id, or -1 if SQLiteDatabase.insert fails.
     */
    private static long insertCustomGame(String name, int lifesCount, String tonic, String mode, boolean isRootPosistionOnly, boolean isRomanNumeralNotation) {
        SQLiteDatabase db = DbCustomGames.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("custom_name", name);
        values.put("lifes_count", lifesCount);
        values.put("tonic", tonic);
        values.put("mode", mode);
        values.put("is_root_position_only", isRootPosistionOnly ? 1 : 0);
        values.put("is_roman_numeral_notation", isRomanNumeralNotation ? 1 : 0);
        
        long id = db.insert("wtc_custom_game", null, values);
        db.close();
        return id;
    }
    
    public static ArrayList<CustomChordGameData> getListOfCustomChordGames() {
        ArrayList<CustomChordGameData> ret = new ArrayList<>();
        SQLiteDatabase db = DbCustomGames.getInstance().getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM wtc_custom_game;", null);
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();
        int nameIndex = c.getColumnIndex("custom_name");
        int liviesCountIndex = c.getColumnIndex("lifes_count");
        int modeIndex = c.getColumnIndex("mode");
        int tonicIndex = c.getColumnIndex("tonic");
        int isRootPositionOnlyIndex = c.getColumnIndex("is_root_position_only");
        int isRomanNumeralNotationIndex = c.getColumnIndex("is_roman_numeral_notation");
        int idIndex = c.getColumnIndex("id");
        
        while (!c.isAfterLast()) {
            String name = c.getString(nameIndex);
            String tonic = c.getString(tonicIndex);
            String mode = c.getString(modeIndex);
            long id = c.getLong(idIndex);
            int livesCount = c.getInt(liviesCountIndex);
            boolean isRootPositionOnly = c.getInt(isRootPositionOnlyIndex) == 1;
            boolean isRomanNumeralNotation = c.getInt(isRomanNumeralNotationIndex) == 1;
            // Runs one extra query per game row to fetch that game's chords in chord_index order.
            ArrayList<String> chordStrings = getChordsForId(id);
            CustomChordGameData obj = new CustomChordGameData(name, chordStrings, mode, tonic, livesCount, isRootPositionOnly, isRomanNumeralNotation);
            obj.setId(id);
            obj.putChords(chordStrings);
            ret.add(obj);
            c.moveToNext();
            
        }
        c.close();
        db.close();
        return ret;
    }
    
    public static CustomChordGameData getCustomChordGameDataById(long id) {
        SQLiteDatabase db = DbCustomGames.getInstance().getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM wtc_custom_game where id = " + id + ";", null);
        c.moveToFirst();

        // There is no row for this id, so null is returned and callers must check for it.
        if (c.isAfterLast()) {
            c.close();
            db.close();
            return null;
        }
        
        int nameIndex = c.getColumnIndex("custom_name");
        int liviesCountIndex = c.getColumnIndex("lifes_count");
        int modeIndex = c.getColumnIndex("mode");
        int tonicIndex = c.getColumnIndex("tonic");
        int isRootPositionOnlyIndex = c.getColumnIndex("is_root_position_only");
        int isRomanNumeralNotationIndex = c.getColumnIndex("is_roman_numeral_notation");
        
        
    
        boolean isRootPositionOnly = c.getInt(isRootPositionOnlyIndex) == 1;
        boolean isRomanNumeralNotation = c.getInt(isRomanNumeralNotationIndex) == 1;
        String name = c.getString(nameIndex);
        
        

        String tonic = c.getString(tonicIndex);
        
        String mode = c.getString(modeIndex);
        int livesCount = c.getInt(liviesCountIndex);
        // The cursor and database are closed before the chord query, which opens the database
        // again.
        c.close();
        db.close();
        
        ArrayList<String> chordStrings = getChordsForId(id);
        CustomChordGameData obj = new CustomChordGameData(name, chordStrings, mode, tonic, livesCount, isRootPositionOnly, isRomanNumeralNotation);
        obj.putChords(chordStrings);
        obj.setId(id);
        return obj;
        
    }
    
    /**
     * Returns one game's chords ordered by chord_index and lower-cased. An id with no chord rows
     * gives an empty list.
     */
    private static ArrayList<String> getChordsForId(long id) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT chord, chord_index FROM chords_wtc_game where id = ");
        sb.append(id);
        sb.append(" ORDER BY chord_index asc;");
        SQLiteDatabase db = DbCustomGames.getInstance().getWritableDatabase();
    
        Cursor c = db.rawQuery(sb.toString(), null);
        c.moveToFirst();
        ArrayList<String> chords = new ArrayList<>();
    
        while (!c.isAfterLast()) {
            String chord = c.getString(c.getColumnIndex("chord"));
        
            // Inserts at chord_index. Rows arrive in ascending order, so indexes 0, 1, 2 each land
            // at the end. An index beyond the current list size is placed at the end, so gaps
            // left by ignored repeated chords do not stop loading.
            chords.add(Math.min(c.getInt(c.getColumnIndex("chord_index")), chords.size()), chord.toLowerCase());
            c.moveToNext();
        }
        
        c.close();
        db.close();
        return chords;
    }
    
    private void setId(long id) {
        this.id = id;
    }
    
    public long getId() {
        return this.id;
    }
    
    public String getTonic() {
        return this.tonic;
    }
    
    public Scale.Mode getMode() {
        return this.mode;
    }
    
    /**
     * Builds a fresh chord list and passes it through
     * Chord.checkAndSetSecondaryDominantsInSequence. It then joins each chord's three
     * roman-numeral parts (left top, right top, right bottom), with ", " between chords and
     * nothing after the last.
     */
    public String getListOfRomanNumeralStrings() {
        ArrayList<Chord> chords = getListOfChords();
        Chord.checkAndSetSecondaryDominantsInSequence(chords);
        String result = "";
        for (int i = 0; i < chords.size(); i++) {
            IChordType romanNumeral = chords.get(i).romanNumeral;
            String romStr = romanNumeral.getLeftTopString() + romanNumeral.getRightTopString() + romanNumeral.getRightBottomString();
            result += romStr;
            if (i < chordStrings.size() - 1) {
                result += ", ";
            }
        }
        
        return result;
        
    }
    
    /**
     * Creates new Chord objects from chordStrings with this game's mode and tonic on every call,
     * so edits to a returned list do not carry over to the next call.
     */
    public ArrayList<Chord> getListOfChords() {
        
        this.listOfChords = new ArrayList<>();
        
        for (int i = 0; i < chordStrings.size(); i++) {
            listOfChords.add(new Chord(chordStrings.get(i), mode, tonic));
        }
        
        return listOfChords;
    }
    
    public int getLifeCount() {
        return lifesCount;
    }
    
    /**
     * A null name is returned as an empty string.
     */
    public String getCustomName() {
        return this.customName == null ? "" : customName;
    }
    
    /**
     * Counts gamestats rows whose game_id is "CustomWhatsTheNextChordGame_" plus this id; for id 7
     * the key is "CustomWhatsTheNextChordGame_7".
     */
    public int getPlayedNumberOfTimes() {
        SQLiteDatabase db = DbStats.getInstance().getWritableDatabase();
        
        String id = "CustomWhatsTheNextChordGame_" + this.id;
    
        String query = "SELECT * FROM gamestats where game_id = '" + id + "'";
        Cursor c = db.rawQuery(query, null);
        int count = c.getCount();
        c.close();
        db.close();
        return count;
    }
    
    /**
     * Sums correct answers and mistakes over all matching gamestats rows and returns the
     * percentage correct as a whole number held in a float. For example, 7 correct and 3 mistakes
     * give a mistake rate of 0.3, then 1 - 0.3 = 0.7, and the result is 70.
     */
    public float getAccuracy() {
        
        SQLiteDatabase db = DbStats.getInstance().getWritableDatabase();
        
        String idStr = "CustomWhatsTheNextChordGame_" + this.id;
    
        String query = "SELECT * FROM gamestats where game_id = '" + idStr + "'";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        
        int correctAnswerSum = 0;
        int mistakeSum = 0;
        while(!c.isAfterLast()) {
            int correctAnswerCount = c.getInt(c.getColumnIndex("correct_answer_count"));
            int mistakeCount = c.getInt(c.getColumnIndex("mistake_count"));
            
            correctAnswerSum += correctAnswerCount;
            mistakeSum += mistakeCount;
            c.moveToNext();
        }
        
        c.close();
        db.close();
        
        // With no rows both sums are 0, so the division gives NaN and Math.round turns NaN into 0.
        float mistakeRate = (float) mistakeSum / (float)(correctAnswerSum + mistakeSum);
        
        float ret = 1f - mistakeRate;
        
        
        return Math.round(ret * 100);
        
    }
    
    /**
     * Only the game row is deleted here. Its chord rows are removed by the ON DELETE CASCADE on
     * chords_wtc_game, which relies on the foreign-key setting that DbCustomGames turns on.
     */
    public static void delete(long id) {
        SQLiteDatabase db = DbCustomGames.getInstance().getWritableDatabase();
        db.execSQL("DELETE FROM wtc_custom_game WHERE id = " + id + ";");
        
        db.close();
    }
    
    public boolean getIsRootPositionOnly() {
        return this.isRootPosistionOnly;
    }
    
    public boolean getIsRomanNumeralNotation() {
        return this.isRomanNumeralNotation;
    }
    
    /**
     * The copy gets a mode string rebuilt from the enum and the same chordStrings list instance,
     * so edits to one list show in both. Its id stays 0.
     */
    public CustomChordGameData getCopy() {
        CustomChordGameData copy = new CustomChordGameData(this.customName, this.chordStrings, this.mode.equals(Scale.Mode.major) ? "major" : "minor", this.tonic, this.lifesCount, this.isRootPosistionOnly, this.isRomanNumeralNotation);
        return copy;
    }
}
