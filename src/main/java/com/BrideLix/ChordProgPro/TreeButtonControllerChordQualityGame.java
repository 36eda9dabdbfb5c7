/*
 * Drives the play, piano and broken-chord buttons of the chord quality game and the audio behind
 * them. Four players are kept and registered with the shared AudioPlayerHandler: the question clip
 * tied to the play button, a replay clip, a harmonic chord clip and a melodic note sequence.
 * setCurrentAudioFile must run before the play button is used, and setCorrectChord before the
 * piano or broken-chord buttons, because those handlers use their players without null checks.
 * Playback state changes come back through onStateChange and set the play button's icon. The
 * noGuessingState flag turns that button into a "next" button that asks the callback for new
 * audio, and onDestroy releases every player and destroys the handler.
 */
package com.BrideLix.ChordProgPro;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.ViewModules.TreeButtonController;
import com.BrideLix.ChordProgPro.audio.AudioPlayerHandler;
import com.BrideLix.ChordProgPro.audio.MyAudioPlayer;
import com.BrideLix.ChordProgPro.audio.MyNoteSequencePlayer;
import com.BrideLix.ChordProgPro.audio.MySingleClipAudioPlayer;
import com.BrideLix.ChordProgPro.audio.SimpleNote;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcase.ShapeAnimator;
import com.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapes.CircularShape;

import java.util.ArrayList;

public class TreeButtonControllerChordQualityGame extends TreeButtonController {

    /**
     * These ids are passed to each player's constructor so each of the four players has its own
     * id.
     */
    public static final int AUDIOCLIP_PLAYER_ID =1;
    public static final int HARMONIC_CHORD_PLAYER_ID =0;
    private static final int MELODIC_CHORD_PLAYER_ID =4;
    public static final int REPLAY_PLAYER_ID =3;
    public static final int BROKECHORD_PLAYER_ID =2;
    /**
     * Plays the replay clip and is the only player started by replayChordClip; it is separate from
     * the question clip tied to the play button.
     */
    private MySingleClipAudioPlayer audioPlayer;
    private MySingleClipAudioPlayer audioPlayerConnectedToUI;
    private MySingleClipAudioPlayer harmonicChordPlayer;
    private MyNoteSequencePlayer melodicChordPlayer;


    private boolean isLevelCompleted;

    /**
     * Set through setIsCorrectGuess and cleared when the play button starts playback; while true,
     * the play button shows the next icon and a click asks for the next audio instead of playing.
     */
    public boolean noGuessingState;

    /**
     * Makes onLevelStarted fire only on the first play click.
     */
    boolean levelStarted =false;
    private OnNextAudio onNextAudioCallback;
    /**
     * Holds the file last given to an existing replay player; the call that creates the player
     * does not store its file, so the next call always loads its file again.
     */
    private String filenameToReplay=null;
    private OnLevelStarted onLevelStarted;


    public TreeButtonControllerChordQualityGame(LinearLayout linearLayout, Context context) {
        super(linearLayout, context);
    }

    private void releasePlayer(MyAudioPlayer myAudioPlayer) {
        if (myAudioPlayer != null) {
            myAudioPlayer.release();
        }
    }

    @Override
    public void onPlaybackComplete() {

    }
    
    /**
     * Only the chord type is used, and the file name is always built for root "c"; the resulting
     * clip goes to the harmonic player and the chord's notes go to the melodic sequence.
     */
    public void setCorrectChord(Chord chord) {
        String filenameForPiano;
        filenameForPiano = "example - 000 - " + HarmonicChordPlayer.getStringFromChordType("c", chord.chordType) + ".mp3";

        // Unregistering before either branch registers the player again means repeated calls do
        // not register it a second time.
        AudioPlayerHandler.getInstance().unRegisterMediaPlayer(harmonicChordPlayer);
        if (harmonicChordPlayer == null) {
            harmonicChordPlayer = new MySingleClipAudioPlayer(context,filenameForPiano, HARMONIC_CHORD_PLAYER_ID);
            AudioPlayerHandler.getInstance().registerMediaPlayer(harmonicChordPlayer);
        } else {
            harmonicChordPlayer.setNewFileToPlayer(filenameForPiano);
            AudioPlayerHandler.getInstance().registerMediaPlayer(harmonicChordPlayer);
        }

        // The melodic player is created and registered once; later chords only replace its note
        // sequence.
        if(melodicChordPlayer==null){
            ArrayList<SimpleNote> notes = SimpleNote.getNotesFromList(chord.getNotesInChord(),500);
            melodicChordPlayer = new MyNoteSequencePlayer(context,MELODIC_CHORD_PLAYER_ID,notes);
            AudioPlayerHandler.getInstance().registerMediaPlayer(melodicChordPlayer);

        }else{

            ArrayList<SimpleNote> notes = SimpleNote.getNotesFromList(chord.getNotesInChord(),500);
            melodicChordPlayer.setNewSequence(notes);

        }

    }


    /**
     * Only the question clip's player has this listener (set in setCurrentAudioFile). On
     * completion, a completed level shows play even when the guess was correct; otherwise a
     * correct guess shows next. A stop does not overwrite the next icon.
     */
    @Override
    public void onStateChange(MyAudioPlayer.PlaybackState state) {
        switch (state) {
            case playing:
                playButton.setImageResource(R.mipmap.pause);
                break;
            case paused:
                playButton.setImageResource(R.mipmap.play_button);
                break;
            case onComplete:
                if (isLevelCompleted) {
                    playButton.setImageResource(R.mipmap.play_button);
                } else if (noGuessingState) {
                    playButton.setImageResource(R.mipmap.next);
                } else {
                    playButton.setImageResource(R.mipmap.play_button);
                }
                break;
            case stopped:
                if(!noGuessingState) {
                    playButton.setImageResource(R.mipmap.play_button);
                }
        }
    }

    /**
     * Reuses the existing player for a new file and sets this object as its state listener again
     * on every call; the shake animation is attached to the play button each time a new clip is
     * loaded.
     */
    public void setCurrentAudioFile(String filename) {

        if (audioPlayerConnectedToUI == null) {
            audioPlayerConnectedToUI = new MySingleClipAudioPlayer(context, filename, REPLAY_PLAYER_ID);
            AudioPlayerHandler.getInstance().registerMediaPlayer(audioPlayerConnectedToUI);
        } else {
            audioPlayerConnectedToUI.setNewFileToPlayer(filename);
        }
        audioPlayerConnectedToUI.setOnStateChangeListener(this);
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_view);
        playButton.setAnimation(shake);
        playButton.animate();

    }


    /**
     * Returns the replay player. If the file is the same as the last one stored, it is not loaded
     * again, so the player keeps the clip it already has.
     */
    public MySingleClipAudioPlayer setCurrentAudioFileToReplayPlayer(String filename) {
        boolean audioHasChanged=true;
        if (audioPlayer == null) {
            audioPlayer = new MySingleClipAudioPlayer(context, filename, AUDIOCLIP_PLAYER_ID);
            AudioPlayerHandler.getInstance().registerMediaPlayer(audioPlayer);
        } else {
            if (this.filenameToReplay != null && this.filenameToReplay.equals(filename)) {
                audioHasChanged=false;
                // we should replay
            }
            this.filenameToReplay = filename;
            if(audioHasChanged) {
                audioPlayer.setNewFileToPlayer(filename);
            }
        }
        return audioPlayer;

    }

    /**
     * Stopping every registered player first keeps the melodic sequence from overlapping other
     * clips.
     */
    private void playBrokenChordButtonClicked() {
        AudioPlayerHandler.getInstance().stoppAllPlayers();
        melodicChordPlayer.play();

    }


    /**
     * A playing harmonic chord is stopped so it does not sound over the question clip. Starting
     * playback ends noGuessingState, so later completions show the play icon again.
     */
    private void playButtonClicked() {
        if(!levelStarted) {
            levelStarted = true;
            if(onLevelStarted!=null) {
                onLevelStarted.onLevelStarted();
            }
        }
        if( harmonicChordPlayer!=null && harmonicChordPlayer.isPlaying()) {
            harmonicChordPlayer.stop();
        }
        audioPlayerConnectedToUI.play();
        noGuessingState=false;
    }


    /**
     * Works like the broken-chord button, but plays the harmonic chord clip.
     */
    private void pianoButtonClicked() {
        AudioPlayerHandler.getInstance().stoppAllPlayers();
        harmonicChordPlayer.play();

    }



    private void pauseButtonClicked() {
        audioPlayerConnectedToUI.pause();
    }

    /**
     * While noGuessingState is set, a play-button click only requests the next audio and resets
     * the icon. Otherwise the play button pauses the clip if it is playing and plays it if not.
     */
    public void onClick(View view) {
        if (noGuessingState && view.getId() == R.id.play_button) {
            if(onNextAudioCallback!=null) {
                onNextAudioCallback.onNextAudio();
            }
            playButton.setImageResource(R.mipmap.play_button);
            return;
        }
        switch (view.getId()) {
            case R.id.piano_button:
                pianoButtonClicked();
                break;
            case R.id.play_button:
                if (audioPlayerConnectedToUI.isPlaying()) {
                    pauseButtonClicked();
                } else {
                    playButtonClicked();

                }
                break;
            case R.id.play_broken_chord_button:
                playBrokenChordButtonClicked();
                break;

        }
    }


    /**
     * Chooses the icon like the onComplete branch of onStateChange, but without the
     * level-completed check.
     */
    public void onCompletion(MediaPlayer mp) {
        if (noGuessingState) {
            playButton.setImageResource(R.mipmap.next);
        } else {
            playButton.setImageResource(R.mipmap.play_button);
        }
    }

    public void setOnNextAudioCallback(OnNextAudio onNextAudioCallback) {
        this.onNextAudioCallback=onNextAudioCallback;
    }


    /**
     * Only a true value changes the icon, to next; false clears the flag but leaves the current
     * icon.
     */
    public void setIsCorrectGuess(boolean isCorrectGuess) {

        this.noGuessingState =isCorrectGuess;
        if(noGuessingState){
            playButton.setImageResource(R.mipmap.next);
        }
    }

    /**
     * Shows three hints one after another, each opened from the previous hint's onClosed listener:
     * first the play button, then the broken-chord button, then the piano button.
     */
    protected void showHint(final Window window) {
        Handler initHandler = new Handler(Looper.getMainLooper());

        final View parentView = window.getDecorView();

        SimpleHintContentHolder hintBlock4 =
                new SimpleHintContentHolder.Builder(context)
                        .setContentTitle("Play button")
                        .setContentText("Click this button to start the game")
                        .setContentStyle(R.style.CustomHintTitleText)
                        .setTitleStyle(R.style.CustomHintTextColor)
                        .build();

        final SimpleHintContentHolder hintBlock3 =
                new SimpleHintContentHolder.Builder(context)
                        .setContentTitle("Harmonic hint")
                        .setContentText("Click this button to hear the chord harmonically")
                        .setContentStyle(R.style.CustomHintTitleText)
                        .setTitleStyle(R.style.CustomHintTextColor)
                        .build();
        final SimpleHintContentHolder hintBlock2 =
                new SimpleHintContentHolder.Builder(context)
                        .setContentTitle("Melodic hint")
                        .setContentText("Click this button to hear the chord melodically")
                        .setContentStyle(R.style.CustomHintTitleText)
                        .setTitleStyle(R.style.CustomHintTextColor)
                        .build();

        HintCase hintCase = new HintCase(parentView)
                .setTarget(playButton, new CircularShape(), true)
                .setShapeAnimators(new RevealCircleShapeAnimator(), ShapeAnimator.NO_ANIMATOR)
                .setHintBlock(hintBlock4);

        hintCase.setOnClosedListener(new HintCase.OnClosedListener() {
            @Override
            public void onClosed() {
                new HintCase(parentView)
                        .setTarget(brokenChordButton, new CircularShape(), true)
                        .setShapeAnimators(new RevealCircleShapeAnimator(), ShapeAnimator.NO_ANIMATOR)
                        .setHintBlock(hintBlock2)
                        .setOnClosedListener(new HintCase.OnClosedListener() {
                            @Override
                            public void onClosed() {
                                new HintCase(parentView)
                                        .setTarget(pianoButton, new CircularShape(), true)
                                        .setShapeAnimators(new RevealCircleShapeAnimator(), ShapeAnimator.NO_ANIMATOR)
                                        .setHintBlock(hintBlock3)
                                        .show();
                            }
                        }).show();
            }
        }).show();
    }

    /**
     * Only stops all registered players; it starts nothing.
     */
    public void play() {
        // stop all players
        AudioPlayerHandler.getInstance().stoppAllPlayers();
    }

    /**
     * Does nothing until setCurrentAudioFileToReplayPlayer has created the replay player;
     * otherwise it stops the other players and replays the clip.
     */
    public void replayChordClip() {
        Log.d("TEST","replayChordClip()");
        if(audioPlayer!=null) {
            AudioPlayerHandler.getInstance().stoppAllPlayers();
            Log.d("TEST","audioplayer != null");
            audioPlayer.play();
        }
    }


    public void setOnLevelStartedCallback(OnLevelStarted onLevelStarted) {
        this.onLevelStarted=onLevelStarted;
    }

    /**
     * The four players are released before the shared handler is destroyed.
     */
    public void onDestroy() {

        releasePlayer(audioPlayer);
        releasePlayer(audioPlayerConnectedToUI);
        releasePlayer(harmonicChordPlayer);
        releasePlayer(melodicChordPlayer);
        AudioPlayerHandler.destroy();


    }

    /**
     * Read only in the onComplete branch of onStateChange, where true keeps the play icon in place
     * of next.
     */
    public void setIsLevelCompleted(boolean b) {
        this.isLevelCompleted=b;
    }
}
