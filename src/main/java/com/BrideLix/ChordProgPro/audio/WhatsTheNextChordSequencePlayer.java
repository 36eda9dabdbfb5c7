/*
 * A ChordSequencePlayer subclass that forwards every constructor argument unchanged and adds no
 * behaviour of its own.
 */
package com.BrideLix.ChordProgPro.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.musicUtils.Scale;

import java.util.ArrayList;

public class WhatsTheNextChordSequencePlayer extends ChordSequencePlayer {

    public WhatsTheNextChordSequencePlayer(Context mContext, MediaPlayer mediaPlayer, ArrayList<Integer> chordsToPlay, Scale.Mode keyMode, IOnCallback<Boolean> onCompletedPlaying) {
        super(mContext, mediaPlayer, chordsToPlay, keyMode, onCompletedPlaying);
    }
    
}
