/*
 * Provides the shared screen and question cycle for note-collection guessing exercises. It
 * inflates the layout, creates the audio player, wires the replay and next controls, prepares the
 * treble staff and loads an ad unless the user is a legacy user. Subclasses supply questions, the
 * guess check, stats writing and staff drawing through abstract hooks. A button tap runs onGuess,
 * whose feedback path counts the guess and, on the first correct answer, marks the task complete
 * and draws the whole collection. The next control then advances currentQuestionIndex, clears
 * button colours and either ends the level or plays the following question and draws its first
 * note.
 */
package com.landabex.dacapo.intervalExercises;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.landabex.dacapo.Interface.INameableNoteCollection;
import com.landabex.dacapo.Views.SimpleStaff;
import com.landabex.dacapo.Views.StaffNote;
import com.landabex.dacapo.data.CollectionGuessingLevelParams;
import com.landabex.dacapo.data.IntervalRecognitionLevelParams;
import com.landabex.dacapo.data.LevelPlayedStats;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.utils.MyDisplayUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public abstract class NoteCollectionGuessingFragment extends BaseExerciseFragment {
    /**
     * Intent extra holding the level number; getLevelNumberFromIntent falls back to 1 when it is
     * absent.
     */
    public static final String LEVEL_NUMBER_BUNDLE_KEY = "LEVEL_NUMBER_BUNDLE_KEY";

    protected SimpleStaff correctStaff;

    protected LinearLayout guessingButtonsParent;
    protected TextView headerTextView;
    protected View replayButton;
    protected View nextButton;

    //ad stuff
    AdView mAdView;
    View adContainer;

    HarmonicQuestionPlayer player;

    private View.OnClickListener onNextButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index moves before isLevelComplete is checked, so the check sees the question
            // that would come next.
            currentQuestionIndex++;
            player.stopAll();

            // Every button goes back to white so the previous question's green and red marks do
            // not carry over.
            for (int i=0; i< intervalButtons.length; i++){
                intervalButtons[i].setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_button));
            }
            // Clearing this lets guesses on the next question be scored again.
            isTaskCompleted = false;
            if (isLevelComplete()) {
                onLevelComplete(checkIfPassed(sessionStats), calculateStarRating());
            } else {
                presentCurrentQuestion();
                drawFirstNoteOfIntervalOnStaff();
                mActivity.showNextLessonButton(false);
            }

        }
    };

    private View.OnClickListener onReplayButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presentCurrentQuestion();
        }
    };

    /**
     * Start notes from G3 up to E5, with sharp and flat spellings listed as separate entries;
     * question generators pick from this array by index.
     */
    protected SimpleNote[] possibleStartNotes = {new SimpleNote("G", 3), new SimpleNote("G#", 3),
            new SimpleNote("Gb", 3), new SimpleNote("A", 3), new SimpleNote("Ab", 3), new SimpleNote("A#", 3),
            new SimpleNote("B", 3), new SimpleNote("Bb", 3), new SimpleNote("C", 4), new SimpleNote("C#", 4),
            new SimpleNote("D", 4), new SimpleNote("D#", 4), new SimpleNote("Db", 4), new SimpleNote("E", 4),
            new SimpleNote("Eb", 4), new SimpleNote("F", 4), new SimpleNote("F#", 4), new SimpleNote("G", 4),
            new SimpleNote("G#", 4), new SimpleNote("Gb", 4), new SimpleNote("A", 4), new SimpleNote("Ab", 4),
            new SimpleNote("A#", 4), new SimpleNote("B", 4), new SimpleNote("Bb", 4), new SimpleNote("C", 5),
            new SimpleNote("C#", 5), new SimpleNote("Cb", 5), new SimpleNote("D", 5), new SimpleNote("D#", 5),
            new SimpleNote("Db", 5), new SimpleNote("E", 5)};

    protected Button [] intervalButtons;

    protected abstract boolean isLevelComplete();

    protected abstract boolean checkIfPassed(LevelPlayedStats stats);

    protected abstract Object getCurrentQuestion();

    protected abstract boolean onGuess(Object guess);

    protected abstract void writeExerciseStats(boolean correct);

    protected abstract ArrayList getQuestionsList();

    protected abstract void playQuestion();

    protected abstract void setupHeadertext(TextView headerText);

    /**
     * Empty hook that subclasses may override; onViewCreated calls it once after the staff's clef
     * is set up.
     */
    protected void setGuessedIntervalStaff(SimpleStaff correctStaff) {

    }

    protected abstract void displayNoteCollectionOnStaff();

    protected abstract IntervalRecognitionLevelParams getLevelParams(int levelNumber);

    public static int timesCreatedInSession;

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        player = new HarmonicQuestionPlayer(getContext());

        adContainer = rootView.findViewById(R.id.ad_container);

        correctStaff = rootView.findViewById(R.id.correct_guess_staff);

        guessingButtonsParent = (LinearLayout) rootView.findViewById(R.id.guessing_buttons_parent);

        headerTextView = (TextView) rootView.findViewById(R.id.level_text_view);
        // Runs inside the base onViewCreated, before any subclass code that follows its super
        // call.
        setupHeadertext(headerTextView);


        replayButton = rootView.findViewById(R.id.replay_button);

        replayButton.setOnClickListener(onReplayButtonClicked);
        // Only the right navigation control gets a listener; the left one receives null.
        mActivity.setLessonNavigationClickListeners(null, onNextButtonClicked); //leave the left button blank

        setupCorrectAnswerStaff(correctStaff);
        setGuessedIntervalStaff(correctStaff);

        setupAds();
    }

    private void setupAds() {
        // Legacy users get the ad container hidden and no request made, which leaves mAdView null.
        if (MySettings.isLegacyUser(getContext())) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        // Initialize ad
        mAdView = adContainer.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onExerciseBegan() {
        presentCurrentQuestion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.d_activity_interval_recognition_abstract, container, false);
    }

    protected Button getButton(INameableNoteCollection noteCollection) {
        Button guessButton = new Button(getContext());
        // Each button is 60 by 50 dp, while the margins are given in raw pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyDisplayUtils.dpToPx(60, getContext()), MyDisplayUtils.dpToPx(50, getContext()));
        params.setMargins(15, 15, 15, 15);
        guessButton.setLayoutParams(params);
        guessButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_button));
        guessButton.setAllCaps(false);

        guessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before onGuess, so the playback below uses the question being answered.
                HarmonicQuestion currentQuestion = (HarmonicQuestion)getCurrentQuestion();
                // Once the task is completed, taps no longer score or recolour the button, but
                // they still pulse and play the guessed collection.
                if (!isTaskCompleted) {
                    if (onGuess(noteCollection)) {
                        v.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_button));
                    } else {
                        v.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_button));
                        v.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_button));
                    }
                }
                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_small_pulse));
                // play the guessed collection from the current question's start note
                playQuestion(new HarmonicQuestion(noteCollection, currentQuestion.getType(), currentQuestion.getStartNote()));

            }
        });

        return guessButton;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This relies on subclasses having built the question list in onViewCreated, which runs
        // before onStart. After the last question the index is past the list, and the results
        // screen returning here leaves the staff as it is.
        if (!isLevelComplete())
            drawFirstNoteOfIntervalOnStaff();
    }

    protected LinearLayout getRow() {
        LinearLayout singleRow = new LinearLayout(getContext());
        singleRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        singleRow.setGravity(Gravity.CENTER);
        return singleRow;
    }

    @Override
    protected void onGuessFeedback(boolean whetherUserGuessedCorrectly) {
        // Feedback and progress update on every scored call, right or wrong.
        mActivity.onFeedback(whetherUserGuessedCorrectly, false);
        mActivity.setProgress(getCurrentProgress());

        if (whetherUserGuessedCorrectly) mActivity.showNextLessonButton(true);

        // Each guess up to and including the first correct one is counted and written; later taps
        // on a solved question are not.
        if (!isTaskCompleted) {
            sessionStats.incrementGuesses(whetherUserGuessedCorrectly);
            writeExerciseStats(whetherUserGuessedCorrectly);
        }

        if (!isTaskCompleted && whetherUserGuessedCorrectly) {
            isTaskCompleted = true;
            // Only the first correct guess reveals the full collection on the staff.
            displayNoteCollectionOnStaff();
        }
    }

    protected void drawFirstNoteOfIntervalOnStaff() {


        // Requires currentQuestionIndex to lie inside the question list; onStart and the next
        // handler check isLevelComplete before calling this.
        HarmonicQuestion hq = (HarmonicQuestion)getQuestionsList().get(currentQuestionIndex);
        StaffNote firstNote;

        if (CollectionGuessingLevelParams.IntervalType.DESCENDING.equals(hq.getType())) {
            firstNote = StaffNote.generate(
                    (SimpleNote) hq.getNotes().get(hq.getNotes().size() - 1),// last note when notes is ordered ascendingly in the 2-note case
                    StaffNote.NoteType.WHOLE, StaffNote.StemDirection.NO_STEM);
        } else {
            firstNote = StaffNote.generate((SimpleNote) hq.getStartNote(), StaffNote.NoteType.WHOLE, StaffNote.StemDirection.NO_STEM);
        }
        correctStaff.displaySimpleNote(firstNote);
    }

    protected void presentCurrentQuestion() {
        // Skips stopping audio while no player has been created yet.
        if (player != null) {
            player.stopAll();
        }
        playQuestion();
    }

    protected void playQuestion(HarmonicQuestion question) {
        player.stopAll();
        player.playQuestion(question);
        Log.d("PlayerQuestion", question.toString());
    }

    protected void setupCorrectAnswerStaff(SimpleStaff correctStaff) {
        correctStaff.setGClef();
        correctStaff.showClef(true);
    }

    public int getLevelNumberFromIntent() {
        Activity theActivity = getActivity();
        Intent intent = theActivity.getIntent();
        int currentLevel = intent.getIntExtra(LEVEL_NUMBER_BUNDLE_KEY, 1);
        return currentLevel;
    }

    @Override
    protected int configureNumberOfQuestionsCount() {
        return 50;
    }

    @Override
    public boolean hasLevel(int levelNumber) {
        // A level exists exactly when the subclass returns non-null parameters for its number.
        return getLevelParams(levelNumber) != null;
    }

    @Override
    public int getLevelNumber() {
        return getLevelNumberFromIntent();
    }

    public float getCurrentProgress() {
        // Float division gives the fraction completed, e.g. index 10 of 50 questions yields 0.2,
        // where integer division would give 0.
        return (float) currentQuestionIndex / (float) numberOfQuestions;
    }

}
