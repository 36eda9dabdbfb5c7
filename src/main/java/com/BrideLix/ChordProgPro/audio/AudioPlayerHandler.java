/*
 * Keeps one lazily created registry of music players keyed by integer ids, so any code can stop
 * every registered player at once. destroy() empties the registry, and the next getInstance()
 * starts a fresh one.
 */
package com.BrideLix.ChordProgPro.audio;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioPlayerHandler {

    private static AudioPlayerHandler instance;

    public static AudioPlayerHandler getInstance() {
        if (instance == null) {
            instance = new AudioPlayerHandler();
        }
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.callbackIdForPlayer.clear();
            instance.callbackIdForPlayer = null;
        }
        instance = null;
    }

    public HashMap<Integer, IMusicPlayer> callbackIdForPlayer = new HashMap<>();
    /**
     * Next id to hand out. Ids start at 0, grow by one per registration and are not reused after
     * removal until destroy resets the instance.
     */
    private int currentNextID = 0;

    public AudioPlayerHandler() {

    }

    public int registerMediaPlayer(IMusicPlayer player) {
        int id = currentNextID;
        callbackIdForPlayer.put(currentNextID, player);
        currentNextID++;
        return id;
    }

    public boolean unRegisterMediaPlayer(IMusicPlayer player) {
        if (player == null) {
            return false;
        }
        // Lookup uses the player's own getId(), so a player must report the id that
        // registerMediaPlayer returned to it.
        boolean found = callbackIdForPlayer.containsKey(player.getId());

        if (found) {
            callbackIdForPlayer.remove(player.getId());
        }
        return found;
    }

    public void stoppAllPlayers(){
        Iterator<Map.Entry<Integer, IMusicPlayer>> it = callbackIdForPlayer.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, IMusicPlayer> pair = it.next();
            IMusicPlayer currentPlayer = pair.getValue();

            if (currentPlayer != null) {
                // Entries are only stopped, not removed, so the players stay registered
                // afterwards.
                currentPlayer.stop();
            }
        }

    }


}
