/*
 * Connects the main game's button row to three players: a sequence player for the current audio
 * clip, a chord player for the piano button and a single-clip player for the tonic.
 * setCurrentAudioFile builds new sequence and tonic players for each clip. Its listener passes
 * every playback state to an outside listener and then swaps the play icon between pause and play.
 * Starting the clip or the piano first stops every player, while the tonic button only toggles
 * itself. getCurrentChordIndex, isPlaying and onDestroy use the players without null checks, so a
 * file must be set before they are called.
 */
package com.BrideLix.ChordProgPro.ViewModules;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.BrideLix.ChordProgPro.OnChordSelected;
import com.BrideLix.ChordProgPro.OnNextAudio;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.audio.MyAudioClipSequencePlayer;
import com.BrideLix.ChordProgPro.audio.MyAudioPlayer;
import com.BrideLix.ChordProgPro.audio.MyChordPlayer;
import com.BrideLix.ChordProgPro.audio.MySingleClipAudioPlayer;
import com.BrideLix.ChordProgPro.audio.OnPlaybackStateChange;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.fragment.PopupChordProgGameSettings;
import com.BrideLix.ChordProgPro.musicUtils.Scale;

public class TreeButtonControllerMainGame extends TreeButtonController {
    private MyAudioClipSequencePlayer mainPlayer;
    private MyChordPlayer myChordPlayer;
    private MySingleClipAudioPlayer tonicPlayer;
    private int id = 1;
    private OnNextAudio onNextAudioCallback;
    private IOnCallback onPlay;
    private InfoAudioFile currentAudioFile;
    private final FragmentManager supportFragmentMananger;
    private OnPlaybackStateChange mainObjectOnStateChange;

    public void setOnPlayBackStateChange(OnPlaybackStateChange mainObjectOnStateChange) {
        this.mainObjectOnStateChange = mainObjectOnStateChange;
    }

    private OnPlaybackStateChange onStateChange = new OnPlaybackStateChange() {
        @Override
        public void onStateChange(MyAudioPlayer.PlaybackState whatIsHappening) {

            // The outside listener hears the state before the icon changes.
            if(mainObjectOnStateChange != null){
                mainObjectOnStateChange.onStateChange(whatIsHappening);
            }

            switch(whatIsHappening){
                case playing:
                    // The stopped case has no break and runs into onComplete, so both end on the
                    // play icon.
                    playButton.setImageResource(R.mipmap.pause);

                    // Only the playing state triggers onPlay, and it passes a null argument.
                    if(onPlay != null){
                        onPlay.callback(null);
                    }
                    break;
                case paused:
                    playButton.setImageResource(R.mipmap.play_button);
                    break;
                case stopped:
                    playButton.setImageResource(R.mipmap.play_button);
                case onComplete:
                    playButton.setImageResource(R.mipmap.play_button);
                    break;
            }

        }
    };
    private ImageButton settingButton;

    public TreeButtonControllerMainGame(LinearLayout buttonLinearLayout, Context context, FragmentManager supportFragmentManager) {
        super(buttonLinearLayout, context);
        this.supportFragmentMananger = supportFragmentManager;
        // The settings button is not in the button row, so it is found through the row's parent
        // view, which must contain R.id.settingsButton.
        View parentView = (View) buttonLinearLayout.getParent();
        settingButton = (ImageButton) parentView.findViewById(R.id.settingsButton);

        settingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        // The base class handles every click first, and ids not listed below do nothing here.
        super.onClick(v);
        switch(v.getId()){
            case (R.id.play_button):
                playButtonClicked();
                break;
            case(R.id.rightArrow):
                if(onNextAudioCallback != null){
                    onNextAudioCallback.onNextAudio();
                }
                break;
            case(R.id.settingsButton):
                openSettingsPopup();
                break;
            case (R.id.play_broken_chord_button):
                tonicButtonClicked();
                break;
            case (R.id.piano_button):
                pianoButtonClicked();
                break;
            }
    }

    private void openSettingsPopup() {
        // The popup gets whatever file is current, which is null until setCurrentAudioFile has
        // run; its close callback does nothing.
        final PopupChordProgGameSettings settingsPopup = PopupChordProgGameSettings.newInstance(currentAudioFile);
        settingsPopup.setOnClose(new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean param) {
            }
        });
        settingsPopup.show(supportFragmentMananger, "TAG");
    }

    private void tonicButtonClicked() {
        if (tonicPlayer != null) {
            // Toggles the tonic without stopping the other players, so it can sound over the clip
            // or the chords.
            if (!tonicPlayer.isPlaying()) {
                tonicPlayer.play();
            } else {
                tonicPlayer.stop();
            }
        }
    }
    private void pianoButtonClicked(){
        // Every player is stopped and the play icon reset before the current file's chord sequence
        // starts on the piano player.
        stopAllPlayers();
        if(myChordPlayer != null && currentAudioFile != null){
            myChordPlayer.playSequence(currentAudioFile.getChordSequence());
        }
    }

    private void playButtonClicked(){
        if(mainPlayer != null){
            // Only starting playback stops the other players; a second press just stops the clip.
            if(!mainPlayer.isPlaying()){
                stopAllPlayers();
                mainPlayer.play();
            }else{
                mainPlayer.stop();
            }
        }

        Log.d("Klikk", "playButtonClicked");
    }

    public void setCurrentAudioFile(InfoAudioFile infoAudioFile, MyChordPlayer myChordPlayer, OnChordSelected selected){
        this.currentAudioFile = infoAudioFile;
        this.myChordPlayer = myChordPlayer;
        // The previous sequence player is destroyed and the tonic player released before they are
        // replaced.
        if(mainPlayer != null){
            mainPlayer.destroy();
        }
        if(tonicPlayer != null) {
            tonicPlayer.stop();
            tonicPlayer.release();
        }
        // Builds the tonic clip name from the key in lower case, plus "m" for any non-major mode;
        // key "A" in minor gives "am.mp3", and "C" in major gives "c.mp3".
        String tonicFile = infoAudioFile.getKey().toLowerCase() + (infoAudioFile.getModeEnum().equals(Scale.Mode.major) ? "" : "m") + ".mp3";
        tonicPlayer = new MySingleClipAudioPlayer(context, tonicFile, 4);

        mainPlayer = new MyAudioClipSequencePlayer(context, infoAudioFile, id, selected);
        // The shared listener is attached to each new sequence player, and the icon is set back to
        // play for the new clip.
        mainPlayer.setOnStateChangeListener(onStateChange);

        playButton.setImageResource(R.mipmap.play_button);
    }

    public  int getCurrentChordIndex(){
        // The chord player takes precedence when both are playing; 0 is returned when neither is.
        if(myChordPlayer.isPlaying()){
            return myChordPlayer.getChordIndex();
        }

        if(mainPlayer.isPlaying()){
            return mainPlayer.getCurrentChordIndex();
        }

        return 0;
    }

    public void setOnPlayButtonClicked(final View.OnClickListener onPlayButtonClicked) {
                // Replaces the play button's click listener: the given listener runs first, then
                // the same toggle as a normal play click.
                playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayButtonClicked.onClick(v);
                playButtonClicked();
            }
        });

    }

    public void setOnNextAudioCallback(OnNextAudio onNextAudioCallback) {
        this.onNextAudioCallback = onNextAudioCallback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sequence player is stopped first and destroyed last, after the chord and tonic
        // players are shut down.
        mainPlayer.stop();
        if (myChordPlayer != null) {
            myChordPlayer.stopSequence();
            myChordPlayer.destroy();
        }

        if (tonicPlayer != null) {
            tonicPlayer.stop();
            tonicPlayer.release();
        }

        mainPlayer.destroy();
    }
    public void stopAllPlayers(){
        // The chord sequence is stopped in every case, the other two players only while they play.
        if(myChordPlayer != null){
            myChordPlayer.stopSequence();
        }

        if(mainPlayer != null){
            if(mainPlayer.isPlaying()){
                mainPlayer.stop();
            }
        }

        if(tonicPlayer != null){
            if(tonicPlayer.isPlaying()){
                tonicPlayer.stop();
            }
        }

        playButton.setImageResource(R.mipmap.play_button);
    }

    public void playAudioClip(){
        playButtonClicked();
    }

    public boolean isPlaying(){
        // True if any of the three players is playing.
        boolean bool = mainPlayer.isPlaying() || myChordPlayer.isPlaying() || tonicPlayer.isPlaying();
        return  bool;
    }
}
