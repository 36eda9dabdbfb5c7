/*
 * Runs the same chord-naming game in minor mode and stores its best score in separate MySettings
 * entries for the minor game.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.MySettings;

public class FragmentWhatsTheNextChordMinor extends FragmentWhatsTheNextChord {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
       // Set before the parent's onCreate runs, so anything that code does with mode already sees
       // minor.
       this.mode = Scale.Mode.minor;
        super.onCreate (savedInstanceState);
    }

    @Override
    public int getHighScore (){
        return MySettings.getHighScoreWhatsTheNextChordMinor (getContext());
    }

    @Override
    public void setNewHighScore (int score)
    {
        MySettings.setHighScoreIfGreaterWhatsTheNextChordMinor(this.getContext(), score);

    }


}
