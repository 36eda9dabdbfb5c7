/*
 * Prepares and steps through one level of the chord-type recognition game. The constructor loads
 * every chord-quality clip and the level's settings through JSON loaders and works out which chord
 * types the level offers. It keeps only clips of those types, records their count in DbStats,
 * shuffles them and selects the first. Callers then read the current clip's file name, version and
 * correct chord, and call nextChord to advance. When the list runs out, the level is marked
 * complete and the OnLevelComplete callback fires; missing level settings leave getIsLevelValid
 * false and no current clip.
 */
package com.BrideLix.ChordProgPro.data;

import android.app.Activity;

import com.BrideLix.ChordProgPro.ChordQualityAudioClipInfo;
import com.BrideLix.ChordProgPro.OnLevelComplete;
import com.BrideLix.ChordProgPro.datahandling.DbStats;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.JsonChordQualityDataLoader;
import com.BrideLix.ChordProgPro.datahandling.JsonLevelInfoChordQualityDataLoader;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.Scale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TypeRecognitionLevelDataContainer {
    /**
     * Position in the shuffled clip list; nextChord moves it forward and nothing resets it.
     */
    private int indexCurrentAudioClip = 0;
    /**
     * Holds every loaded clip only while the constructor runs, which sets it to null once the
     * filtered list exists.
     */
    private ArrayList<ChordQualityAudioClipInfo> fullAudioInfoList;
    private Activity activity = null;
    private ArrayList<ChordQualityAudioClipInfo> onlyCurrentChordTypeInfoList = new ArrayList<>();
    private ChordQualityLevelInfo levelInfo;
    private IOnCallback<Boolean> onSetupComplete;
    final private int currentLevel;
    private OnLevelComplete onLevelCompleteCallback;
    private boolean isLevelComplete = false;
    private HashMap<Chord.ChordType, ChordQualityAudioClipInfo> chordtypeForAudioInfo;
    private ArrayList<Chord> uniqueChordsInLevel;
    private ChordQualityAudioClipInfo currentAudioFile;
    private boolean levelIsValid = false;
    /**
     * getUniqueChordsInLevel reads levelInfo, so it runs after getLevelInfo. At that point
     * currentAudioFile is still null, so the chords are built on base note "c". An empty filtered
     * list makes get(0) throw IndexOutOfBoundsException.
     */
    public TypeRecognitionLevelDataContainer(final int levelNumber, Activity activity) {
        this.activity = activity;
        currentLevel = levelNumber;

        fullAudioInfoList = getAllAudiosForList();
        levelInfo = getLevelInfo();
        // Returning here leaves levelIsValid false and currentAudioFile null, so callers check
        // getIsLevelValid before reading the current chord or version.
        if (levelInfo == null) return;
        uniqueChordsInLevel = getUniqueChordsInLevel();
        ArrayList<Chord.ChordType> levelChordTypesEnums = getChordTypeEnumsForLevel();
        onlyCurrentChordTypeInfoList = ChordQualityAudioClipInfo.filterToNewListByChordType(fullAudioInfoList, levelChordTypesEnums);
        writeAudioCountForLevelToDbIfNotExsist(onlyCurrentChordTypeInfoList.size(), currentLevel);

        Collections.shuffle(onlyCurrentChordTypeInfoList);
        fullAudioInfoList = null;
        currentAudioFile = onlyCurrentChordTypeInfoList.get(indexCurrentAudioClip);
        levelIsValid = (levelInfo != null);
    }

    private void writeAudioCountForLevelToDbIfNotExsist(int size, int currentLevel) {
        DbStats statsDb = DbStats.getInstance();
        statsDb.writeAudioCountForLevel(size, currentLevel);
    }

    private void continueSetup() {
    }

    public boolean getIsLevelValid() {
        return levelIsValid;
    }

    public void onSetupComplete(IOnCallback<Boolean> callback) {
        onSetupComplete = callback;
    }

    private ChordQualityAudioClipInfo getFirstAudioInfoWithType(Chord.ChordType chordType) {
        for (ChordQualityAudioClipInfo info : fullAudioInfoList) {
            if (info.getChord().chordType.equals(chordType)) return info;
        }
        return null;
    }

    public Chord getCurrentCorrectChord() {
        return currentAudioFile.getChord();
    }

    /**
     * Prepends the current clip's base note, or "c" when there is none, to each chord option
     * string. It builds a major-mode chord with that note as tonic, so base note "d" and option
     * "m7" give the chord string "dm7". Because the note follows the current clip, the result can
     * change after nextChord.
     */
    public ArrayList<Chord> getUniqueChordsInLevel() {//returns the chord options of the level built on the base note
        ArrayList<Chord> chords = new ArrayList<>();
        String[] chordSequence = levelInfo.getChordOptions();

        String baseNote = (currentAudioFile != null && currentAudioFile.getBaseNote() != null) ? currentAudioFile.getBaseNote() : "c";
        for (int i = 0; i < chordSequence.length; i++) {
            String chordTypeString = chordSequence[i];
            String completeChordString = baseNote + chordTypeString;
            String tonicNote = baseNote;
            Chord currentChord = new Chord(completeChordString, Scale.Mode.major, tonicNote);
            chords.add(currentChord);
        }
        return chords;
    }

    private ChordQualityLevelInfo getLevelInfo() {
        JsonLevelInfoChordQualityDataLoader loader = new JsonLevelInfoChordQualityDataLoader(activity);
        return loader.getLevelInfo(currentLevel);
    }

    private ArrayList<ChordQualityAudioClipInfo> getAllAudiosForList() {
        fullAudioInfoList = new ArrayList<>();
        JsonChordQualityDataLoader loader = new JsonChordQualityDataLoader(activity);
        fullAudioInfoList = loader.getListOfChordAudioInfo();
        return fullAudioInfoList;
    }

    /**
     * Rebuilds the chord list on each loop pass and keeps each chord type once, in first-seen
     * order.
     */
    private ArrayList<Chord.ChordType> getChordTypeEnumsForLevel() {
        ArrayList<Chord.ChordType> uniqueChordTypes = new ArrayList<>();
        for (int i = 0; i < getUniqueChordsInLevel().size(); i++) {
            Chord currentChord = getUniqueChordsInLevel().get(i);
            Chord.ChordType chordTypeEnum = currentChord.chordType;
            int indexOfDiaType = uniqueChordTypes.indexOf(chordTypeEnum);
            if (indexOfDiaType == -1)
                uniqueChordTypes.add(chordTypeEnum);
        }
        return uniqueChordTypes;
    }

    public String getFilenameOfCurrentClip() {
        if (currentAudioFile == null) return null;
        return currentAudioFile.getFileName();
    }

    /**
     * Past the last clip, the current clip becomes null, the level is flagged complete and the
     * callback fires. Every later call advances the index again and fires the callback again.
     */
    public void nextChord() {
        indexCurrentAudioClip++;
        if (indexCurrentAudioClip < onlyCurrentChordTypeInfoList.size()) {
            currentAudioFile = onlyCurrentChordTypeInfoList.get(indexCurrentAudioClip);
        } else currentAudioFile = null;
        if (currentAudioFile == null) {
            isLevelComplete = true;

            if (onLevelCompleteCallback != null) onLevelCompleteCallback.onLevelComplete();
        }
    }

    public int getAudioCountForLevel() {
        return onlyCurrentChordTypeInfoList.size();
    }

    /**
     * Unlike getChordTypeEnumsForLevel, this keeps duplicate types: one entry per chord option.
     */
    public ArrayList<Chord.ChordType> getUniqueChordTypesInLevel() {
        ArrayList<Chord.ChordType> list = new ArrayList<>();

        for (Chord chord : getUniqueChordsInLevel()) {
            list.add(chord.chordType);
        }

        return list;
    }

    public boolean isLevelComplete() {
        return isLevelComplete;
    }

    public void setOnLevelCompleteCallback(OnLevelComplete callback) {
        onLevelCompleteCallback = callback;
    }
    /**
     * First looks for a clip matching both chord type and version. Failing that, it returns the
     * first clip of that type in shuffled order, or null when no clip has the type.
     */
    public ChordQualityAudioClipInfo getFileInfoForChord(Chord chord, int version) {
        for (int i = 0; i < onlyCurrentChordTypeInfoList.size(); i++) {
            ChordQualityAudioClipInfo info = onlyCurrentChordTypeInfoList.get(i);
            boolean versionMatches = (info.getVersion() == version);
            boolean chordTypeIsSame = info.getChord().chordType.equals(chord.chordType);

            if (versionMatches && chordTypeIsSame) return info;
        }

        //if version not found, return the first existing one
        for (int i = 0; i < onlyCurrentChordTypeInfoList.size(); i++) {
            ChordQualityAudioClipInfo info = onlyCurrentChordTypeInfoList.get(i);
            if (info.getChord().chordType.equals(chord.chordType)) return info;
        }
        return null;
    }
    /**
     * Throws NullPointerException when there is no current clip, that is, after the level is
     * complete or when setup stopped early.
     */
    public int getVersionOfCurrentClip() {
        return currentAudioFile.getVersion();
    }
}
