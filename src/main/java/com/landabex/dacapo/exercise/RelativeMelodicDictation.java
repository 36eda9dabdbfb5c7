/*
 * Runs a melodic dictation level: the user hears a short chord progression that sets the key, then
 * a generated melody, and enters its notes one by one on a scale-degree keypad. createNewMelody
 * builds the melody from the level's params, and createTonicEsablishingChordSequence plays the
 * key-setting chords. When the chords finish, a delayed runnable starts the melody, and the
 * pending flag lets onStart requeue that start if the fragment was stopped in the meantime. Each
 * keypad note reaches onNotePlayed, where it is checked against the note at currentMelodyIndex,
 * recorded and shown in the slot view. The next arrow then moves to a new melody until the level's
 * exercise count is reached.
 */
package com.landabex.dacapo.exercise;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.Interface.IOnIndexClicked;
import com.landabex.dacapo.Interface.IOnIndexMoved;
import com.landabex.dacapo.Interface.IRelativePlayable;
import com.landabex.dacapo.ViewGroups.RelativeGuessedView;
import com.landabex.dacapo.ViewGroups.RelativeInstrumentView;
import com.landabex.dacapo.audiobytes.PCMSingleHarmony;
import com.landabex.dacapo.audiobytes.WaveMixingUtil;
import com.landabex.dacapo.audiobytes.manangedTrack.IBytePrepared;
import com.landabex.dacapo.audiobytes.manangedTrack.TrackPool;
import com.landabex.dacapo.intervalExercises.BaseExerciseFragment;
import com.landabex.dacapo.melody.RelativeMelody;
import com.landabex.dacapo.musicUtils.Chord;
import com.landabex.dacapo.musicUtils.Intervals;
import com.landabex.dacapo.musicUtils.MyChord;
import com.landabex.dacapo.musicUtils.RelativeNote;
import com.landabex.dacapo.musicUtils.Scale;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.utils.MySettings;

import java.util.ArrayList;

/**
 * Implements IRelativePlayable for played notes, IOnIndexMoved for playback position and
 * IOnIndexClicked for taps on answer slots.
 */
public class RelativeMelodicDictation extends BaseExerciseFragment implements IRelativePlayable, IOnIndexMoved, IOnIndexClicked {
    protected static String ID = "RelativeMelodicDictation";
    private RelativeMelody melody;

    @Override
    public void onStop() {
        super.onStop();
        // The queued melody start is removed, but melodyStartPending is left set, so onStart can
        // queue it again when the fragment returns.
        if(runnableHandler != null)
            runnableHandler.removeCallbacks(playMelodyRunnable);
        if(melody != null) {
            // Listeners are detached before stop() so that this fragment is no longer registered
            // on the melody once it has left the started state.
            melody.setOnRelativeNotePlayed(null);
            melody.setOnCompleteCallback(null);
            melody.setOnIndexMovedListener(null);
            melody.stop();
        }
        if(tonicEstablishingMelody != null) {
            tonicEstablishingMelody.setOnIndexMovedListener(null);
            tonicEstablishingMelody.setOnCompleteCallback(null);
            tonicEstablishingMelody.setOnRelativeNotePlayed(null);
            tonicEstablishingMelody.stop();
        }

        if(relativeGuessedView != null)
            relativeGuessedView.setOnIndexClicked(null);
    }

    public RelativeMelodicDictationParams param;
    private RelativeMelody tonicEstablishingMelody;

    @Override
    public void onStart() {
        super.onStart();
        pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);

        // Params are looked up again on each start for the current level number, and the
        // instrument view receives this fragment as its listener.
        param = RelativeMelodicDictationParams.getParamForLevel(getLevelNumber());
        param.getHighlightedNotes();
        relativeInstrumentView.setRange(param.getVisibleArray(), param.getHighlightedNotes(), this);
        // If the chords finished while the fragment was stopped, the start was never queued or was
        // removed in onStop, so it is queued here with the same one-second delay.
        if(melodyStartPending && runnableHandler != null)
            runnableHandler.postDelayed(playMelodyRunnable, 1000);


        // Only the next arrow gets a handler; null is passed for the other navigation listener.
        mActivity.setLessonNavigationClickListeners(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextClicked();
            }
        });
    }

    private void setEstablisingTonicText() {
        textView.setText(R.string.establishing_key_center);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.d_lightGreen));
    }

    public void setListenToTheMelody() {
        textView.setText(R.string.listen_to_melody);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.d_lightGreen));
    }

    public void setWrongText() {
        textView.setText(R.string.wrong_answer);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.d_washed_out_red));
        textView.startAnimation(pulseAnimation);
    }

    public void setCorrectAnswerText() {
        textView.setText(R.string.correct);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.d_lightGreen));
    }

    public void setNextText() {
        textView.setText(R.string.correct_click_arrow_for_next);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.d_lightGreen));
        textView.startAnimation(pulseAnimation);
    }

    /**
     * The float cast stops the division from truncating; for example, question 5 of 50 gives 0.1
     * instead of 0.
     */
    public float getCurrentProgress() {
        return (float) currentQuestionIndex / numberOfQuestions;
    }

    /**
     * Audio is stopped and the queued melody start removed before the index advances, so the old
     * question's start does not run after the new melody is built.
     */
    private void nextClicked() {
        mActivity.showNextLessonButton(false);
        TrackPool.stopAll();
        runnableHandler.removeCallbacks(playMelodyRunnable);
        melodyStartPending = false;
        currentQuestionIndex++;
        relativeInstrumentView.resetButtonColors();
        currentMelodyIndex = 0;
        isTaskCompleted = false;
        mActivity.setProgress(getCurrentProgress());
        // Reaching the exercise count ends the level. It counts as passed with at most 20
        // mistakes, the same bound that earns three stars.
        if(currentQuestionIndex >= param.getExerciseCount())
        {
            onLevelComplete(sessionStats.getMistakesCount() <= 20, calculateStarRating());
        }else {
            createNewMelody();
        }
    }

    /**
     * Returns early without a Context, because both the melody generator and the chord mixer are
     * given one.
     */
    private void createNewMelody() {
        if (getContext() == null) return;
        melody = param.generateRandomMelody(getContext());
        melody.setOnRelativeNotePlayed(this);
        // Resets the replay label when playback ends, so the button offers play again.
        melody.setOnCompleteCallback(new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean data) {
                replayButton.setText(getString(R.string.play_melody));
            }
        });
        // The tempo is read from the user setting each time a new melody is built, so a change
        // applies from the next question.
        melody.setTempo(MySettings.getIntegerSetting(MySettings.IntegerSetting.harmonicQuestionPlaybackSpeed, getContext()));
        melody.setOnIndexMovedListener(this);
        // The slot view is sized to the melody, and taps on its slots are routed to onClick.
        relativeGuessedView.setMelodyLength(melody.getLength());
        relativeGuessedView.setOnIndexClicked(RelativeMelodicDictation.this);

        int[] tonicEstablishing;
        if(Scale.Mode.MAJOR.equals(melody.getMode())){
            tonicEstablishing = new int[] { 1 , 2 , 3, 4, 5, -7, 1};
        }else{
            tonicEstablishing = new int[] { 1 , 2 , 3, 4, 5, 6, 7, 8 ,1};
        }
        createTonicEsablishingChordSequence();

    }

    private void createTonicEsablishingChordSequence() {
        Scale.Mode mode = melody.getMode();

        ArrayList<MyChord> chords = new ArrayList<>();

        SimpleNote tonic = melody.getTonic();

        if (Scale.Mode.MAJOR.equals(melody.getMode())) {
            chords.add(new MyChord(tonic, Chord.Major));
            chords.add(new MyChord(Intervals.getNote(tonic, Intervals.Interval.PerfectFourth, Intervals.Direction.ASCENDING), Chord.Major));
            chords.add(new MyChord(Intervals.getNote(tonic, Intervals.Interval.PerfectFifth, Intervals.Direction.ASCENDING), Chord.Major));
            chords.add(new MyChord(tonic, Chord.Major));
        }else if(Scale.Mode.MINOR.equals(melody.getMode())){
            chords.add(new MyChord(tonic, Chord.Minor));
            chords.add(new MyChord(Intervals.getNote(tonic, Intervals.Interval.PerfectFourth, Intervals.Direction.ASCENDING), Chord.Minor));
            chords.add(new MyChord(Intervals.getNote(tonic, Intervals.Interval.PerfectFifth, Intervals.Direction.ASCENDING), Chord.Major));
            chords.add(new MyChord(tonic, Chord.Minor));
        }

        // The chords are mixed into a single byte array held in the tonicEstablishing field and
        // played on one pooled track.
        tonicEstablishing = WaveMixingUtil.getMyChordSequenceAudioBytes(getContext(), chords, 500L);
        // On completion the melody start is flagged as pending and queued one second later only if
        // the fragment is at least STARTED; otherwise onStart queues it. playerId holds the value
        // returned by play until completion resets it to -1.
        playerId = TrackPool.getTrack().setOnComplete(new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean data) {
                melodyStartPending = true;
                if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                    runnableHandler.postDelayed(playMelodyRunnable, 1000);
                playerId = -1;
            }
        }).play(tonicEstablishing);

    }

    /**
     * Gives the note the user must enter next, or null once currentMelodyIndex is past the end of
     * the melody.
     */
    private RelativeNote getCurrentRelativeNote() {
        return melody.getNote(currentMelodyIndex);
    }

    private RelativeGuessedView relativeGuessedView;

    private RelativeInstrumentView relativeInstrumentView;
    TextView textView;

    Animation pulseAnimation;
    Handler runnableHandler;
    Button tonicButton;
    Button replayButton;
    /**
     * Position of the melody note the user must enter next; nextClicked resets it to 0 for each
     * question.
     */
    private int currentMelodyIndex = 0;
    /**
     * -1 whenever no key-setting chord sequence is playing.
     */
    private int playerId = -1;
    /**
     * Set when the key-setting chords finish; cleared when the melody start runs or the next
     * question begins.
     */
    private boolean melodyStartPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.d_relative_melodic_dictation_fragment, container, false);
    }

    @Override
    public String getGameId() {
        return ID;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Forces landscape orientation as soon as the fragment is attached, before any view
        // exists.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        relativeInstrumentView = (RelativeInstrumentView) root.findViewById(R.id.relative_instrument_view);
        relativeGuessedView = (RelativeGuessedView) root.findViewById(R.id.relative_guessed_view);
        textView = root.findViewById(R.id.text_view);
        tonicButton = root.findViewById(R.id.tonic_button);
        replayButton = root.findViewById(R.id.replay_button);
        replayButton.setText(R.string.play_melody);
        // Toggles playback and the button label; the melody's completion callback sets the label
        // back to play.
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!melody.isPlaying()){
                    melody.play();
                    replayButton.setText(R.string.pause);
                }else{
                    melody.stop();
                    replayButton.setText(R.string.play_melody);
                }
            }
        });
        tonicButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                relativeInstrumentView.animate(new RelativeNote(1,0));
                playTonic();
            }
        });
        // Bound to the main looper, so the delayed melody start runs on the UI thread.
        runnableHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each press builds a new PCMSingleHarmony. The audio bytes arrive through its IBytePrepared
     * callback, which plays them on a track from TrackPool.
     */
    private void playTonic() {
        PCMSingleHarmony pcmSingleHarmony = new PCMSingleHarmony(getContext());
        pcmSingleHarmony.setCallback(new IBytePrepared() {
            @Override
            public void bytePrepared(byte[] bytes) {
                TrackPool.getTrack().play(bytes);
            }
        });
        pcmSingleHarmony.set(melody.getTonic()).prepare();
    }

    /**
     * Clears the pending flag first, then starts the melody only if it is not already playing, for
     * example when the user pressed play during the one-second delay.
     */
    private Runnable playMelodyRunnable = new Runnable() {
        @Override
        public void run() {
            melodyStartPending = false;
            if(!melody.isPlaying())
                melody.play();
        }
    };

    /**
     * Only a correct guess advances the target; a wrong one keeps the same note. A null note at
     * the new index means the last note was just answered, which shows the next button and marks
     * the task done.
     */
    @Override
    protected void onGuessFeedback(boolean isCorrect) {
        if (isCorrect) {
            currentMelodyIndex++;
            // Set first, so the last note's "click the arrow" text is not overwritten.
            setCorrectAnswerText();
            if(melody.getNote(currentMelodyIndex) == null) {
                onMelodyComplete();
                isTaskCompleted = true;
            }
        } else {
            setWrongText();
        }
    }


    private void onMelodyComplete() {
        setNextText();
        mActivity.showNextLessonButton(true);
    }

    @Override
    public int calculateStarRating()
    {
        return calculateStarRating( sessionStats.getMistakesCount());
    }

    @Override
    public boolean hasLevel(int levelNumber)
    {
        return RelativeMelodicDictationParams.getParamForLevel(levelNumber) != null;
    }

    @Override
    public void onExerciseBegan() {
        createNewMelody();
    }

    /**
     * Last playback position passed to onIndexMoved; the slot animation reads it when it runs, not
     * when it is posted.
     */
    int melodyIndex = 0;
    @Override
    public void onNotePlayed(RelativeNote relativeNote, int senderId) {

        // senderId 1 is handled as an answer from the keypad; senderId 2 comes from playback and
        // is only logged.
        if(senderId == 1) {
            RelativeNote actual = getCurrentRelativeNote();
            // Once every note has been answered there is no expected note, so further presses are
            // ignored.
            if(actual == null) {
                return;
            }
            boolean isCorrect = relativeNote.equals(actual);

            // Stats record the expected and entered notes as step_octave. For example, expected
            // step 3 in octave 0 entered as step 4 gives title 3_0 and subtitle 4_0.
            String title = actual.getStep() + "_" + actual.getRelativeOctave();
            String subtitle = relativeNote.getStep() + "_" + relativeNote.getRelativeOctave();

            exerciseStats.writeStat(getContext(), isCorrect, title , subtitle);

            if(isCorrect){
                relativeGuessedView.setText("" + relativeNote.getStep(), currentMelodyIndex);
            }else{
                relativeGuessedView.animateSlotAtIndex(currentMelodyIndex);
            }
            // The entered note sounds only while the melody is silent. It is converted to an
            // absolute note using the melody's tonic and mode pattern.
            if(!melody.isPlaying())
                playNote(RelativeNote.getNoteFromRelativeNote(relativeNote, melody.getTonic(), melody.getMode().getPattern()));

            onGuessFeedback(isCorrect);

            // isTaskCompleted is read after onGuessFeedback has already updated it for this guess.
            if(!isTaskCompleted) {
                sessionStats.incrementGuesses(isCorrect);
            }
            relativeInstrumentView.setFeedBackOnClickedButton(isCorrect);

        }else if(senderId == 2){
            Log.d("onNotePlayed", "playback; " + relativeNote.toString());

        }
    }

    /**
     * Same preparation path as playTonic, but for any given note; used both for keypad input and
     * for slot taps.
     */
    public void playNote(SimpleNote relativeNote) {
        PCMSingleHarmony pcmSingleHarmony = new PCMSingleHarmony(getContext());
        pcmSingleHarmony.setCallback(new IBytePrepared() {
            @Override
            public void bytePrepared(byte[] bytes) {
                TrackPool.getTrack().play(bytes);
            }
        });
        pcmSingleHarmony.set(relativeNote).prepare();
    }

    /**
     * Highlights the answer slot at the playback position as the melody advances.
     */
    Runnable slotAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            relativeGuessedView.animateSlotAtIndex(melodyIndex);
        }
    };

    Runnable tonicButtonAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            relativeInstrumentView.animate(buttonIndexesTonicMelody[melodyIndex]);
        }
    };
    /**
     * Stores the index, then hands the view update to the UI thread; which runnable runs depends
     * on which melody sent the event.
     */
    @Override
    public void onIndexMoved(int index, int senderId) {
        melodyIndex = index;
        if(senderId == melody.getSenderId())
            mActivity.runOnUiThread(slotAnimationRunnable);
        else if(tonicEstablishingMelody != null && senderId == tonicEstablishingMelody.getSenderId())
            mActivity.runOnUiThread(tonicButtonAnimationRunnable);
    }
    int[] buttonIndexesTonicMelody = null;
    private byte[] tonicEstablishing = null;

    /**
     * Tapping a slot plays the melody's note at that position, whether or not it has been answered
     * yet.
     */
    @Override
    public void onClick(int index) {
        playNote(melody.getDurationNotes()[index]);
    }

    @Override
    public void setupExplanationOverlayView(LinearLayout layout) {
        super.setupExplanationOverlayView(layout);
        // The base setup runs first; a null layout skips adding the instruction text.
        if(layout == null) return;
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.
                LayoutParams.WRAP_CONTENT));
        textView.setText("Reproduce the melody!\n\n" +
                "Click the empty button with the dashes inside\n " +
                "to play the notes one by one!\n\nEach exercise starts with a short melody to define the key!");
        textView.setGravity(Gravity.CENTER);
        textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        layout.addView(textView);
    }

    public static int calculateStarRating(int incorrectGuessesCount)
    {
        // 0–20 mistakes give 3 stars, 21–35 give 2, 36–40 give 1 and more than 40 give 0; for
        // example, 30 mistakes yield 2.
        return incorrectGuessesCount <= 20? 3 : (incorrectGuessesCount <= 35? 2 : (incorrectGuessesCount <=40?1:0));
    }

    @Override
    protected int configureNumberOfQuestionsCount() {
        // Fifty, whereas nextClicked ends the level at param.getExerciseCount().
        return 50;
    }
}
