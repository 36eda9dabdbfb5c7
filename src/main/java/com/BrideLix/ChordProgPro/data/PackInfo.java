/*
 * Describes a chord-progression pack and loads every pack from DbHelper's tables.
 * getAvailablePacksFromDb first reads the available_packs rows. It then reads each pack's modes
 * and diatonic function numbers from two side tables and returns the list ordered by compareTo.
 * getPackInfoWithId and the static helpers build on these tables to find a pack, tell whether the
 * starter pack is downloaded and count a pack's levels.
 */
package com.BrideLix.ChordProgPro.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.BrideLix.ChordProgPro.musicUtils.Convert;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.MySettings;

import java.util.ArrayList;
import java.util.Collections;

public class PackInfo implements Comparable {
    String id;
    String name;
    Long appVersion;
    Long cost;
    String instrumentation;
    Integer audioClipCount;
    ArrayList<String> modes;
    /**
     * Defaults to true; the database loader never sets it.
     */
    boolean hasDiatonicFunctions = true;
    ArrayList<Integer> progressions;
    public boolean isDownloaded = false;

    public String getInstrumentation() {
        return instrumentation;
    }

    public Long getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Long appVersion) {
        this.appVersion = appVersion;
    }

    public void setHasDiatonicFunctions(boolean hasDiatonicFunctions) {
        this.hasDiatonicFunctions = hasDiatonicFunctions;
    }

    public boolean isHasDiatonicFunctions() {
        return hasDiatonicFunctions;
    }

    public void setInstrumentation(String instrumentation) {
        this.instrumentation = instrumentation;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public boolean getIsDownloaded() {
        return isDownloaded;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Integer> getProgressions() {
        return progressions;
    }

    /**
     * Converts each stored progression number to Roman numerals and appends it after a space, so
     * two entries give " X Y" with a leading space. The mode comes from the first mode of the pack
     * passed in: "major" selects Scale.Mode.major and any other value selects minor. An empty
     * modes list makes get(0) throw.
     */
    public String getProgressionString(PackInfo packInfo) {
        String progressionsString = "";
        for (int i = 0; i < progressions.size(); i++) {
            progressionsString += " " + Convert.relativeToRomanNumerals(progressions.get(i), packInfo.getModes().get(0).equals("major") ? Scale.Mode.major : Scale.Mode.minor);
        }
        return progressionsString;
    }

    public void setProgressions(ArrayList<Integer> progressions) {
        this.progressions = progressions;
    }

    public ArrayList<String> getModes() {
        return modes;
    }

    public void setModes(ArrayList<String> modes) {
        this.modes = modes;
    }

    public Long getCost() {
        return cost;
    }

    public void setCost(Long cost) {
        this.cost = cost;
    }

    public Integer getAudioClipCount() {
        return audioClipCount;
    }

    public void setAudioClipCount(Integer audioClipCount) {
        this.audioClipCount = audioClipCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PackInfo() {

    }

    public static ArrayList<PackInfo> getAvailablePacksFromDb() {
        ArrayList<PackInfo> availablePacks = new ArrayList<>();
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        // Columns are looked up by name, so the column order of available_packs does not matter;
        // any non-zero is_downloaded counts as downloaded.
        Cursor c2 = db.rawQuery("SELECT * FROM available_packs", null);
        c2.moveToFirst();

        while (!c2.isAfterLast()) {
            String id = c2.getString(c2.getColumnIndex("pack_id"));
            long cost = c2.getLong(c2.getColumnIndex("cost"));
            int clipCount = c2.getInt(c2.getColumnIndex("audio_clip_count"));
            boolean isDownloaded = c2.getInt(c2.getColumnIndex("is_downloaded")) != 0 ? true : false;
            String instrumentation = c2.getString(c2.getColumnIndex("instrumentation"));
            String name = c2.getString(c2.getColumnIndex("name"));
            PackInfo packInfo = new PackInfo();
            packInfo.setId(id);
            packInfo.setCost(cost);
            packInfo.setInstrumentation(instrumentation);
            packInfo.setName(name);
            packInfo.setAudioClipCount(clipCount);
            packInfo.setIsDownloaded(isDownloaded);
            availablePacks.add(packInfo);
            c2.moveToNext();
        }
        c2.close();

        // Runs two queries per pack on the same open database, reusing c2 after each close.
        for (int i = 0; i < availablePacks.size(); i++) {
            PackInfo packInfo = availablePacks.get(i);
            c2 = db.rawQuery("SELECT mode FROM available_packs_modes where pack_id = ?", new String[]{packInfo.getId()});
            c2.moveToFirst();
            ArrayList<String> modes = new ArrayList<>();

            while (!c2.isAfterLast()) {
                modes.add(c2.getString(0));
                c2.moveToNext();
            }
            c2.close();
            packInfo.setModes(modes);

            c2 = db.rawQuery("SELECT diatonic_function FROM available_packs_diatonic_functions where pack_id = ?", new String[]{packInfo.getId()});
            ArrayList<Integer> progressions = new ArrayList<>();
            c2.moveToFirst();
            while (!c2.isAfterLast()) {
                progressions.add(c2.getInt(0));
                c2.moveToNext();
            }
            c2.close();
            packInfo.setProgressions(progressions);
        }

        // Collections.sort is stable, so reversing first puts packs whose costs share a sign in
        // reverse database order; free packs read as A then B end up B before A.
        Collections.reverse(availablePacks);
        Collections.sort(availablePacks);
        return availablePacks;
    }

    /**
     * Reloads every pack from the database on each call and returns null when no id matches.
     */
    public static PackInfo getPackInfoWithId(String id) {
        ArrayList<PackInfo> packs = PackInfo.getAvailablePacksFromDb();
        for (int i = 0; i < packs.size(); i++) {
            if (packs.get(i).getId().equals(id)) return packs.get(i);
        }
        return null;
    }

    public static boolean isStarterPackDownloaded() {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        Cursor c = db.rawQuery("SELECT pack_id FROM available_packs WHERE pack_id = 'starter' AND is_downloaded = 1", null);
        int packCount = c.getCount();
        c.close();
        if (packCount > 0) return true;
        return false;
    }

    /**
     * The level count is the pack's audio clip count divided by MySettings.AUDIOCLIPS_PR_LEVEL;
     * with 5 clips per level, 25 clips give 5 levels.
     */
    public static int getNumbersOfLevelsInPack(String packId) {
        ArrayList<InfoAudioFile> infoAudioFiles = InfoAudioFile.getAudioInfoFromPack(packId);
        int numbersOfLevels = Math.round(infoAudioFiles.size() / MySettings.AUDIOCLIPS_PR_LEVEL);
        return numbersOfLevels;
    }


    @Override
    public int compareTo(Object o) {
        //-1 if this is before, 1 if it is after, 0 if they are equal;
        PackInfo other = (PackInfo) o;
        // Packs are ordered by the sign of their cost: negative first, then free, then paid;
        // packs with the same sign rank equal. A null cost throws
        // NullPointerException on unboxing.
        return Integer.compare(Long.signum(getCost()), Long.signum(other.getCost()));
    }
}
