/*
 * Runs an exercise in which a cluster of notes sounds together and the user rebuilds it by
 * long-pressing keys on an on-screen piano spanning C3 to C5. onStart builds the level's
 * parameters, the first cluster, the cluster player and the piano listeners. onViewCreated wires
 * the buttons, and onExerciseBegan plays a fresh cluster. Submitting compares the painted keys
 * with the cluster, shows feedback and records statistics until the first correct answer for that
 * question. The next arrow advances the question index and ends the level once the level's
 * question count is reached. getParamForLevel holds the table of note counts, interval bounds and
 * question counts for levels 1 to 50.
 */
package com.landabex.dacapo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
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

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.Views.IInstrument;
import com.landabex.dacapo.Views.IKeyEvent;
import com.landabex.dacapo.Views.PianoView;
import com.landabex.dacapo.audiobytes.PCMSingleHarmony;
import com.landabex.dacapo.audiobytes.manangedTrack.IBytePrepared;
import com.landabex.dacapo.audiobytes.manangedTrack.TrackPool;
import com.landabex.dacapo.database.ExerciseStat;
import com.landabex.dacapo.exercise.ClusterExerciseParam;
import com.landabex.dacapo.intervalExercises.BaseExerciseFragment;
import com.landabex.dacapo.musicUtils.MidiUtils;
import com.landabex.dacapo.musicUtils.ScaleGenerator;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.notePlayers.ClusterPlayer;
import com.landabex.dacapo.popups.PopupBinaryPrompt;

import java.util.ArrayList;

/**
 * The user's selection is never copied into a field; it is whatever keys are painted down on the
 * piano at the moment it is read through getInstrument().
 */
public class ClusterReproduction extends BaseExerciseFragment {

    Button playSelectionButton;
    Button replayButton;
    Button submitButton;
    Button clearSelectionButton;
    TextView textView;
    private ClusterPlayer questionPlayer;
    /**
     * The answer for the current question; onStart, onExerciseBegan and nextClicked each replace
     * it, and submit, replay and the statistics all read it.
     */
    private ArrayList<SimpleNote> currentCluster;
    /**
     * Static, so the count carries over between fragment instances; it is private and only ever
     * incremented, so the hint popup tied to a count of exactly 10 can appear only once while the
     * class stays loaded.
     */
    private static int replayButtonTapCountForExercise = 0;

    private PianoView piano;
    private Vibrator vibrator;
    ClusterExerciseParam param;
    int levelNumber = 1;

    /**
     * Which note of the cluster the next long press on replay plays at adjusted volume; it is not
     * reset when the cluster changes, so its bounds check happens at use.
     */
    private int indexVolumeAdjustedNote = 0;
    private ArrayList<SimpleNote> paintedNotes = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_d_cluster_reproduction_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The level's parameters must be set here before onExerciseBegan or nextClicked call
        // generateNewCluster on them.
        param = getParamFromIntent();
        currentCluster = param.generateNewCluster();
        vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // This sample range matches the C3 to C5 range that setupPiano gives the keyboard, so any
        // note the user can select can also be played back as part of a cluster.
        ArrayList<SimpleNote> sampleNotes = ScaleGenerator.generateRange(new SimpleNote("C", 3), new SimpleNote("C", 5));
        questionPlayer = new ClusterPlayer(getContext(), sampleNotes);

        // The piano field is assigned in onViewCreated, which Android runs before onStart, so it
        // is already set here.
        setupPiano(piano);

        // Sets the size of the pool whose tracks play single key presses in setupPiano.
        TrackPool.setTrackCount(5);

    }


    /**
     * Generates a second cluster, replacing the one from onStart, so the first question heard is
     * always the one made here.
     */
    @Override
    public void onExerciseBegan() {
        currentCluster = param.generateNewCluster();
        setReproduceNoteText();
        questionPlayer.playCluster(currentCluster);
    }

    /**
     * Only the text is set here, so any colour or size left by the selection prompt or by answer
     * feedback stays in place.
     */
    private void setReproduceNoteText() {
        String textStr = "Reproduce these " + param.getNoteCount() + " notes!";
        textView.setText(textStr);
    }

    /**
     * Advances to the next question. Resetting isTaskCompleted lets the next submission count in
     * the statistics again. Lifting all painted keys empties the selection so old keys cannot
     * match the new cluster.
     */
    private void nextClicked() {
        isTaskCompleted = false;
        getInstrument().liftAllPaintedNotes();
        currentCluster = param.generateNewCluster();
        currentQuestionIndex++;
        setReproduceNoteText();
        questionPlayer.playCluster(currentCluster);
        mActivity.showNextLessonButton(false);
        mActivity.setProgress(getCurrentProgress());

        // With 8 questions, the eighth tap brings the index to 8 and ends the level. Passing needs
        // at most 20 mistakes, the same limit below which calculateStarRating still gives 1 star,
        // so 12 mistakes pass with 2 stars.
        if (currentQuestionIndex >= param.getExerciseCount()) {
            boolean isPassed = sessionStats.getMistakesCount() <= 20;
            onLevelComplete(isPassed, calculateStarRating(sessionStats.getMistakesCount()));
        }
    }



    @Override
    public void onStop() {
        Log.d(this.getClass().getSimpleName(), "onStop() -> Called");
        super.onStop();
    }

    /**
     * Plays back the user's current selection; with nothing painted it shows the selection prompt
     * instead of playing an empty cluster.
     */
    public void playSelectedCluster() {
        ArrayList<SimpleNote> paintedNotes = getInstrument().getPaintedNotes();
        if (paintedNotes.size() <= 0) {
            showPleaseMakeSelectionText();
        } else {
            questionPlayer.playCluster(paintedNotes);
        }
    }

    /**
     * Sets the colour and the small 12sp size, which stay until isCorrect sets both again.
     */
    private void showPleaseMakeSelectionText() {
        // color
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.d_darkGrey));

        // text
        String textStr = "You have to make a selection first!\n" +
                "Select or unselect a note by long pressing the corresponding piano key!";
        textView.setText(textStr);

        // size
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.pulse);
        textView.startAnimation(anim);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        playSelectionButton = (Button)view.findViewById(R.id.test_button);
        textView = (TextView)view.findViewById(R.id.text_view);
        replayButton = (Button)view.findViewById(R.id.replay_button);
        submitButton = (Button)view.findViewById(R.id.submit_button);
        clearSelectionButton = (Button)view.findViewById(R.id.clear_selection_button);
        piano = (PianoView)view.findViewById(R.id.piano_view);

        // Only the second listener is supplied; it advances to the next question.
        mActivity.setLessonNavigationClickListeners(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextClicked();
            }
        });

        // A normal tap replays the question cluster at its usual volume and counts the tap for the
        // hint.
        replayButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            questionPlayer.playCluster(currentCluster);
            replayButtonTapCountForExercise++;

            if (replayButtonTapCountForExercise == 10) {
                // The callback ignores the Boolean it receives and pulses the replay button after
                // one second, drawing the eye to it whichever prompt button was tapped.
                PopupBinaryPrompt popupBinaryPrompt = PopupBinaryPrompt.newInstance(getString(R.string.hint) + "!", getString(R.string.how_to_get_hint_cluster_reproduction), new IOnCallback<Boolean>() {
                    @Override
                    public void callback(Boolean param) {
                        animateButton(1000, replayButton, R.anim.pulse);
                    }
                });

                popupBinaryPrompt.setButtonText("Ok", "Got it!");
                popupBinaryPrompt.show(getFragmentManager(), "popup");
            }
         }
        });

        // A long press plays the cluster with one note at adjusted volume, moving to the next note
        // each time. For a three-note cluster, presses use notes 0, 1, 2, then 0 again.
        replayButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The index survives into later questions, so it can exceed a new, smaller
                // cluster; wrapping to 0 here keeps it in range.
                if (indexVolumeAdjustedNote >= currentCluster.size()) {
                    indexVolumeAdjustedNote = 0;
                }

                questionPlayer.playClusterWithVolumeAjustedNote(currentCluster, indexVolumeAdjustedNote);
                indexVolumeAdjustedNote++;

                // Returning true marks the long click as handled, so Android does not also fire
                // the normal replay click.
                return true;
            }
        });

        // The tiny pulse on the piano shows that the sound comes from the painted keys.
        playSelectionButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            playSelectedCluster();
            Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.tiny_pulse);
            piano.startAnimation(anim);
        }
        });

        clearSelectionButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            clearSelection();
        }
        });

        // An empty selection shows the prompt and records nothing; otherwise the painted keys are
        // compared with the cluster, the text feedback is shown and onGuessFeedback records the
        // guess.
        submitButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            if (getPaintedNotes().size() > 0) {
                boolean isCorrect = ClusterExerciseParam.constainsSameNotes(currentCluster, getPaintedNotes());
                isCorrect(isCorrect);
                onGuessFeedback(isCorrect);
            } else {
                showPleaseMakeSelectionText();
            }
        }
        });
    }

    /**
     * Posts the animation to the main thread after the delay, so it runs on the UI thread even
     * when the callback that asked for it came from elsewhere.
     */
    private void animateButton(int delayInMilliSeconds, final Button button, final int animationId) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                Animation anim = AnimationUtils.loadAnimation(getContext(), animationId);
                button.startAnimation(anim);
            }
        }, delayInMilliSeconds);
    }

    /**
     * A correct answer reveals the next arrow; a wrong one leaves it hidden, so the user can only
     * change the selection and submit again.
     */
    private void isCorrect(boolean isCorrect) {
       if (isCorrect) {
           mActivity.showNextLessonButton(true);

           textView.setText(R.string.correct_click_arrow_for_next);
           textView.setTextColor(ContextCompat.getColor(getContext(), R.color.d_lightGreen));
           textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

       } else {
           textView.setText("Wrong answer! Try again!");
           textView.setTextColor(ContextCompat.getColor(getContext(), R.color.d_washed_out_red));
           textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
       }
        Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.pulse);
        textView.startAnimation(anim);
    }

    private void clearSelection() {
        getInstrument().liftAllPaintedNotes();
    }

    public ArrayList<SimpleNote> getPaintedNotes() {
        return getInstrument().getPaintedNotes();
    }

    /**
     * Two listeners split the keyboard's roles: a long press toggles a key's painted state, which
     * is the selection, and a normal press only sounds the note. setPaintOnNotePress(false) keeps
     * taps from changing the selection.
     */
    private void setupPiano(PianoView piano) {
        piano.setOnLongPress(new IKeyEvent() {
            @Override
            public void onKeyPress(int midiNumber, int velocity) {
                SimpleNote note = MidiUtils.getSimpleNoteByIndex(midiNumber);
                // A long press on a painted key lifts it, so the same gesture both adds and
                // removes a note.
                if (!piano.getIsPaintedDown(note)) {
                    piano.paintKeyDown(note.getStep(), note.getOctave());
                } else  {
                    piano.paintKeyUp(note.getStep(), note.getOctave());
                }

                // The vibrator can be null when the system has no such service, so the 50 ms
                // feedback buzz is skipped then.
                if (vibrator != null) {
                    vibrator.vibrate(50L);
                }
            }

            @Override
            public void onKeyRelease(int midiNumber, int velocity) {

            }
        });


        // Same C3 to C5 span as the cluster player's samples in onStart.
        piano.setRange("C", 3, "C", 5, true);
        piano.setVisibleWhiteKeysInView(15);
        piano.removeHighlights();
        piano.showKeyText(false);
        piano.setPaintOnNotePress(false);

        piano.setOnKeyPressListener(new IKeyEvent() {
            @Override
            public void onKeyPress(int midiNumber, int velocity) {
                SimpleNote note = MidiUtils.getSimpleNoteByIndex(midiNumber);

                // Each tap builds its own harmony for the single note; once prepare delivers the
                // bytes to the callback, they play on a track from the pool sized in onStart.
                new PCMSingleHarmony(getContext()).set(note)
                        .setCallback(new IBytePrepared() {
                            @Override
                            public void bytePrepared(byte[] prepared) {
                                TrackPool.getTrack().play(prepared);
                            }
                        }).prepare();
            }

            @Override
            public void onKeyRelease(int midiNumber, int velocity) {

            }
        });


    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Forces landscape while the fragment is attached, which suits a keyboard with 15 visible
        // white keys.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public String getGameId() {
        return ClusterExerciseParam.ID;
    }

    /**
     * The activity always gets the feedback, but statistics are written only while the question is
     * not yet solved. For wrong, wrong, correct, correct on one question, three guesses are
     * recorded and the fourth is ignored. Each stat stores the expected cluster beside the painted
     * selection.
     */
    @Override
    protected void onGuessFeedback(boolean didAnswerCorrectly) {
        mActivity.onFeedback(didAnswerCorrectly, false);

        if (!isTaskCompleted ) {
            sessionStats.incrementGuesses(didAnswerCorrectly);
            exerciseStats.setId(getGameId());
            exerciseStats
                    .writeStat(getContext(), didAnswerCorrectly,
                            ExerciseStat.getHarmonyStatString(currentCluster),
                            ExerciseStat.getHarmonyStatString(getInstrument().getPaintedNotes()));
        }


        // After the first correct answer the flag stays set until nextClicked clears it.
        if (!isTaskCompleted && didAnswerCorrectly) {
            isTaskCompleted = true;
        }
    }

    public float getCurrentProgress() {
        // The float cast avoids integer division, which would give 0 until the end; for example, 2
        // of the level's 8 gives 0.25.
        return (currentQuestionIndex) / (float)param.getExerciseCount() ;
    }

    /**
     * Uses the mistake count from this session's statistics, the same count nextClicked uses to
     * decide pass or fail.
     */
    @Override
    public int calculateStarRating() {
        return calculateStarRating(sessionStats.getMistakesCount());
    }

    public IInstrument getInstrument() {
        return piano;
    }

    /**
     * The base class sets up the overlay first; a null overlay gets no text.
     */
    @Override
    public void setupExplanationOverlayView(LinearLayout overlay) {
        super.setupExplanationOverlayView(overlay);

        if (overlay == null) return;

        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lParams);

        String text = "The goal of this game is to learn to pick of notes from clusters!\nYou can only play one note at a time on the piano!\n\n"+
                "Tap the replay button to replay the cluster!\n\n" +
                "You make(or remove) a selection by long pressing any piano key!\n\n"+
                "When you're happy with your selection tap submit!\n\n"+
                "If the answer is correct you can move on by tapping the next button";

        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        overlay.addView(textView);
    }

    /**
     * Looks up the level through the same table as getParamForLevel, so an unknown level gives
     * null here too.
     */
    public ClusterExerciseParam getParamFromIntent() {
        int levelNumber = getLevelNumber();
        return getParamForLevel(levelNumber);
    }

    @Override
    protected int configureNumberOfQuestionsCount() {
        return 50;
    }

    /**
     * True for exactly levels 1 to 50, the cases in getParamForLevel's table; every other number
     * falls to its default and gives null.
     */
    @Override
    public boolean hasLevel(int levelNumber) {
        return getParamForLevel(levelNumber) != null;
    }

    /**
     * Builds one level's settings over the fixed C3 to C5 range. The note count grows with the
     * level: 2 for levels 1 to 9, 3 for 10 to 20, 4 for 21 to 29, 5 for 30 to 39, 6 for 40 to 44,
     * 7 for 45 to 49 and 8 for level 50. Within each note count, the interval bounds mostly widen.
     */
    public static ClusterExerciseParam getParamForLevel(int levelNumber) {
        SimpleNote lowestNote = new SimpleNote("C", 3);
        SimpleNote highestNote = new SimpleNote("C", 5);

        // This default is used by levels 14 to 18, which set no question count of their own.
        int numberOfExercises = 8;
        int numberOfNotes = 1;
        // Index 0 holds the lower bound and index 1 the upper bound passed to the parameters.
        int[] intervalRange = new int[2];

        switch (levelNumber) {
            case 1:
                numberOfNotes = 2;
                intervalRange[0] = 3;
                intervalRange[1] = 5;
                numberOfExercises = 4;
                break;
            case 2:
                numberOfNotes = 2;
                intervalRange[0] = 1;
                intervalRange[1] = 5;
                numberOfExercises = 4;
                break;
            case 3:
                numberOfNotes = 2;
                intervalRange[0] = 1;
                intervalRange[1] = 7;
                numberOfExercises = 4;
                break;
            case 4:
                numberOfNotes = 2;
                intervalRange[0] = 1;
                intervalRange[1] = 7;
                numberOfExercises = 8;
                break;
            case 5:
                numberOfNotes = 2;
                intervalRange[0] = 1;
                intervalRange[1] = 11;
                numberOfExercises = 12;
                break;
            case 6:
                numberOfNotes = 2;
                intervalRange[0] = 1;
                intervalRange[1] = 12;
                numberOfExercises = 12;
                break;
            case 7:
                numberOfNotes = 2;
                intervalRange[0] = 5;
                intervalRange[1] = 14;
                numberOfExercises = 12;
                break;
            case 8:
                numberOfNotes = 2;
                intervalRange[0] = 2;
                intervalRange[1] = 14;
                numberOfExercises = 12;
                break;
            case 9:
                numberOfNotes = 2;
                intervalRange[0] = 1;
                intervalRange[1] = 10;
                numberOfExercises = 15;
                break;

            case 10:
                numberOfNotes = 3;
                intervalRange[0] = 3;
                intervalRange[1] = 5;
                numberOfExercises = 2;
                break;
            case 11:
                numberOfNotes = 3;
                intervalRange[0] = 3;
                intervalRange[1] = 7;
                numberOfExercises = 2;
                break;
            case 12:
                numberOfNotes = 3;
                intervalRange[0] = 3;
                intervalRange[1] = 7;
                numberOfExercises = 6;
                break;
            case 13:
                numberOfNotes = 3;
                intervalRange[0] = 1;
                intervalRange[1] = 7;
                numberOfExercises = 4;
                break;
            case 14:
                numberOfNotes = 3;
                intervalRange[0] = 1;
                intervalRange[1] = 7;
                break;
            case 15:
                numberOfNotes = 3;
                intervalRange[0] = 3;
                intervalRange[1] = 10;
                break;
            case 16:
                numberOfNotes = 3;
                intervalRange[0] = 1;
                intervalRange[1] = 10;
                break;
            case 17:
                numberOfNotes = 3;
                intervalRange[0] = 1;
                intervalRange[1] = 14;
                break;
            case 18:
                numberOfNotes = 3;
                intervalRange[0] = 1;
                intervalRange[1] = 16;
                break;
            case 19:
                numberOfNotes = 3;
                intervalRange[0] = 1;
                intervalRange[1] = 20;
                numberOfExercises = 12;
                break;
            case 20:
                numberOfNotes = 3;
                intervalRange[0] = 1;
                intervalRange[1] = 20;
                numberOfExercises = 12;
                break;
            case 21:
                numberOfNotes = 4;
                intervalRange[0] = 3;
                intervalRange[1] = 5;
                numberOfExercises = 3;
                break;
            case 22:
                numberOfNotes = 4;
                intervalRange[0] = 3;
                intervalRange[1] = 7;
                numberOfExercises = 3;
                break;
            case 23:
                numberOfNotes = 4;
                intervalRange[0] = 3;
                intervalRange[1] = 9;
                numberOfExercises = 3;
                break;
            case 24:
                numberOfNotes = 4;
                intervalRange[0] = 3;
                intervalRange[1] = 12;
                numberOfExercises = 3;
                break;
            case 25:
                numberOfNotes = 4;
                intervalRange[0] = 1;
                intervalRange[1] = 12;
                numberOfExercises = 5;
                break;
            case 26:
                numberOfNotes = 4;
                intervalRange[0] = 1;
                intervalRange[1] = 15;
                numberOfExercises = 8;
                break;
            case 27:
                numberOfNotes = 4;
                intervalRange[0] = 1;
                intervalRange[1] = 16;
                numberOfExercises = 8;
                break;
            case 28:
                numberOfNotes = 4;
                intervalRange[0] = 1;
                intervalRange[1] = 16;
                numberOfExercises = 10;
                break;
            case 29:
                numberOfNotes = 4;
                intervalRange[0] = 1;
                intervalRange[1] = 16;
                numberOfExercises = 15;
                break;

            case 30:
                numberOfNotes = 5;intervalRange[0] = 1;
                intervalRange[1] = 3;
                numberOfExercises = 2;
                break;
            case 31:
                numberOfNotes = 5;
                intervalRange[0] = 3;
                intervalRange[1] = 5;
                numberOfExercises = 2;
                break;
            case 32:
                numberOfNotes = 5;
                intervalRange[0] = 1;
                intervalRange[1] = 5;
                numberOfExercises = 5;
                break;
            case 33:
                numberOfNotes = 5;
                intervalRange[0] = 1;
                intervalRange[1] = 6;
                numberOfExercises = 5;
                break;
            case 34:
                numberOfNotes = 5;
                intervalRange[0] = 1;
                intervalRange[1] = 8;
                numberOfExercises = 8;
                break;
            case 35:
                numberOfNotes = 5;
                intervalRange[0] = 1;
                intervalRange[1] = 10;
                numberOfExercises = 8;
                break;
            case 36:
                numberOfNotes = 5;
                intervalRange[0] = 1;
                intervalRange[1] = 12;
                numberOfExercises = 8;
                break;
            case 37:
                numberOfNotes = 5;
                intervalRange[0] = 1;
                intervalRange[1] = 14;
                numberOfExercises = 8;
                break;
            case 38:
                numberOfNotes = 5;
                intervalRange[0] = 1;
                intervalRange[1] = 16;
                numberOfExercises = 8;
                break;
            case 39:
                numberOfNotes = 5;
                intervalRange[0] = 1;
                intervalRange[1] = 16;
                numberOfExercises = 11;
                break;
            case 40:
                numberOfNotes = 6;
                intervalRange[0] = 1;
                intervalRange[1] = 2;
                numberOfExercises = 8;
                break;
            case 41:
                numberOfNotes = 6;
                intervalRange[0] = 1;
                intervalRange[1] = 4;
                numberOfExercises = 8;
                break;
            case 42:
                numberOfNotes = 6;
                intervalRange[0] = 1;
                intervalRange[1] = 6;
                numberOfExercises = 8;
                break;
            case 43:
                numberOfNotes = 6;
                intervalRange[0] = 1;
                intervalRange[1] = 8;
                numberOfExercises = 8;
                break;
            case 44:
                numberOfNotes = 6;
                intervalRange[0] = 1;
                intervalRange[1] = 10;
                numberOfExercises = 8;
                break;
            case 45:
                numberOfNotes = 7;
                intervalRange[0] = 1;
                intervalRange[1] = 2;
                numberOfExercises = 8;
                break;
            case 46:
                numberOfNotes = 7;
                intervalRange[0] = 1;
                intervalRange[1] = 4;
                numberOfExercises = 8;
                break;
            case 47:
                numberOfNotes = 7;
                intervalRange[0] = 1;
                intervalRange[1] = 6;
                numberOfExercises = 8;
                break;
            case 48:
                numberOfNotes = 7;
                intervalRange[0] = 1;
                intervalRange[1] = 8;
                numberOfExercises = 8;
                break;
            case 49:
                numberOfNotes = 7;
                intervalRange[0] = 1;
                intervalRange[1] = 10;
                numberOfExercises = 8;
                break;
            case 50:
                numberOfNotes = 8;
                intervalRange[0] = 1;
                intervalRange[1] = 10;
                numberOfExercises = 8;
                break;

            default:
                return null;
        }

        // The same question count fills both of the last two arguments.
        return new ClusterExerciseParam(levelNumber, lowestNote, highestNote, 8, numberOfNotes, intervalRange, numberOfExercises, numberOfExercises);
    }

    public static int calculateStarCount(int mistakes) {
        // TODO FIXME not implemented
        Log.d("Class", "Not implemented Todo fixme");
        return 0;
    }

    /**
     * Maps mistakes to stars: 0 to 10 give 3, 11 to 15 give 2, 16 to 20 give 1, and more give 0.
     * So 16 mistakes give 1 star, and every level that passes under nextClicked's limit of 20
     * earns at least one star.
     */
    public static int calculateStarRating(int mistakes) {
        if (mistakes <= 10) return 3;
        if (mistakes <= 15) return 2;
        if (mistakes <= 20) return 1;
        return 0;
    }

}
