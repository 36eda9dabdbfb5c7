/*
 * Checks at construction that every chord named in the stored packs has a matching audio resource,
 * then plays the first example clip. getAllAudioFiles gathers every pack's audio entries from the
 * database, and getSequenceOfAllChordsInPack flattens their chord sequences. Each chord is then
 * turned into a resource name and looked up. Missing chords are collected once each and reported
 * in a thrown Error, which stops the constructor before any playback starts.
 */
package com.BrideLix.ChordProgPro.testing;

import android.app.Activity;

import com.BrideLix.ChordProgPro.audio.ChordExampleAudioPlayer;
import com.BrideLix.ChordProgPro.audio.IChordChange;
import com.BrideLix.ChordProgPro.audio.MySingleClipAudioPlayer;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.data.PackInfo;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.ArrayList;

public class ChordAudioTestClass {

    Activity activity;
    /**
     * Player id passed to both audio players, and this class never assigns it, so it holds the int
     * default 0 here.
     */
    static int CHORDPLAYER_ID;


    public ChordAudioTestClass(Activity activity){
        this.activity=activity;
        testIfAllChordAudiosThatAreNeededAreAvailable();
        testPchordExampleAudioPlayer();
    }

    private void testSinglePlayerAudioPlayer(){
        // Plays one clip chosen by its literal file name.
        new MySingleClipAudioPlayer(activity,"000 - 1 5 1.mp3",CHORDPLAYER_ID).play();
    }

    private void testPchordExampleAudioPlayer(){
        ArrayList<InfoAudioFile> list = getAllAudioFiles();
        // Needs at least one audio file across the packs, since an empty list makes get(0) throw.
        // The chord-change callback does nothing, so only playback is exercised.
        InfoAudioFile info =list.get(0);

        new ChordExampleAudioPlayer(activity.getApplicationContext(), info, new IChordChange() {
            @Override
            public void onChange(Integer id) {

            }
        },CHORDPLAYER_ID).play();
    }


    public ArrayList<InfoAudioFile> getAllAudioFiles(){
        // Entries keep pack order, then file order within each pack.
        ArrayList<PackInfo> infoFromDB = PackInfo.getAvailablePacksFromDb();

        ArrayList<InfoAudioFile> allAudioInfoFiles = new ArrayList<InfoAudioFile>();

        for (int i = 0; i < infoFromDB.size(); i++){


            ArrayList<InfoAudioFile> audioInfoFromPack =  InfoAudioFile.getAudioInfoFromPack(infoFromDB.get(i).getId());

            for (int j = 0; j < audioInfoFromPack.size(); j++){
                allAudioInfoFiles.add(audioInfoFromPack.get(j));
            }
        }

        return allAudioInfoFiles;
    }

    /**
     * Duplicates are kept here, and the availability check drops them when reporting.
     */
    public ArrayList<String> getSequenceOfAllChordsInPack(){
        ArrayList<InfoAudioFile> audioInfoFiles = getAllAudioFiles();

        ArrayList<String> allChords = new ArrayList<String>();

        for (int i = 0; i < audioInfoFiles.size(); i++){
            InfoAudioFile info = audioInfoFiles.get(i);
            ArrayList<String> chordsInCurrentExample = info.getChordStringSequence();
            for (int j = 0; j < chordsInCurrentExample.size(); j++){
                String chord = chordsInCurrentExample.get(j);
                allChords.add(chord);
            }
        }

        return allChords;
    }

    private int getAudioFromChord(String chord){
        // Lower-cases the name, turns "/" into "s" and then "#" into "sharp", so "C#/G" becomes
        // "csharpsg".
        chord = chord.toLowerCase().replace("/","s");
        chord = chord.replace("#","sharp");



        return MyUtils.getAudioByName(activity.getApplicationContext(),chord);
    }

    private void testIfAllChordAudiosThatAreNeededAreAvailable(){
        ArrayList<String> listOfAllChords = getSequenceOfAllChordsInPack();



        ArrayList<String> audioNotFound = new ArrayList<String>();

        for (int i = 0; i < listOfAllChords.size(); i++){
            String chord = listOfAllChords.get(i);

            int id = getAudioFromChord(chord);

            // An id of 0 counts as no audio, and the indexOf test keeps each missing chord listed
            // once.
            if (id == 0 && audioNotFound.indexOf(chord)==-1){
                //Chord Audio not found
                audioNotFound.add(chord);
            }
        }
        if (audioNotFound.size() > 0){
            throw new Error("Audio for these chords could not be found: \n" + audioNotFound.toString());
        }

    }

}
