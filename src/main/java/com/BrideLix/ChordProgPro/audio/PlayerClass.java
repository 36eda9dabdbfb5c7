/*
 * Keeps one MediaPlayer built from a File. setFile releases any previous player before creating
 * the next one. start() shows a toast when no player exists or starting fails, and stop() pauses
 * and rewinds.
 */
package com.BrideLix.ChordProgPro.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class PlayerClass {

    MediaPlayer mediaPlayer;
    File file;
    Context mContext;

    public PlayerClass(Context mContext) {
        this.mContext = mContext;
    }
    public void setFile(File file){
        this.file=file;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // MediaPlayer.create returns null if the player cannot be built, and start() then shows
        // the error toast.
        mediaPlayer = MediaPlayer.create(mContext,Uri.parse(file.getAbsolutePath()));
    }

    public void start() {
        Log.d("DEBUG", " Start function");
        try{
           if (mediaPlayer == null) {
               throw new IllegalStateException("No playable file set");
           }
           mediaPlayer.start();
            Log.d("DEBUG", " Start playing file");
        } catch (IllegalStateException e) {
            Toast.makeText(mContext,"Noe har gått galt ved avspilling av filen",Toast.LENGTH_SHORT).show();
        }
    }

    public void stop() {
        // Pause plus seekTo(0) keeps the player prepared so start() can replay it; calling this
        // before setFile dereferences a null player.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
    }
}
