/*
 * Commands a chord-guess view accepts: taking the guess callback, loading options from an audio
 * file, switching or cycling the label mode, transposing and clearing.
 */
package com.BrideLix.ChordProgPro.GuessMechanisms;

import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.musicUtils.Chord;

public interface ISetChordCallback
{
    void setChordGuessed(IOnCallback<Chord> chordOnCallback);

    void setPossibleGuesses(InfoAudioFile infoAudioFile);

    public void changeToNextChordMode();

    public void setTranposeTo(String key);

    public void clean();

    public void setChordMode(Chord.ChordMode chordMode);
}
