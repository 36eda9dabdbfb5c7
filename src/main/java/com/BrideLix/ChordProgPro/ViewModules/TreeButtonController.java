/*
 * Connects the play, piano and broken-chord buttons inside a layout to one shared click listener,
 * and also serves as a media-completion and playback-state listener. The handler bodies here are
 * empty, so these events do nothing unless a subclass overrides them. The buttons are protected so
 * that subclasses can tell them apart in onClick.
 */
package com.BrideLix.ChordProgPro.ViewModules;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.BrideLix.ChordProgPro.OnPlaybackComplete;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.audio.MyAudioPlayer;
import com.BrideLix.ChordProgPro.audio.OnPlaybackStateChange;

public class TreeButtonController implements View.OnClickListener, MediaPlayer.OnCompletionListener, OnPlaybackStateChange,OnPlaybackComplete {

    LinearLayout layout;
    protected final Context context;

    protected final ImageButton pianoButton;
    protected final ImageButton playButton;
    protected final ImageButton brokenChordButton;

    public TreeButtonController(LinearLayout layout,Context context) {
        this.layout = layout;
        this.context = context;
        // findViewById searches only this layout's subtree. All three ids must be present in it,
        // because listeners are set on the results right away.
        playButton = (ImageButton) layout.findViewById(R.id.play_button);
        pianoButton = (ImageButton) layout.findViewById(R.id.piano_button);
        brokenChordButton = (ImageButton) layout.findViewById(R.id.play_broken_chord_button);
        pianoButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        brokenChordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onStateChange(MyAudioPlayer.PlaybackState newState) {

    }

    @Override
    public void onPlaybackComplete() {

    }

    public void onDestroy(){
    }
}
