/*
 * Builds the summary for one level of a chord-progression pack: pass state, best accuracy and
 * time, play count, lock and download state, and a text list of the chords the level uses. The
 * constructor does all the work at once. It reads the gamestats table through DbStats and the
 * available_packs table through DbHelper, then derives the chord list from the pack's
 * InfoAudioFile entries; the getters only return stored fields. getList builds levels 1 to count
 * of one pack in order, sharing one static audio-info list across them and clearing it afterwards.
 */
package com.BrideLix.ChordProgPro.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.MyApplication;
import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.BrideLix.ChordProgPro.datahandling.DbStats;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.RomanNumeral;
import com.BrideLix.ChordProgPro.utils.MySettings;

import java.util.ArrayList;
import java.util.Collections;

public class MainGameLevelInfo implements ILevelInfo {

    /**
     * Audio info for the pack being listed. getLevelInfoFromSequences fills it on first use and
     * getList resets it to null, so levels built one after another reuse a single load.
     */
    private static ArrayList<InfoAudioFile> infoAudioFiles;
    final String packId;
    final int levelNumber;
    private boolean isLevelPassed = false;
    private int highestCorrectCount = 0;
    private int playCount = 0;
    private int audioCount = 5;
    private float accuracy = 0;
    private int timeOnLevelMillis = 0;
    private boolean isLocked = false;
    private String levelInfo = "";
    private boolean isDownloaded = false;

    /**
     * getIsDownloaded closes the DbHelper database it receives, so it runs after all the stats
     * queries.
     */
    public MainGameLevelInfo(String packId, int level) {
        levelNumber = level;
        this.packId = packId;
        SQLiteDatabase db = DbStats.getInstance().getWritableDatabase();
        checkIfLevelPassed(db);
        getBestAccuracy(db);
        getPlayCount(db);
        getHigestCorrectCount(db);
        getIsLevelPassed(db);
        db = DbHelper.getInstance().getWritableDatabase();
        getIsDownloaded(db);

        //check if clients use legacy setup. lock higher levels if not.
        if(!MySettings.isLegacyUser(MyApplication.getInstance().getApplicationContext())) {
            // For a user who is not legacy, the starter pack opens levels 1 to 10 and any other
            // pack levels 1 to 3; for example starter level 11 or another pack's level 4 is
            // locked. Legacy users keep every level unlocked unless setIsLevelLocked changes it.
            if (packId.equals("starter") && level > 10)
                isLocked = true;
            else if (!packId.equals("starter") && level > 3)
                isLocked = true;
        }

        levelInfo = getLevelInfoFromSequences(packId, level);
    }

    /**
     * Only ever sets the flag to true, so it cannot clear what checkIfLevelPassed already set.
     */
    private void getIsLevelPassed(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT * FROM gamestats " +
                "WHERE is_level_passed = 1 and level_number = " + levelNumber + " AND game_id = ?;", new String[]{packId});
        int len = c.getCount();
        if (len > 0) isLevelPassed = true;
        c.close();
    }

    /**
     * The same 10 and 3 level thresholds as the lock rule mark early levels as downloaded. Beyond
     * them, a pack row with is_downloaded = 1 marks every level of the pack as downloaded.
     */
    private void getIsDownloaded(SQLiteDatabase db) {
        if (packId.equals("starter") && levelNumber <= 10) isDownloaded = true;
        else if (!packId.equals("starter") && levelNumber <= 3) isDownloaded = true;

        Cursor c2 = db.rawQuery("SELECT * FROM available_packs " +
                "WHERE is_downloaded = 1 AND pack_id = ?", new String[]{packId});
        int len2 = c2.getCount();
        if (len2>0) isDownloaded = true;
        c2.close();
        db.close();
    }

    /**
     * Collects the chord sequences of the level's five clips and sorts them with Chord's natural
     * order. It then joins each distinct Roman numeral string once, comma-separated, in sorted
     * order, so strings A, B, A, C give "A, B, C".
     */
    private String getLevelInfoFromSequences(String packId, int level) {
        String availableChordStr = "";
        // Loads from the given pack only when nothing is cached, so any cached list must belong to
        // the same pack.
        if (infoAudioFiles == null) infoAudioFiles = InfoAudioFile.getAudioInfoFromPack(packId);

        // The offset is AUDIOCLIPS_PR_LEVEL * (level - 1), so level 1 starts at 0. With 5 clips
        // per level, level 3 starts at 10.
        int infoAudioOffset = MySettings.AUDIOCLIPS_PR_LEVEL * (level - 1);

        ArrayList<Chord> relativeAllChords = new ArrayList<>();

        // Reads exactly five entries from the offset, so the pack list needs at least offset + 5
        // entries or get throws IndexOutOfBoundsException.
        for (int k = infoAudioOffset; k < infoAudioOffset + 5; k++) {
            InfoAudioFile iaf = infoAudioFiles.get(k);

            for (int i = 0; i < iaf.getChordSequence().size(); i++) {
                Chord c = iaf.getChordSequence().get(i);
                relativeAllChords.add(c);
            }
        }

        ArrayList<String> allStrings = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        Collections.sort(relativeAllChords);
        for (int i = 0; i < relativeAllChords.size(); i++) {
            Chord c = relativeAllChords.get(i);
            // The cast expects each chord's romanNumeral to be a RomanNumeral; any other type
            // throws ClassCastException.
            RomanNumeral relativeNumeral = (RomanNumeral) c.romanNumeral;

            String newStr = relativeNumeral.getSimpleLeftTopString();
            if (!allStrings.contains(newStr)) {
                allStrings.add(newStr);

                if (sb.length() > 0) sb.append(", ");
                sb.append(newStr);
            }
        }

        availableChordStr = sb.toString();
        return availableChordStr;

    }

    @Override
    public String getInfo() {
        return levelInfo;
    }

    /**
     * Takes correct_answer_count from the row with the highest accuracy, which need not be the
     * largest count; with no rows the field stays 0.
     */
    private void getHigestCorrectCount(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT correct_answer_count FROM gamestats WHERE game_id = ?" +
                " AND level_number = " + levelNumber + " ORDER BY accuracy DESC;", new String[]{packId});
        c.moveToFirst();
        if (!c.isAfterLast()) {
            highestCorrectCount = c.getInt(0);
        }
        c.close();
    }

    private void getAudioCount(SQLiteDatabase db) {
    }

    /**
     * count() always returns one row, so playCount is the number of gamestats rows for this pack
     * and level, or 0 if there are none.
     */
    private void getPlayCount(SQLiteDatabase db) {
        Cursor c2 = db.rawQuery("SELECT count(level_number) FROM gamestats WHERE level_number = " + levelNumber + " and game_id = ? ;", new String[]{packId});
        c2.moveToFirst();
        if (!c2.isAfterLast()) {
            playCount = c2.getInt(0);
        }
        c2.close();
    }

    @Override
    public String getGameId() {
        return packId;
    }

    /**
     * Accuracy and time come from the same best-accuracy row, so the time belongs to that run
     * rather than being the shortest time; with no rows both stay 0.
     */
    private void getBestAccuracy(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT accuracy,time_in_level_millis FROM gamestats WHERE game_id = ? AND level_number = " + levelNumber + " ORDER BY accuracy DESC;", new String[]{packId});
        c.moveToFirst();
        if (!c.isAfterLast()) {
            accuracy = c.getFloat(0);
            timeOnLevelMillis = c.getInt(1);
        }
        c.close();
    }

    private void checkIfLevelPassed(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT * FROM gamestats WHERE game_id = ? AND is_level_passed = 1 AND level_number = " + levelNumber + ";", new String[]{packId});
        c.moveToFirst();
        isLevelPassed = (c.getCount() > 0);
        c.close();
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public int getBestTimeInMillis() {
        return timeOnLevelMillis;
    }

    /**
     * A passed level with accuracy 100 gives 3 stars, 95 gives 2 and 80 gives 1. Because
     * isLevelPassed treats accuracy above 75 as passed, a level at 80 with no passed row still
     * earns 1.
     */
    @Override
    public int getNumberOfStars() {
        if(! isLevelPassed()) return 0;
        if(getAccuracy() >= 100) return 3;
        if(getAccuracy() >= 90) return 2;
        else return 1;

    }

    @Override
    public int getHighestCorrectCount() {
        return highestCorrectCount;
    }

    @Override
    public int getLevelNumber() {
        return levelNumber;
    }

    @Override
    public boolean getIsDownloaded() {
        return isDownloaded;
    }

    @Override
    public int getPlayedNumberOfTimes() {
        return playCount;
    }

    /**
     * Accuracy above 75 counts as passed whatever the stored flag says, even after
     * setIsLevelPassed(false).
     */
    @Override
    public boolean isLevelPassed() {
        if (accuracy > 75) return true;
        return isLevelPassed;
    }

    @Override
    public void setIsLevelPassed(boolean passed) {
        isLevelPassed = passed;
    }

    @Override
    public void setIsLevelLocked(boolean passed) {
        isLocked = passed;
    }

    @Override
    public boolean isLevelLocked() {
        return isLocked;
    }

    @Override
    public int getExerciseCount() {
        return 5;
    }

    /**
     * Levels are numbered from 1, so count 3 builds levels 1, 2 and 3, and each constructor runs
     * its own database queries.
     */
    public static ArrayList<ILevelInfo> getList(String packId, int count) {
        ArrayList<ILevelInfo> levelList = new ArrayList<>();

        int i = 0;
        while (i < count) {
            i++;
            MainGameLevelInfo m = new MainGameLevelInfo(packId, i);
            levelList.add(m);
        }

        // Clearing the cache makes the next call, possibly for another pack, load its own audio
        // info.
        infoAudioFiles = null;
        return levelList;
    }
}
