/*
 * Runs one level of a chord-quality ear-training game: the player hears a clip through the tree
 * button controller and names its chord type by tapping buttons in a horizontal chord row. The
 * level number arrives as an intent extra, and TypeRecognitionLevelDataContainer supplies the clip
 * count, the current clip file and the correct chord, which this activity passes to the player
 * controller. A correct guess advances the progress bar and highlights the matching button. While
 * the controller is in its no-guessing state, taps replay chords instead of counting as guesses.
 * The controller's next-audio callback advances the level data and rebuilds the buttons. Running
 * out of lives or finishing all clips opens a popup offering retry, exit or the next level, and
 * users who are not legacy users get interstitial ads after their taps.
 */
package com.BrideLix.ChordProgPro;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.ViewModules.LifesController;
import com.BrideLix.ChordProgPro.ViewModules.LifesControllerChordQuality;
import com.BrideLix.ChordProgPro.audio.MySingleClipAudioPlayer;
import com.BrideLix.ChordProgPro.data.ChordQualityLevelInfo;
import com.BrideLix.ChordProgPro.data.LevelPlayedStats;
import com.BrideLix.ChordProgPro.data.TypeRecognitionLevelDataContainer;
import com.BrideLix.ChordProgPro.fragment.PopupChordTypeLevelComplete;
import com.BrideLix.ChordProgPro.fragment.PopupChordTypeLevelEnded;
import com.BrideLix.ChordProgPro.fragment.PopupNoMoreLevels;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.views.FeedBackAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcase.RectangularShape;
import com.joanfuentes.hintcase.ShapeAnimator;
import com.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealRectangularShapeAnimator;
import com.joanfuentes.hintcaseassets.shapes.CircularShape;

import java.util.List;

public class ChordTypeRecognitionActivity extends AppCompatActivity implements
        OnChordSelected, OnGameOver, OnNextAudio, OnLevelStarted, OnLevelComplete {
    private static final String adId = "ca-app-pub-0000000000000000/0000000000";


    /**
     * Read from the "levelNumber" extra in onCreate, shown in the level title, and incremented
     * before the next level is launched.
     */
    int currentLevel = 1;
    /**
     * Version of the clip being guessed, saved at each guess and each new clip, so a replay plays
     * other chords in the same version for comparison.
     */
    int currentChordVersion = 0;
    FeedBackAnimationView feedBackAnimationView;
    RecyclerView chordButtonsRecyclerView;
    MyProgressBar progressBar;
    LifesController lifesController;
    Handler handler;
    TypeRecognitionLevelDataContainer levelData = null;
    private TextView progressTextView;
    private TextView gameStateTextView;
    TreeButtonControllerChordQualityGame treeButtonControllerChordQualityGame;
    /**
     * Index 0 makes the next chord tap show the chord-button hint instead of guessing; index 1
     * shows the replay hint after the first correct guess. Only the tutorial runnable sets them to
     * true.
     */
    private boolean[] showHint = new boolean[]{false, false};
    private FirebaseAnalytics mFirebaseAnalytcis;
    InterstitialAd mInterstitialAd;
    private LevelPlayedStats stats;
    /**
     * Created inside a posted runnable, so it is null until the first post after onCreate has run,
     * and it is replaced each time the row is rebuilt.
     */
    private ChordSelectionHorizontalController chordsSelectionController;

    // Enables the tutorial hints and shows the first one
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showHint[0] = true;
            showHint[1] = true;
            treeButtonControllerChordQualityGame.showHint(getWindow());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chord_type_recognition);
        Bundle b = getIntent().getExtras();
        currentLevel = b.getInt("levelNumber");
        mFirebaseAnalytcis = FirebaseAnalytics.getInstance(this);
        grabReferences();
        stats = new LevelPlayedStats();

        // The level data must exist before the progress bar is configured, because the bar's
        // maximum comes from it.
        levelData = new TypeRecognitionLevelDataContainer(currentLevel, this);
        levelData.setOnLevelCompleteCallback(this);

        // The maximum equals the clip count, and onCorrect adds 1 per correct guess; for example,
        // 10 clips fill the bar after 10 correct answers.
        progressBar.setMaxValue(levelData.getAudioCountForLevel());
        String currentAudioFile = levelData.getFilenameOfCurrentClip();
        treeButtonControllerChordQualityGame.setCurrentAudioFile(currentAudioFile);
        treeButtonControllerChordQualityGame.setCorrectChord(levelData.getCurrentCorrectChord());
        treeButtonControllerChordQualityGame.setOnNextAudioCallback(this);
        treeButtonControllerChordQualityGame.setOnLevelStartedCallback(this);
        setupChordSelectionInterface();

        // Track level starts for special offers
        GlobalOfferTrackingForSession.incrementLevelStartedCount();
        GlobalOfferTrackingForSession.showSpecialOfferIfConditionsAreMet(getApplicationContext());
        // Legacy users never get an ad object here, and selected() checks the same flag before
        // touching it. The ad is only created here; its first load happens when a tap finds it not
        // loaded.
        if (!MySettings.isLegacyUser(getApplicationContext())) {
            mInterstitialAd = new InterstitialAd(getApplicationContext());
            mInterstitialAd.setAdUnitId(adId);
            mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    requestNewInterstitial();
                }
            });
        }

    }

    /**
     * Called from the ad-closed listener and whenever a tap finds no loaded ad. An ad created
     * inside this method gets no close listener, so after it closes it reloads only on the next
     * tap.
     */
    private void requestNewInterstitial() {
        if(mInterstitialAd == null){
            mInterstitialAd = new InterstitialAd(getApplicationContext());
            mInterstitialAd.setAdUnitId(adId);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the pending tutorial runnable if onStop comes within the 300 ms delay.
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The setting is written on the first correct guess during the tutorial. Until then, every
        // onStart re-arms both hints.
        if (MySettings.getSetting("CHORDTYPE_TUTORIAL_COMPLETE", getApplicationContext()) == null) {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, 300);
        }
    }

    /**
     * Must run after setContentView and after currentLevel is read, since the level title uses
     * that value.
     */
    private void grabReferences() {
        feedBackAnimationView = findViewById(R.id.feedbackAnimationView);
        chordButtonsRecyclerView = findViewById(R.id.recycler_view);
        LinearLayout player_layout = findViewById(R.id.player_layout);
        LinearLayout heartsLayout = findViewById(R.id.hearts_layout);
        SeekBar seekBar = findViewById(R.id.seekbar);
        progressTextView = findViewById(R.id.progress_text_view);
        progressBar = new MyProgressBar(seekBar);
        progressBar.setProgressTextField(progressTextView);
        gameStateTextView = findViewById(R.id.game_state_text_view);
        TextView levelNumberTextView = (TextView) findViewById(R.id.level_number);
        levelNumberTextView.setText("Level " + currentLevel);
        treeButtonControllerChordQualityGame = new TreeButtonControllerChordQualityGame(player_layout, getApplicationContext());
        lifesController = new LifesControllerChordQuality(heartsLayout, this, getApplicationContext());
    }

    /**
     * Updates the user interface for chord selection, based on
     * the unique chords in the quality level data container. It will clean up
     * any previous chord interface forst.
     */
    public void setupChordSelectionInterface() {
        // Runs in onCreate and on every onNextAudio, so the button row is rebuilt for each clip
        // from the level's unique chords.
        final LinearLayout ll = (LinearLayout) findViewById(R.id.chordButtonsContainer);
        // clean up prevers interface
        while (ll.getChildAt(0) != null) {
            ll.removeViewAt(0);
        }
        // Timing is important. We need to change UI after the render has happened
        ll.post(new Runnable() {
            @Override
            public void run() {
                // update the interface with chord selection
                chordsSelectionController = new ChordSelectionHorizontalController(ll, getApplicationContext(),
                        levelData.getUniqueChordsInLevel());
                setCallbackForChordSelectionController();
            }
        });
    }

    private void setCallbackForChordSelectionController() {
        // hook control events
        this.chordsSelectionController.setOnChordSelected(this);
    }

    private void onIncorrect(Chord wrongGuessChord) {
        // A wrong guess costs one life and does nothing else here; the chord argument is not used.
        lifesController.removeLife();
    }

    private void onCorrect(Chord correctGuessChord) {
        progressBar.incrementValue(1);
        treeButtonControllerChordQualityGame.setIsCorrectGuess(true);
        // The guessed chord came from this row, so its type is expected to match at least one
        // button; only the first match is highlighted.
        List<Integer> indexes = chordsSelectionController.getIndexesOfChords(new ChordTypeMatcher(correctGuessChord.chordType));
        chordsSelectionController.highlightChordButtonAtIndex(indexes.get(0));
    }

    // callback from chordselction controllerr
    @Override
    public void selected(Chord selectedChord) {
        // A first tap with the hint armed shows the chord-button hint and returns early, skipping
        // the guess and the ad logic.
        if (showHint[0]) {
            LinearLayout ll = this.chordsSelectionController.holderLayout;
            showHint[0] = false;
            showHint(ll);
            return;
        } else {
            // After a correct guess or game over, taps replay the tapped chord's clip in the saved
            // version instead of guessing.
            if (treeButtonControllerChordQualityGame.noGuessingState) {
                ChordQualityAudioClipInfo info = levelData.getFileInfoForChord(selectedChord, currentChordVersion);
                MySingleClipAudioPlayer player = treeButtonControllerChordQualityGame.setCurrentAudioFileToReplayPlayer(info.getFileName());
                // hook callback
                player.addCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        gameStateTextView.setText("");
                    }
                });
                player.play();

                // Capitalises only the first letter; for example "MINOR" becomes "Replaying
                // Minor".
                gameStateTextView.setText("Replaying "
                        + selectedChord.getChordString().toUpperCase().substring(0, 1)
                        + selectedChord.getChordString().toLowerCase().substring(1));
            } else {
                // Only the chord type is compared, so a chord with a different root but the right
                // type counts as correct.
                boolean isCorrect = levelData.getCurrentCorrectChord().chordType.equals(selectedChord.chordType);
                currentChordVersion = levelData.getVersionOfCurrentClip();

                if (isCorrect) {
                    onCorrect(selectedChord);
                    // Show hint that user can tap on chord buttons to replay
                    if (showHint[1]) {
                        showHint[1] = false;
                        MySettings.setSetting("CHORDTYPE_TUTORIAL_COMPLETE", "true", getApplicationContext());
                        showCorrectButtonClickedHint(chordsSelectionController.getButtonAtIndex(0));
                    }
                } else {
                    onIncorrect(selectedChord);
                }
                feedBackAnimationView.isCorrect(isCorrect);
                stats.incrementGuesses(isCorrect);
            }
        }
        // Try showing add. Request if ad couln't be shown
        if (!MySettings.isLegacyUser(getApplicationContext())) {
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
            else
                requestNewInterstitial();
        }
    }

    /**
     * Will show as a hint balloon above the input view, explaining what the user is looking at
     *
     * @param v
     */
    private void showHint(View v) {

        // The hint overlays the whole window's decor view and highlights the chord container with
        // a rectangle.
        View view = getWindow().getDecorView();

        SimpleHintContentHolder contentHolder;
        contentHolder = new SimpleHintContentHolder.Builder(getApplicationContext())
                .setContentTitle("Chords")
                .setContentText("These are clickable buttons. Your job is to guess the correct chord")
                .setContentStyle(R.style.CustomHintTitleText)
                .setTitleStyle(R.style.CustomHintTextColor)
                .build();

        new HintCase(view)
                .setTarget(v, new RectangularShape(), false)
                .setShapeAnimators(new RevealRectangularShapeAnimator(), ShapeAnimator.NO_ANIMATOR)
                .setHintBlock(contentHolder)
                .show();
    }

    /**
     * Circles the given button (the first chord button) and explains replaying and the next
     * button.
     */
    public void showCorrectButtonClickedHint(View v) {

        View view = getWindow().getDecorView();

        SimpleHintContentHolder contentHolder;
        contentHolder = new SimpleHintContentHolder.Builder(getApplicationContext())
                .setContentTitle("Correct answer!")
                .setContentText("When you guess correct. You can tap any of the chord buttons to compare chords! Click the next button when you're ready for the next chord!")
                .setContentStyle(R.style.CustomHintTitleText)
                .setTitleStyle(R.style.CustomHintTextColor)
                .build();

        new HintCase(view)
                .setTarget(v, new CircularShape(), true)
                .setShapeAnimators(new RevealCircleShapeAnimator(), ShapeAnimator.NO_ANIMATOR)
                .setHintBlock(contentHolder)
                .show();
    }

    @Override
    public void onGameOver() {
        Log.d("TAG", "onGameOver()");
        this.stats.stop(false);
        this.treeButtonControllerChordQualityGame.noGuessingState = true;
        PopupChordTypeLevelEnded popup = PopupChordTypeLevelEnded.newInstance();
        popup.setCancelable(false);
        popup.setButtonText("Retry", "Exit");
        popup.setLevelPlayedStats(stats, mFirebaseAnalytcis);
        popup.setOnButtonClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchLevel(currentLevel);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitGame();
                    }
                }
        );
        popup.show(getSupportFragmentManager(), "PopupChordTypeLevelComplete");
    }

    /**
     * Finishes this activity and starts a fresh instance with the new level extra, so each level
     * begins with new state instead of being reset in place.
     */
    private void launchLevel(int levelNumber) {
        Intent i = new Intent(getApplicationContext(), ChordTypeRecognitionActivity.class);
        Bundle b = new Bundle();
        b.putInt("levelNumber", levelNumber);
        i.putExtras(b);
        finish();
        startActivity(i);
    }

    private void exitGame() {
        finish();
    }

    @Override
    public void onLevelComplete() {
        chordsSelectionController.disableChordSelectionCallback(true);
        this.stats.stop(true);
        PopupChordTypeLevelComplete popup = PopupChordTypeLevelComplete.newInstance();
        popup.setButtonText("Exit", "Next level");
        popup.setCancelable(false);
        popup.setReplayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchLevel(currentLevel);
            }
        });
        popup.setLevelPlayedStats(stats, mFirebaseAnalytcis);
        popup.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitGame();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Move on to next level.
                currentLevel++;
                // For example, finishing level 5 when 5 levels are stored makes currentLevel 6,
                // which exceeds the count and shows the no-more-levels popup instead.
                int numOfLevelDefined = MySettings.getNumberOfLevels("PREF_KEY_NUM_OF_LEVELS_QUALITY_GAME", getApplicationContext());
                if (currentLevel <= numOfLevelDefined) {
                    launchLevel(currentLevel);
                } else {
                    // They're no more levels. Say something about this in popup.
                    showNoMoreLevelsPopup();


                }
            }
        });
        popup.show(getSupportFragmentManager(), "PopupLevelComplete");

    }

    private void showNoMoreLevelsPopup() {
        PopupNoMoreLevels poplevels = PopupNoMoreLevels.newInstance();
        poplevels.show(getSupportFragmentManager(), "popupNoMoreLevels");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.treeButtonControllerChordQualityGame.onDestroy();
    }

    @Override
    public void onNextAudio() {
        // update game state, based on the current game state
        this.chordsSelectionController.removeHighlight();
        this.treeButtonControllerChordQualityGame.setIsCorrectGuess(false);
        levelData.nextChord();
        gameStateTextView.setText("");
        setupChordSelectionInterface();

        // Checked after nextChord, so it reflects whether any clip remains after the one just
        // finished.
        if (this.levelData.isLevelComplete()) {
            treeButtonControllerChordQualityGame.setIsLevelCompleted(true);
        } else {
            currentChordVersion = levelData.getVersionOfCurrentClip();
            String audioFileName = levelData.getFilenameOfCurrentClip();
            treeButtonControllerChordQualityGame.setCorrectChord(levelData.getCurrentCorrectChord());
            treeButtonControllerChordQualityGame.setCurrentAudioFile(audioFileName);
        }
    }

    @Override
    public void onLevelStarted() {
        Log.d("TAG", "onLevelStarted()");
        // Starts timing the stats with this level and the chord-quality game id; the controller
        // calls it when the level starts.
        this.stats.start(currentLevel, ChordQualityLevelInfo.id);
    }
}
