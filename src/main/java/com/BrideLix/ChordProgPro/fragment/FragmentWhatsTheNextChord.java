/*
 * Runs an ear-training game: a chord is played and the player taps one of seven numbered function
 * buttons to name it. The start screen leads to startGame, which sets up the sequence player, the
 * timer and the first allowed functions. Each guess goes either to correctAnswer, which raises the
 * score, may unlock more buttons and plays a new random chord, or to gameOver, which shows the
 * result screen with the correct numeral. validSequence holds the functions that may be asked and
 * also decides which buttons are active, so the two stay in step. A timeout event also ends the
 * game; its listener is added at game start and removed on a wrong guess or when the fragment
 * stops.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.BrideLix.ChordProgPro.GlobalOfferTrackingForSession;
import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.MyEvent.IEventHandler;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.audio.WhatsTheNextChordSequencePlayer;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.musicUtils.Convert;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.BrideLix.ChordProgPro.utils.TimerDisplay;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FragmentWhatsTheNextChord extends Fragment implements View.OnClickListener  {

    protected String key = "C";
    protected Scale.Mode mode = Scale.Mode.major;
    // UI elements
    View gameOverView;
    View gamePlayView;
    View startGameView;
    View replayButton;

    TextView gameOverScoreTextView;
    // Start Menu Structure
    Button startGame;
    ImageView iconTonic;
    ImageView iconGuess;
    ImageView iconChord;

    TextView tonicIconLabel;
    TextView guessIconLabel;
    TextView chordIconLabel;

    // Game Structure
    View timerView;
    ImageButton tonicButton;
    ImageButton currentChordButton;
    TextView scoreTextView;
    View highScoreAlert;
    TextView yourHighScoreStart;

    View button1;
    View button2;
    View button3;
    View button4;
    View button5;
    View button6;
    View button7;

    // game data
    MediaPlayer tonicMediaPlayer;
    /**
     * Chord functions to be guessed; startGame sets it to [1], and correctAnswer replaces its
     * content with one random function from validSequence.
     */
    ArrayList<Integer> currentSequence;
    WhatsTheNextChordSequencePlayer sequencePlayer;
    /**
     * Position in currentSequence that the next guess is checked against; guess advances it only
     * while a later entry exists.
     */
    int inSequenceIndex = 0;
    /**
     * Functions (1 to 7) that may be asked and whose buttons are active; function n maps to
     * buttonViews index n - 1.
     */
    ArrayList<Integer> validSequence = new ArrayList<>();
    int score = 0;
    int correctAnswersInARow = 0;
    int difficultyLevel = 0;
    /**
     * Function last asked, which getRandomChordFunction will not pick again; resetGame sets it to
     * 0.
     */
    int previousChordFunction = 1;
    /**
     * Keeps the in-game high-score alert to once per game.
     */
    boolean highScoreReached = false;

    // utils
    ArrayList<View> buttonViews = new ArrayList<View>();

    InterstitialAd mInterstitialAd;

    private TimerDisplay timer;
    private View highScoreTextViewGameOver;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whats_the_next_chord, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gamePlayView = view.findViewById(R.id.gameplay);
        gameOverView = view.findViewById(R.id.gameOver);
        startGameView = view.findViewById(R.id.startGame);

        button1 = view.findViewById(R.id.function1);
        button2 = view.findViewById(R.id.function2);
        button3 = view.findViewById(R.id.function3);
        button4 = view.findViewById(R.id.function4);
        button5 = view.findViewById(R.id.function5);
        button6 = view.findViewById(R.id.function6);
        button7 = view.findViewById(R.id.function7);
        replayButton = view.findViewById(R.id.replayButton);
        timerView = view.findViewById(R.id.timeout);

        tonicButton = (ImageButton) view.findViewById(R.id.tuning_button);
        currentChordButton = (ImageButton) view.findViewById(R.id.currentChordButton);
        scoreTextView = (TextView) view.findViewById(R.id.score);

        highScoreAlert = view.findViewById(R.id.highScoreAlert);
        yourHighScoreStart = (TextView) view.findViewById(R.id.yourHighScoreStart);
        highScoreAlert.setVisibility(View.GONE);

        gameOverScoreTextView = (TextView)view.findViewById(R.id.yourScore);
        highScoreTextViewGameOver = gameOverView.findViewById(R.id.newHighScoreText);

        setupStartView(view);

        // Cleared first so a recreated view does not append a second set of buttons to the same
        // list.
        buttonViews.clear();
        buttonViews.add(button1);
        buttonViews.add(button2);
        buttonViews.add(button3);
        buttonViews.add(button4);
        buttonViews.add(button5);
        buttonViews.add(button6);
        buttonViews.add(button7);

        yourHighScoreStart.setText(getHighScore() + "");

        // Leaves the start screen visible and the counters zeroed until the start button is
        // tapped.
        resetGame();

        // Legacy users get no interstitial, and gameOver checks the same setting before touching
        // mInterstitialAd.
        if (!MySettings.isLegacyUser(getContext())) {
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Loads the next ad as soon as one is dismissed, so a later game over can show
                    // it.
                    requestNewInterstitial();
                }
            });
        }

        GlobalOfferTrackingForSession.incrementLevelStartedCount();
        GlobalOfferTrackingForSession.showSpecialOfferIfConditionsAreMet(getContext());
    }

    private void setupStartView(View view) {
        iconChord = (ImageView) startGameView.findViewById(R.id.row3).findViewById(R.id.illustrative_icon);
        iconTonic = (ImageView) startGameView.findViewById(R.id.row2).findViewById(R.id.illustrative_icon);
        iconGuess = (ImageView) startGameView.findViewById(R.id.row1).findViewById(R.id.illustrative_icon);

        chordIconLabel = (TextView) startGameView.findViewById(R.id.row1).findViewById(R.id.icon_label);
        tonicIconLabel = (TextView) startGameView.findViewById(R.id.row2).findViewById(R.id.icon_label);
        guessIconLabel = (TextView) startGameView.findViewById(R.id.row3).findViewById(R.id.icon_label);

        iconChord.setImageResource(R.mipmap.piano);
        iconTonic.setImageResource(R.mipmap.tuningfork);
        iconGuess.setImageResource(R.mipmap.guess_illustration);

        startGame = (Button) view.findViewById(R.id.startGameButton);
        startGame.setOnClickListener(this);

        guessIconLabel.setText(getString(R.string.howToPianoButton));
        tonicIconLabel.setText(getString(R.string.howToTonicButton));
        chordIconLabel.setText(getString(R.string.howToChordButton));
    }

    /**
     * The fade runs 1000 ms and is reversed once, and the view is hidden by the posted runnable
     * when it ends.
     */
    private void highScoreAlert() {
        highScoreAlert.setVisibility(View.VISIBLE);
        highScoreAlert .setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein_fadeout));

        AlphaAnimation fadeIn = new AlphaAnimation( 0.0f , 1.0f ) ;
        fadeIn.setDuration(1000);
        fadeIn.setRepeatCount(1);
        fadeIn.setRepeatMode(Animation.REVERSE);
        highScoreAlert.startAnimation(fadeIn);

        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                highScoreAlert.setVisibility(View.GONE);

            }
        };

        Handler handler = new Handler();
        // With a 1000 ms duration and one repeat, the delay works out to 1000 * (1 + 1) = 2000 ms,
        // covering the fade in and its reverse.
        handler.postDelayed(runnable, fadeIn.getDuration() * (fadeIn.getRepeatCount() + 1));
    }

    /**
     * Shows only the start screen and zeroes the counters; validSequence and currentSequence are
     * rebuilt by startGame rather than here.
     */
    private void resetGame() {
        startGameView.setVisibility(View.VISIBLE);
        gameOverView.setVisibility(View.GONE);
        gamePlayView.setVisibility(View.GONE);

        score = 0;
        correctAnswersInARow = 0;
        difficultyLevel = 0;
        previousChordFunction = 0;
        inSequenceIndex = 0;

        scoreTextView.setText(score + "");

        highScoreReached = false;
    }

    /**
     * Labels button i with the numeral for function i + 1 in the current mode, so the same layout
     * serves major and minor.
     */
    private void setButtonTexts() {
        for (int i = 0; i < buttonViews.size(); i++) {
            setButtonText(buttonViews.get(i), Convert.relativeToRomanNumerals(i + 1, mode));
        }
    }

    /**
     * The timeout listener is removed so it cannot call gameOver after the fragment stops. The
     * released timer and the tonic player are made anew when the screen comes back.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) timer.stop();
        if (sequencePlayer != null) sequencePlayer.stop();
        if (tonicMediaPlayer != null) {
            tonicMediaPlayer.release();
            tonicMediaPlayer = null;
        }

        if (timer != null) {
            timer.release();
        }

        EventTracker.getIntance().removeEventListener(Event.GAME_OVER_FROM_TIMEOUT);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only when a game has already created a timer: a fresh TimerDisplay is bound to the
        // timer view and the timeout listener that onStop removed is added back.
        if (timer != null) {
            timer = new TimerDisplay(timerView, (AppCompatActivity) getActivity());
            EventTracker.getIntance().addEventListener(Event.GAME_OVER_FROM_TIMEOUT, onGameOverFromTimeout);
        }
    }

    /**
     * Each right answer adds 50 points and one to the streak. The streak is raised before
     * updateDifficultyParams, so the thresholds count answers given: the fifth right answer makes
     * it 5 and unlocks function 4. The alert compares against the stored high score, which only
     * gameOver updates, so a stored 300 triggers it on the seventh right answer (350).
     */
    public void correctAnswer() {

        correctAnswersInARow += 1;
        score += 50;

        timer.stop();
        timer.reset();

        updateDifficultyParams();
        updateActiveFunctionButtons();
        setNextRandomFunction();

        scoreTextView.setText(score + "");

        sequencePlayer.start();

        timer.start();

        if (score > getHighScore() && !highScoreReached) {
            highScoreAlert();
            highScoreReached = true;
        }
    }

    /**
     * Draws indexes into validSequence from MyUtils.getRandomNumber with bounds 0 and size - 1,
     * and redraws while the result equals previousChordFunction, so the same chord is not asked
     * twice in a row; the loop needs an entry that differs from it to finish.
     */
    int getRandomChordFunction() {
        int upper = validSequence.size() - 1;
        int lower = 0;
        int return_value = validSequence.get(MyUtils.getRandomNumber(lower, upper));
        while (return_value == previousChordFunction) {
            return_value = validSequence.get(MyUtils.getRandomNumber(lower, upper));
        }
        return return_value;
    }

    /**
     * The chord just asked becomes previousChordFunction before the list is emptied and refilled
     * with one new function, which is then handed to the sequence player.
     */
    private void setNextRandomFunction() {
        previousChordFunction = currentSequence.get(currentSequence.size() - 1);
        for (int i = 0; i < currentSequence.size(); i++) {
            currentSequence.remove(i);
        }
        currentSequence.add(getRandomChordFunction());
        sequencePlayer.setSequence(currentSequence);
    }

    /**
     * Unlocks functions by streak: 1 and 5 at the start (streak 0), then 4 at 5, 6 at 15, 2 at 25,
     * 3 at 30 and 7 at 50, each step setting a countdown from 10. Other streak values change
     * nothing, so each function is added once per game.
     */
    private void updateDifficultyParams() {
        timer.stop();
        if (correctAnswersInARow == 0){
            validSequence.add(1); validSequence.add(5);
            timer.setCountDownFrom(10);
        } else if (correctAnswersInARow == 5) {
            validSequence.add(4);
            timer.setCountDownFrom(10);
        } else if (correctAnswersInARow == 15) {
            validSequence.add(6);
            timer.setCountDownFrom(10);
        } else if (correctAnswersInARow == 25) {
            validSequence.add(2);
            timer.setCountDownFrom(10);
        } else if (correctAnswersInARow == 30) {
            validSequence.add(3);
            timer.setCountDownFrom(10);
        } else if (correctAnswersInARow == 50) {
            validSequence.add(7);
            timer.setCountDownFrom(10);
        }
    }

    /**
     * All seven buttons are first dimmed to 0.4 and detached, then only those in validSequence are
     * made opaque and clickable, so a locked button cannot produce a guess.
     */
    private void updateActiveFunctionButtons() {
        for (int i = 0; i < buttonViews.size(); i++) {
            View button = buttonViews.get(i);
            button.setAlpha(0.4F);
            button.setOnClickListener(null);
        }

        for (int i = 0; i < validSequence.size(); i++) {
            int buttonIndex = validSequence.get(i);
            View button = buttonViews.get(buttonIndex - 1);
            button.setAlpha(1F);
            button.setOnClickListener(this);
        }
    }

    public void setButtonText(View button, String chordName) {
        TextView textView = (TextView) button.findViewById(R.id.levelnum);
        textView.setText(chordName);
    }


    @Override
    public void onClick (View view) {

        // Every tapped view plays the click animation before its action.
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.click));

        int id = view.getId();

        // The tonic button returns at once; the other branches do not return, and each id matches
        // at most one of them.
        if (id == R.id.tuning_button) {
            playtonic();
            return;
        }

        if (id == R.id.currentChordButton) {
            sequencePlayer.start();
        }

        // Replay goes through resetGame before startGame so score, streak and the high-score flag
        // start from zero.
        if (id == R.id.replayButton) {
            gameOverView.setVisibility(View.GONE);
            resetGame();
            startGame();
        }

        if (id == R.id.startGameButton) {
            startGame();
        }

        if (id == R.id.function1) {
            guess(1);
        } else if (id == R.id.function2) {
            guess(2);
        } else if (id == R.id.function3) {
            guess(3);
        } else if (id == R.id.function4) {
            guess(4);
        } else if (id == R.id.function5) {
            guess(5);
        } else if (id == R.id.function6) {
            guess(6);
        } else if (id == R.id.function7) {
            guess(7);
        }
    }

    private void startGame() {
        startGameView.setVisibility(View.GONE);
        gameOverView.setVisibility(View.GONE);
        gamePlayView.setVisibility(View.VISIBLE);
        // The sequence player is built once and reused across games; the first chord asked is
        // function 1.
        if (sequencePlayer == null) {
            sequencePlayer = new WhatsTheNextChordSequencePlayer(getContext(), new MediaPlayer(), null, mode, onCurrentSequencePlaybackComplete);
        }
        currentSequence = new ArrayList<Integer>();
        currentSequence.add(1);

        sequencePlayer.setSequence(currentSequence);
        sequencePlayer.start();

        if (timer == null) {
            timer = new TimerDisplay(timerView, (AppCompatActivity) getActivity());
        }

        timer.reset();
        timer.start();

        // Listeners set here on all seven buttons are taken off the locked ones by
        // updateActiveFunctionButtons below, so that call must follow.
        for (int i = 0; i < buttonViews.size(); i++) {
            View button = buttonViews.get(i);
            button.setOnClickListener(this);
        }

        for (int i = 0; i < validSequence.size(); i++) {
            validSequence.remove(i);
        }

        tonicButton.setOnClickListener(this);
        currentChordButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);

        updateDifficultyParams();
        updateActiveFunctionButtons();
        setButtonTexts();

        // Registers the timeout handler for this game; guess removes it on a wrong answer and
        // onStop removes it when the fragment stops.
        EventTracker.getIntance().addEventListener(Event.GAME_OVER_FROM_TIMEOUT, onGameOverFromTimeout);
    }

    /**
     * A match with currentSequence at inSequenceIndex counts as correct. Otherwise the timeout
     * listener is removed first, so a later timeout cannot run gameOver over the result screen.
     * With one entry in currentSequence, size - 1 is 0 and inSequenceIndex stays 0.
     */
    private void guess(int guess) {
        if (guess == currentSequence.get(inSequenceIndex)) {
            correctAnswer();
        } else {
            EventTracker.getIntance().removeEventListener(Event.GAME_OVER_FROM_TIMEOUT);
            gameOver(currentSequence.get(inSequenceIndex));
        }
        if (currentSequence.size() - 1 > inSequenceIndex) {
            inSequenceIndex++;
        }
    }

    private void gameOver(Integer correctProgressionIndex) {

        // Read before setNewHighScore stores the score: a stored 200 and a score of 250 give true,
        // which shows the shaking new-high-score text and hides the plain game-over text.
        boolean newHighScore = getHighScore() < score;

        gamePlayView.setVisibility(View.GONE);
        gameOverView.setVisibility(View.VISIBLE);

        if (newHighScore) {
            setNewHighScore(score);

            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_view);
            highScoreTextViewGameOver.setVisibility(View.VISIBLE);
            highScoreTextViewGameOver.setAnimation(shake);
            scoreTextView.setAnimation(shake);
            View gameOverText = gameOverView.findViewById(R.id.gameOverText);
            gameOverText.setVisibility(View.GONE);
        } else {
            highScoreTextViewGameOver.setVisibility(View.GONE);
            View gameOverText = gameOverView.findViewById(R.id.gameOverText);
            gameOverText.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < validSequence.size(); i++) {
            validSequence = new ArrayList<>();
        }

        timer.stop();

        // correctProgressionIndex is a 1-based function, so function 5 reads the label of
        // buttonViews index 4, the numeral setButtonTexts wrote.
        TextView correctAnswer = (TextView)buttonViews.get(correctProgressionIndex - 1).findViewById(R.id.levelnum);
        gameOverScoreTextView.setText(score + "\n Correct Answer was: " + correctAnswer.getText().toString());

        if (!MySettings.isLegacyUser(getContext())) {
            // An ad is shown only if one has finished loading; otherwise a load is started for the
            // next game over.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                requestNewInterstitial();
            }
        }
    }

    /**
     * Builds the ad object if onViewCreated did not, then starts a load with a default request.
     */
    private void requestNewInterstitial() {

        if(mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * The tonic player is created once for the current mode, using a major or a minor tonic sound,
     * and is reused until onStop releases it; a tap while it plays is ignored rather than
     * restarting it.
     */
    private void playtonic() {
        if (tonicMediaPlayer == null) {
            if (mode.equals(Scale.Mode.major)) {
                tonicMediaPlayer = MediaPlayer.create(getContext(), R.raw.major_1_c);
            } else {
                tonicMediaPlayer = MediaPlayer.create(getContext(), R.raw.minor_1_a);
            }
        }
        if (!tonicMediaPlayer.isPlaying()) {
            tonicMediaPlayer.start();
        }
    }

    /**
     * Reads the stored best score through MySettings; correctAnswer and gameOver compare against
     * it.
     */
    public int getHighScore() {
        return MySettings.getHighScoreWhatsTheNextChord(getContext());
    }

    /**
     * Called from gameOver only when the score exceeds getHighScore.
     */
    public void setNewHighScore(int highScore) {
        MySettings.setHighScoreIfGreaterWhatsTheNextChord(getContext(), highScore);
    }

    /**
     * Starts the countdown when the sequence player reports that playback has finished.
     */
    private IOnCallback<Boolean> onCurrentSequencePlaybackComplete = new IOnCallback<Boolean>() {
        @Override
        public void callback(Boolean data) {
            timer.start();
        }
    };

    /**
     * The timeout event leads to gameOver on the UI thread, since gameOver changes views; the
     * answer shown is the chord at inSequenceIndex.
     */
    private IEventHandler onGameOverFromTimeout = new IEventHandler() {
        @Override
        public void callback(Event e) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameOver(currentSequence.get(inSequenceIndex));
                }
            });
        }
    };
}
