/*
 * Runs one level of a chord-progression ear-training game. It loads every clip of the pack, sorts
 * them, takes the level's slice of AUDIOCLIPS_PR_LEVEL clips and lets the player guess each clip's
 * chord sequence one chord at a time. Playback events reach onStateChange and
 * onChordChangeInExample, which drive button highlights, the start of the level and the replays
 * after a sequence is guessed. The static currentGameState moves from NOT_STARTED to GUESSING on
 * play, then to GUESSED after the last chord, and only in GUESSED does the right arrow advance
 * through onNextAudio. In onCreate, grabReferences and prepareLevel must run before
 * refreshDisplayModes and the chord player, which need the guessed interface, data and
 * uniqueChordsInLevel.
 */
package com.BrideLix.ChordProgPro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.ChordSelectionHorizontalController;
import com.BrideLix.ChordProgPro.GlobalOfferTrackingForSession;
import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.MyEvent.IEventHandler;
import com.BrideLix.ChordProgPro.MyProgressBar;
import com.BrideLix.ChordProgPro.OnChordSelected;
import com.BrideLix.ChordProgPro.OnGameOver;
import com.BrideLix.ChordProgPro.OnLevelComplete;
import com.BrideLix.ChordProgPro.OnLevelStarted;
import com.BrideLix.ChordProgPro.OnNextAudio;
import com.BrideLix.ChordProgPro.Payment.NotificationOfferHandler;
import com.BrideLix.ChordProgPro.Payment.OfferActivity;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.ViewModules.GuessedInterface;
import com.BrideLix.ChordProgPro.ViewModules.MainGameLifesController;
import com.BrideLix.ChordProgPro.ViewModules.TreeButtonControllerMainGame;
import com.BrideLix.ChordProgPro.audio.InfoAudioComparator;
import com.BrideLix.ChordProgPro.audio.MyAudioPlayer;
import com.BrideLix.ChordProgPro.audio.MyChordPlayer;
import com.BrideLix.ChordProgPro.audio.OnPlaybackStateChange;
import com.BrideLix.ChordProgPro.customViews.ChordButton;
import com.BrideLix.ChordProgPro.data.ChordProgLevelStats;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.data.LevelPlayedStats;
import com.BrideLix.ChordProgPro.data.TypeRecognitionLevelDataContainer;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.BrideLix.ChordProgPro.fragment.PopupChordTypeLevelComplete;
import com.BrideLix.ChordProgPro.fragment.PopupChordTypeLevelEnded;
import com.BrideLix.ChordProgPro.fragment.PopupNoMoreLevels;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.ChordMatcher;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.views.FeedBackAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcase.RectangularShape;
import com.joanfuentes.hintcase.ShapeAnimator;
import com.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealRectangularShapeAnimator;
import com.joanfuentes.hintcaseassets.shapes.CircularShape;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives chord taps from the chord selection controller and the guessed list through selected.
 * It receives playback state from both the player controller and the chord player through
 * onStateChange, and clip advances from the player controller through onNextAudio; the lifes
 * controller is given this activity as well.
 */
public class MainGameActivity extends AppCompatActivity  implements
        OnChordSelected, OnGameOver, OnNextAudio, OnLevelStarted,
        OnLevelComplete, OnPlaybackStateChange{


    /**
     * Read from the intent; selects the audio pack, and with "levelCount" appended it keys the
     * stored number of levels.
     */
    String packId;
    /**
     * Null until the runnable posted by setupChordSelectionInterface has run, because the
     * controller is built only after the layout pass.
     */
    private ChordSelectionHorizontalController chordsSelectionController;
    private TextView statusTextView;
    // Fields
    ChordProgLevelStats levelStats;
    /**
     * The clip being guessed, always data.get(audioIndex); its chord sequence is the answer list
     * compared against in selected.
     */
    private InfoAudioFile currentAudio;

    private TextView gameStateTextView;
    RecyclerView chordButtonsRecyclerView;

    /**
     * Handed to the end-of-level popups together with stats.
     */
    private FirebaseAnalytics mFirebaseAnalytcis;

    public static int playCountThisSession = 0;
    /**
     * Shows the chords guessed so far for the current clip; onCorrect adds to it and onNextAudio
     * clears it.
     */
    private GuessedInterface guessedInterface;
    FeedBackAnimationView feedBackAnimationView;


    /**
     * Owns the clip player buttons; it plays and stops the clip, reports the index of the chord
     * now playing and raises onNextAudio.
     */
    TreeButtonControllerMainGame treeButtonController;

    private TextView progressTextView;
    /**
     * Its maximum is set to 5 in grabReferences, and it is raised by one each time the right arrow
     * advances.
     */
    MyProgressBar progressBar;
    MainGameLifesController lifesController;

    /**
     * Notation mode for the guessed-chord list, read from PREF_KEY_CHORD_MODE_GUESSES by
     * grabSettings.
     */
    Chord.ChordMode guessedMode;
    /**
     * Built in onCreate with the level's unique chords; it auditions single chords on taps outside
     * GUESSING and replays the plain sequence after a clip is solved.
     */
    public MyChordPlayer myChordPlayer;
    
    private ImageButton rightArrow;
    /**
     * Started at the first playback in onLevelStarted and stopped with true or false when the
     * level ends.
     */
    private LevelPlayedStats stats;
    private MyStatusTextController statusTextController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_game);
        mFirebaseAnalytcis = FirebaseAnalytics.getInstance(this);
        // currentGameState is static and outlives the previous instance when launchLevel restarts
        // this activity, so it is reset here.
        currentGameState = GameState.NOT_STARTED;

        // Both extras must be present; launchLevel and whatever opened the first level supply
        // levelNumber and packId.
        levelNumber = getIntent().getExtras().getInt("levelNumber");
        packId = getIntent().getExtras().getString("packId");

        // Listener is removed by event name in onDestroy; the same pairing holds for
        // UPDATE_REQUEST_EVENT below.
        EventTracker.getIntance().addEventListener("FILE_NOT_FOUND", onFileNotFound);

        grabSettings();
        // Must come before refreshDisplayModes, which calls guessedInterface and would fail if it
        // were still null.
        grabReferences();

        stats  = new LevelPlayedStats();
        prepareLevel();
        refreshDisplayModes();

        logAnalytics();

        // Created after prepareLevel because it needs uniqueChordsInLevel; onChordChangeInExample
        // receives each chord as a sequence plays.
        myChordPlayer = new MyChordPlayer(getApplicationContext(), uniqueChordsInLevel, onChordChangeInExample);
        myChordPlayer.setOnStateChangeCallback(this);
        
        // Hands the first clip of the level to the player controller.
        treeButtonController.setCurrentAudioFile(currentAudio, myChordPlayer, onChordChangeInExample);
        treeButtonController.getCurrentChordIndex();
        treeButtonController.setOnNextAudioCallback(this);
        statusTextController = new MyStatusTextController(statusTextView, getApplicationContext());
        statusTextController.setIsOn(isStateTextViewOn);
        statusTextController.setState(MyStatusTextController.StatusStates.WAITING_TO_START);

        EventTracker.getIntance().addEventListener("UPDATE_REQUEST_EVENT", onNewSettingsParamsSet);

        // Runs last, after the whole game screen has been set up.
        checkAndLaunchSpecialOffer();
    }

    /**
     * The level-started count is incremented before the check, so the conditions see the current
     * level already counted.
     */
    private void checkAndLaunchSpecialOffer() {
        GlobalOfferTrackingForSession.incrementLevelStartedCount();
        GlobalOfferTrackingForSession.showSpecialOfferIfConditionsAreMet(getApplicationContext());
    }

    /**
     * Any stored mode other than "absolute" or "diatonic", including a missing one, is read as
     * romanNumerals here.
     */
    public void grabSettings(){

        guessingInterfaceMode = Chord.ChordMode.absolute.toString()
                .equals(MySettings.getSetting("PREF_KEY_CHORD_MODE", getApplicationContext()))
                ? Chord.ChordMode.absolute
                : Chord.ChordMode.diatonic.toString().equals(MySettings.getSetting("PREF_KEY_CHORD_MODE", getApplicationContext()))
                ? Chord.ChordMode.diatonic
                : Chord.ChordMode.romanNumerals;

        // May be null when the preference is unset; refreshDisplayModes applies its own "C"
        // default instead of using this field.
        gussingInterfaceKey = MySettings.getSetting("PREF_KEY_SELECTED_SCALE", getApplicationContext());
        guessedMode = Chord.ChordMode.absolute.toString().equals(MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES", getApplicationContext()))
                ? Chord.ChordMode.absolute
                : Chord.ChordMode.diatonic.toString().equals(MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES", getApplicationContext()))
                ? Chord.ChordMode.diatonic
                : Chord.ChordMode.romanNumerals;

        guessedKey = MySettings.getSetting("PREF_KEY_SELECTED_SCALE_GUESSES", getApplicationContext());
    }

    /**
     * Holds every clip of the pack, not just this level, sorted so that level slices are stable.
     */
    ArrayList<InfoAudioFile> data;
    int currentChordVersion = 0;
    int levelNumber = 1;
    /**
     * startindex and stopIndex form the half-open range of clip indexes for this level.
     */
    int startindex = 0;
    int stopIndex = 3;
    /**
     * Index in data of the clip being guessed; it walks from startindex and passes stopIndex when
     * the level ends.
     */
    int audioIndex = -1;
    int audioIndexGuessed = -1;
    /**
     * Position in the current clip's chord sequence of the next chord to guess; it equals the
     * number of correct guesses for the clip.
     */
    int inChordSequenceIndex = 0;




    /**
     * Loads and slices the pack and starts level and sequence stats. With 5 clips per level, level
     * 3 gives startindex 10 and stopIndex 15, so it uses clips 10 to 14.
     */
    private void prepareLevel() {
        data = InfoAudioFile.getAudioInfoFromPack(packId);
        // Sorting before slicing gives each level number the same clips every time.
        Collections.sort(data, new InfoAudioComparator());
        for (InfoAudioFile fi : data) {
            Log.d("Filename", fi.getOriginalFilename());
        }
        startindex = (levelNumber - 1) * MySettings.AUDIOCLIPS_PR_LEVEL;
        audioIndex = startindex;
        audioIndexGuessed = audioIndex;
        stopIndex = startindex + MySettings.AUDIOCLIPS_PR_LEVEL;
        // NOTIFY ALL UI PARTS
        uniqueChordsInLevel = getUniqueChordsInLevel();
        // The mode label comes from the first clip of the level only.
        setModeString(data.get(audioIndex).getMode());
        setLevelNumer();

        currentAudio = data.get(startindex);
        levelStats = new ChordProgLevelStats();
        levelStats.startGame(packId, levelNumber);
        levelStats.startSequence(currentAudio);

        // Counts complete levels only. With 5 clips per level, 23 clips and 22 clips both give
        // 4 levels.
        int levelCount = data.size() / MySettings.AUDIOCLIPS_PR_LEVEL;
        // onLevelComplete's next-level button reads this count back to decide whether another
        // level exists.
        MySettings.setNumberOfLevels(packId + "levelCount", levelCount, getApplicationContext());
    }


    TypeRecognitionLevelDataContainer levelData = null;
    /**
     * Set on the first playing state, so onLevelStarted and stats.start run only once per activity
     * instance.
     */
    boolean levelStarted = false;

    private ArrayList<Chord> uniqueChordsInLevel;

    /**
     * Collects the level's distinct chords in first-appearance order, using indexOf, which relies
     * on Chord.equals. Clips C,G,Am,F and C,F,G,C yield C,G,Am,F.
     */
    private ArrayList<Chord> getUniqueChordsInLevel() {
        ArrayList<Chord> chords = new ArrayList<>();

        for (int i = startindex; i < stopIndex; i++) {
            for (Chord c : data.get(i).getChordSequence()) {
                if (chords.indexOf(c) == -1) {
                    chords.add(c);
                }
            }
        }
        return chords;
    }

    /**
     * Writes the label only when the layout has a level_number view.
     */
    private void setLevelNumer() {
        if (findViewById(R.id.level_number) != null) {
            ((TextView) findViewById(R.id.level_number)).setText("Level " + levelNumber);

        }
    }

    public void setModeString(String text) {
        TextView modeText = (TextView) findViewById(R.id.mode);
        if (modeText != null) {
            modeText.setText(text);
        }
    }


    /**
     * Logs a level_started event; legacy users are reported as paying_user and everyone else as
     * free_user.
     */
    private void logAnalytics() {

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString("startups", MySettings.getNumberOfAppStartups(getApplicationContext()));
        bundle.putInt("level_number", levelNumber);

        String userType = MySettings.isLegacyUser(getApplicationContext()) ? "paying_user" : "free_user";

        bundle.putString("user_type", userType);


        analytics.logEvent("level_started", bundle);

    }


    boolean isStateTextViewOn = true;

    @Override
    protected void onStart(){
        super.onStart();


    }

    /**
     * Defaults that grabSettings overwrites in onCreate and after a settings update.
     */
    Chord.ChordMode guessingInterfaceMode = Chord.ChordMode.absolute;
    String gussingInterfaceKey = "c";


    String guessedKey = "c";


    /**
     * Rebuilds the chord selection buttons and applies notation and key to both chord views. A
     * missing mode preference is first stored as absolute, and the value setSetting returns is
     * then used.
     */
    private void refreshDisplayModes() {
        // This local shadows the field and falls back to "C" when the key preference is unset.
        String gussingInterfaceKey = MySettings.getSetting("PREF_KEY_SELECTED_SCALE", getApplicationContext()) != null ? MySettings.getSetting("PREF_KEY_SELECTED_SCALE", getApplicationContext()) : "C";
        MySettings.getSetting("PREF_KEY_SELECTED_SCALE_GUESSES", getApplicationContext());
        String writeMode = MySettings.getSetting("PREF_KEY_CHORD_MODE", getApplicationContext());
        String writeModeGuessed = MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES", getApplicationContext());
        Chord.ChordMode modeEnum = Chord.ChordMode.absolute;
        Chord.ChordMode modeEnumGuessed = Chord.ChordMode.absolute;


        if (writeModeGuessed == null) {
            writeModeGuessed = MySettings.setSetting("PREF_KEY_CHORD_MODE_GUESSES", Chord.ChordMode.absolute.toString(), getApplicationContext());
        }
        if (writeMode == null) {
            writeMode = MySettings.setSetting("PREF_KEY_CHORD_MODE", Chord.ChordMode.absolute.toString(), getApplicationContext());
        }



        // Here any value other than romanNumerals or diatonic stays absolute.
        if (writeMode.equals(Chord.ChordMode.romanNumerals.toString())) {
            modeEnum = Chord.ChordMode.romanNumerals;
        } else if (writeMode.equals(Chord.ChordMode.diatonic.toString())) {
            modeEnum = Chord.ChordMode.diatonic;
        }

        if (writeModeGuessed.equals(Chord.ChordMode.romanNumerals.toString())) {
            modeEnumGuessed = Chord.ChordMode.romanNumerals;
        } else if (writeModeGuessed.equals(Chord.ChordMode.diatonic.toString())) {
            modeEnumGuessed = Chord.ChordMode.diatonic;
        }

        // When the level has more than 15 distinct chords, only the current clip's chords are
        // offered as buttons; the list is then ordered by Chord's own ordering.
        ArrayList<Chord> chordsTmpList = uniqueChordsInLevel.size() > 15 ? data.get(audioIndex).getChordSequence() : uniqueChordsInLevel;
        Collections.sort(chordsTmpList);

        // Copied into finals so the callback can capture them after the posted controller creation
        // runs.
        final String transposeWrittenNotationTo = gussingInterfaceKey;
        final Chord.ChordMode finalGuessingInterfaceMode = modeEnum;
        // Transpose and mode are applied in the callback because the controller exists only once
        // the posted runnable has created it.
        setupChordSelectionInterface(chordsTmpList, new IOnCallback<Boolean>() {

            @Override
            public void callback(Boolean object) {
                if(chordsSelectionController != null){
                    if(transposeWrittenNotationTo != null) {
                        chordsSelectionController.setTranposeTo(transposeWrittenNotationTo);
                    }
                    if(chordsSelectionController != null){
                        chordsSelectionController.setChordMode(finalGuessingInterfaceMode);
                    }
                }
            }
        });

        // The guessed list already exists, so its mode and key are set at once.
        guessedInterface.setChordMode(modeEnumGuessed);
        Log.d("Chordmode", modeEnumGuessed.toString());
        guessedInterface.transposeTo(MySettings.getSetting("PREF_KEY_SELECTED_SCALE_GUESSES", getApplicationContext()));

    }

    private void grabReferences() {

        // The guessed interface and chordButtonsRecyclerView use the same recycler view, so the
        // highlight code working on chordButtonsRecyclerView acts on the guessed-chord buttons.
        guessedInterface = new GuessedInterface((RecyclerView)findViewById(R.id.recycler_view), packId, getApplicationContext());
        // Taps on guessed chords go through selected, exactly like taps on the chord selection
        // buttons.
        guessedInterface.setCallback(new IOnCallback<Chord>() {
            @Override
            public void callback(Chord object) {
                selected(object);
            }
        });
        feedBackAnimationView = (FeedBackAnimationView)findViewById(R.id.feedbackAnimationView);

        chordButtonsRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);

        LinearLayout playerLayout = (LinearLayout)findViewById(R.id.player_layout);
        LinearLayout lifesLayout = (LinearLayout)findViewById(R.id.hearts_layout);

        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
        progressTextView = (TextView) findViewById(R.id.progress_text_view);
        progressBar = new MyProgressBar(seekBar);
        progressBar.setProgressTextField(progressTextView);
        gameStateTextView = (TextView)findViewById(R.id.game_state_text_view);

        ((TextView)findViewById(R.id.level_number)).setText("Level " + levelNumber);

        treeButtonController = new TreeButtonControllerMainGame(playerLayout, getApplicationContext(), getSupportFragmentManager());
        // The lifes controller is given this activity along with its hearts layout.
        lifesController = new MainGameLifesController(lifesLayout, this, getApplicationContext());

        treeButtonController.setOnPlayBackStateChange(this);

        rightArrow = (ImageButton) findViewById(R.id.rightArrow);
        progressBar.setMaxValue(5);

        // The arrow starts dimmed; animationRunnable brings it to full opacity once a sequence is
        // guessed.
        rightArrow.setAlpha(0.2f);

        statusTextView = (TextView) findViewById(R.id.statusHintTextView);
        
        // Pressing play moves NOT_STARTED to GUESSING at once, so guesses count even before the
        // playing state arrives; a GUESSED state is left unchanged.
        treeButtonController.setOnPlayButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusTextController.setState(MyStatusTextController.StatusStates.PLAYING);
                if(GameState.NOT_STARTED.equals(currentGameState)){
                    currentGameState = GameState.GUESSING;
                }


            }
        });

        rightArrow.setOnClickListener(rightArrowClicked);
    }

    /**
     * Empties the container, then posts creation of the controller to the view's message queue.
     * The controller, its chord callback and onComplete therefore run after the current UI work.
     */
    public void setupChordSelectionInterface(final ArrayList<Chord> chords, final IOnCallback<Boolean> onComplete){

        final LinearLayout chordsLayout = (LinearLayout)findViewById(R.id.chordButtonsContainer);
        // Removes children from the front until none are left.
        while(chordsLayout.getChildAt(0) != null){
            chordsLayout.removeViewAt(0);
        }

        chordsLayout.post(new Runnable() {
            @Override
            public void run() {

                chordsSelectionController = new ChordSelectionHorizontalController(chordsLayout, getApplicationContext(), chords);
                setCallbackForChordSelectionController();

                if(onComplete != null){
                    onComplete.callback(true);
                }
            }
        });

    }






    /**
     * Posted to the UI thread because player callbacks call it. The loop walks the recycler's
     * laid-out children until getChildAt returns null.
     */
    private void removeHighlightsFromAllChordButtons(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chordsSelectionController.removeHighlight();
                for(int i = 0; chordButtonsRecyclerView.getLayoutManager().getChildAt(i) != null; i++){
                    ((ChordButton) chordButtonsRecyclerView.getLayoutManager().getChildAt(i)).removeHighlight();
                }
            }
        });
    }

    private void setCallbackForChordSelectionController() {
        chordsSelectionController.setOnChordSelected(this);
    }

    /**
     * Colours the first button matching the wrong chord and removes one life.
     */
    private void onIncorrect(Chord chord){

        int index = chordsSelectionController.getIndexesOfChords(new ChordMatcher(chord)).get(0);
        chordsSelectionController.getButtonAtIndex(index).colorCircle(R.color.washedOutRed);
        lifesController.removeLife();

        statusTextController.setState(MyStatusTextController.StatusStates.ON_MISTAKE);
    }

    /**
     * Adds the chord to the guessed list and moves the highlight to its button. For a 4-chord
     * clip, the fourth correct guess makes the index 4 and calls onSequenceComplete; earlier
     * guesses only update the status text.
     */
    private void onCorrect(Chord chord){
        guessedInterface.addChord(chord);
        chordsSelectionController.removeHighlight();
        highlighted = chordsSelectionController.getIndexesOfChords(new ChordMatcher(chord)).get(0);
        chordsSelectionController.highlightChordButtonAtIndex(highlighted);
        inChordSequenceIndex++;
        if(inChordSequenceIndex >= currentAudio.getChordSequence().size()){
            onSequenceComplete();
        }else{
            statusTextController.setState(MyStatusTextController.StatusStates.ON_CORRECT);
        }
    }


    int highlighted = -1;
    /**
     * Marks the clip solved and replays it. Flag 0 means "replay the clip when the current
     * playback completes", and flag 1 means "play the plain chord sequence after the clip replay
     * completes". If nothing is playing, the clip starts now and flag 1 is armed; otherwise flag 0
     * waits for onStateChange.
     */
    private void onSequenceComplete() {
        statusTextController.setState(MyStatusTextController.StatusStates.ON_SEQUENCE_COMPLETE);
        currentGameState = GameState.GUESSED;
        feedBackAnimationView.isCorrect(true);

        setSequenceGuessed();

        progressBar.setColor(getApplicationContext(), R.color.lightGreen);

        if(!treeButtonController.isPlaying()){
            isReplayingSimpleSequenceOnNextOpertunity[0] = false;
            isReplayingSimpleSequenceOnNextOpertunity[1] = true;
            treeButtonController.playAudioClip();
        }else{
            isReplayingSimpleSequenceOnNextOpertunity[0] = true;
        }



    }

    /**
     * In NOT_STARTED or GUESSED a tap only auditions the chord. In GUESSING it is compared with
     * the chord at inChordSequenceIndex; the size check keeps the index within the sequence, and
     * every guess is counted in both stats objects.
     */
    @Override
    public void selected(Chord b) {
        if(GameState.NOT_STARTED.equals(currentGameState) || GameState.GUESSED.equals(currentGameState)){
            myChordPlayer.play(b);
            return;
        }

        boolean isCorrect = (currentAudio.getChordStringSequence().size() > inChordSequenceIndex) && currentAudio.getChordSequence().get(inChordSequenceIndex).equals(b);

        if(GameState.GUESSING.equals(currentGameState)){
            if(isCorrect){
                onCorrect(b);
            }else{
                onIncorrect(b);
            }
            stats.incrementGuesses(isCorrect);
            levelStats.logGuess(isCorrect);
        }else{
            myChordPlayer.play(b);
        }
    }

    /**
     * Shows a HintCase overlay spotlighting the given view with a rectangular reveal and the
     * chords explanation.
     */
    private void showHint(View view){
        View root = this.getWindow().getDecorView();

        String title = "Chords";
        String description = "These are clickable buttons. Your job is to guess the correct chord";
        int titleSize = R.style.CustomHintTitleText;
        int titleColor = R.style.CustomHintTextColor;

        SimpleHintContentHolder contentHolder = new SimpleHintContentHolder.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(description)
                .setContentStyle(titleSize)
                .setTitleStyle(titleColor)
                .build();
        HintCase hintCase = new HintCase(root);
        hintCase
                .setTarget(view, new RectangularShape(), false)
                .setShapeAnimators(new RevealRectangularShapeAnimator(), ShapeAnimator.NO_ANIMATOR)
                .setHintBlock(contentHolder)
                .show();
    }

    /**
     * Same overlay style as showHint, but with a circular shape and true as setTarget's third
     * argument.
     */
    public void showCorrectButtonClickedHint(View view){
        View root = this.getWindow().getDecorView();

        String title = "Correct answer!";
        String description = "When you guess correct. You can tap any of the chord buttons " +
                "to compare listOfChords! Click the next button when you're ready for the next chord!";
        int titleSize = R.style.CustomHintTitleText;
        int titleColor = R.style.CustomHintTextColor;

        SimpleHintContentHolder contentHolder = new SimpleHintContentHolder.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(description)
                .setContentStyle(titleSize)
                .setTitleStyle(titleColor)
                .build();
        HintCase hintCase = new HintCase(root);
        hintCase
                .setTarget(view, new CircularShape(), true)
                .setShapeAnimators(new RevealCircleShapeAnimator(), ShapeAnimator.NO_ANIMATOR)
                .setHintBlock(contentHolder)
                .show();
    }

    /**
     * Stops playback and records the level as failed. The non-cancelable popup either relaunches
     * the same level or finishes the activity.
     */
    @Override
    public void onGameOver() {
        treeButtonController.stopAllPlayers();
        Log.d("TAG", "onGameOver()");


        stats.stop(false);
        final PopupChordTypeLevelEnded popupChordTypeLevelEnded = PopupChordTypeLevelEnded.newInstance();
        popupChordTypeLevelEnded.setCancelable(false);
        popupChordTypeLevelEnded.setButtonText("Retry", "Exit");
        popupChordTypeLevelEnded.setLevelPlayedStats(stats, mFirebaseAnalytcis);
        popupChordTypeLevelEnded.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchLevel(levelNumber);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGame();
            }
        });
        popupChordTypeLevelEnded.show(getSupportFragmentManager(), "PopupChordTypeLevelComplete");
    }



    /**
     * Replaces this activity with a fresh instance for the given level; the parameter shadows the
     * field. The extras are written twice under the same keys, and the new onCreate resets the
     * static game state.
     */
    private void launchLevel(int levelNumber){
        Intent i = new Intent(getApplicationContext(), MainGameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("levelNumber", levelNumber);
        bundle.putString("packId", packId);
        i.putExtra("packId", packId);
        i.putExtra("levelNumber", levelNumber);
        i.putExtras(bundle);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(i);
    }


    private void exitGame(){
        finish();
    }

    /**
     * Chord callbacks are turned off first so no further guesses land. A level with lives left
     * shows the completion popup; with none, it goes to onGameOver.
     */
    @Override
    public void onLevelComplete() {


        chordsSelectionController.disableChordSelectionCallback(true);
        boolean levelComplete = lifesController.getNumberOfLifes() > 0;
        if(levelComplete){
            stats.stop(levelComplete);
            PopupChordTypeLevelComplete prompt = PopupChordTypeLevelComplete.newInstance();
            prompt.setButtonText("Exit", "Next level");
            prompt.setCancelable(false);
            prompt.setLevelPlayedStats(stats, mFirebaseAnalytcis);
            prompt.setOnButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitGame();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next level compares the incremented number with the stored count. With 4
                    // levels, finishing level 4 gives 5, which is greater than 4, so the
                    // no-more-levels popup appears.
                    levelNumber++;
                    int numberOfLevels = MySettings.getNumberOfLevels(packId + "levelCount", getApplicationContext());
                    if( levelNumber <= numberOfLevels){
                        launchLevel(levelNumber);
                    }else{
                        showNoMoreLevelsPopup();
                    }
                }
            });


            prompt.setReplayClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchLevel(levelNumber);
                }
            });

            prompt.show(getSupportFragmentManager(), "PopupLevelComplete");
        }else{
            onGameOver();
        }
    }

    private void showNoMoreLevelsPopup() {
        PopupNoMoreLevels popup = PopupNoMoreLevels.newInstance();
        popup.show(getSupportFragmentManager(), "popupNoMoreLevels");
    }

    /**
     * Releases the chord player and the player controller and cancels any pending arrow animation,
     * so the runnable does not touch views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(myChordPlayer != null) {
            myChordPlayer.stopSequence();
            myChordPlayer.destroy();
        }
        treeButtonController.onDestroy();
        handler.removeCallbacks(animationRunnable);
        data = null;
        EventTracker.getIntance().removeEventListener("UPDATE_REQUEST_EVENT");
        EventTracker.getIntance().removeEventListener("FILE_NOT_FOUND");
    }

    /**
     * Advances to the next clip and resets the per-clip state: the replay flags, the sequence
     * index, GUESSING becoming NOT_STARTED and the progress colour.
     */
    @Override
    public void onNextAudio() {
        audioIndex++;
        myChordPlayer.stopSequence();
        treeButtonController.stopAllPlayers();
        isReplayingSimpleSequenceOnNextOpertunity = new boolean[] {false, false};
        inChordSequenceIndex = 0;

        currentGameState = GameState.NOT_STARTED;
        statusTextController.setState(MyStatusTextController.StatusStates.WAITING_TO_START);
        // With stopIndex 15, the arrow stays dimmed at 0.2 only when audioIndex is 14, the last
        // clip; for lower indexes it is hidden at 0.
        rightArrow.setAlpha(0.2f);
        progressBar.setColor(getApplicationContext(), R.color.washedOutRed);
        if(audioIndex < stopIndex - 1){
            rightArrow.setAlpha(0f);
        }
        
        removeHighlightsFromAllChordButtons();
        // Within the level, the next clip is loaded into the controller and stats. Past the last
        // clip, the level ends and levelComplete tells rightArrowClicked not to rebuild the chord
        // buttons.
        if(audioIndex < stopIndex){
            currentAudio = data.get(audioIndex);
            treeButtonController.setCurrentAudioFile(currentAudio, myChordPlayer, onChordChangeInExample);
            levelStats.startSequence(currentAudio);
            guessedInterface.clear();
        }else{
            onLevelComplete();
            levelComplete = true;
        }
    }

    /**
     * Runs once, from onStatePlaying on the first playback. It starts the played stats and opens
     * guessing.
     */
    @Override
    public void onLevelStarted() {
        Log.d("TAG", "onLevelStarted()");
        levelStarted = true;
        stats.start(levelNumber, packId);
        currentGameState = GameState.GUESSING;
    }

    /**
     * Replay flags: index 0 is "replay the clip on next completion", index 1 is "play the plain
     * chords after that"; see onSequenceComplete.
     */
    boolean[] isReplayingSimpleSequenceOnNextOpertunity  = {false, false};
    @Override
    public void onStateChange(final MyAudioPlayer.PlaybackState newState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (newState){

                    case playing:
                        onStatePlaying();
                        break;
                    case stopped:
                        removeHighlightsFromAllChordButtons();
                        break;
                    case onComplete:
                        removeHighlightsFromAllChordButtons();
                        if(isReplayingSimpleSequenceOnNextOpertunity[0]){
                            isReplayingSimpleSequenceOnNextOpertunity[0] = false;
                            isReplayingSimpleSequenceOnNextOpertunity[1] = true;
                            treeButtonController.playAudioClip();
                        }
                        else if(isReplayingSimpleSequenceOnNextOpertunity[1]){
                            if(MySettings.getBooleanSetting(MySettings.BooleanSetting.replaySimpleChordsInMainGame, getApplicationContext())){
                                myChordPlayer.playSequence(currentAudio.getChordSequence());
                                isReplayingSimpleSequenceOnNextOpertunity[1] = false;
                            }
                            statusTextController.setState(MyStatusTextController.StatusStates.ON_REPLAY_COMPLETE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The first playback starts the level; each playback clears the guessed-chord highlights and
     * scrolls the list back to the start.
     */
    private void onStatePlaying() {
        if(!levelStarted){
            onLevelStarted();
        }
        for(int i = 0; i < chordButtonsRecyclerView.getLayoutManager().getChildCount(); i++ ){
            ((ChordButton) chordButtonsRecyclerView.getLayoutManager().getChildAt(i)).removeHighlight();
        }
        chordButtonsRecyclerView.getLayoutManager().scrollToPosition(0);
    }

    /**
     * While the state is GUESSED, it shows the arrow at full opacity, shakes it and reposts itself
     * every 3000 ms. Once onNextAudio leaves GUESSED, the next run does nothing and the loop ends.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {

            if(GameState.GUESSED.equals(currentGameState)){
                rightArrow.setAlpha(1f);
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_view);
                rightArrow.startAnimation(anim);

                animateNextButton();
            }

        }
    };
    /**
     * Bound to the main looper, so animationRunnable touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void setSequenceGuessed() {
        // A delay of zero runs the first animation on the next pass of the main loop.
        handler.postDelayed(animationRunnable, 00);
    }

    private void animateNextButton(){
        handler.postDelayed(animationRunnable, 3000);
    }


    /**
     * Shows a two-button prompt; the prompt's callback finishes the activity.
     */
    private IEventHandler onFileNotFound = new IEventHandler() {
        @Override
        public void callback(Event event) {
            PopupBinaryPrompt popupBinaryPrompt = PopupBinaryPrompt.newInstance("File not found", "For some reason this audio file is not avilable on your system.\n\n " +
                    "Downloading the audio pack will fix this problem", new IOnCallback<Boolean>() {
                @Override
                public void callback(Boolean object) {
                    exitGame();
                }
            });

            popupBinaryPrompt.setButtonText("Got it", "Exit game");
            popupBinaryPrompt.show(getSupportFragmentManager(), "FileNotFound");
        }
    };

    /**
     * Re-reads all display preferences and applies them to both chord views. It uses
     * chordsSelectionController directly, so it relies on the posted setup having already run.
     */
    private IEventHandler onNewSettingsParamsSet = new IEventHandler() {
        @Override
        public void callback(Event event) {
            Toast toastNotification = Toast.makeText(MainGameActivity.this, "New settings set", Toast.LENGTH_SHORT);
            toastNotification.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toastNotification.show();
            grabSettings();
            chordsSelectionController.setTranposeTo(gussingInterfaceKey);
            chordsSelectionController.setChordMode(guessingInterfaceMode);
            guessedInterface.transposeTo(guessedKey);
            guessedInterface.setChordMode(guessedMode);
            isLifesEnable = MySettings.getBooleanSetting(MySettings.BooleanSetting.MainGameGameOverEnabled, getApplicationContext());
        }
    };

    /**
     * Called for each chord as a clip or sequence plays. It moves the highlight in the guessed
     * list to the playing position and scrolls one past it to keep the next chord in view.
     */
    private OnChordSelected onChordChangeInExample = new OnChordSelected() {
        @Override
        public void selected(final Chord chord) {
            final int currentPlayingIndex = treeButtonController.getCurrentChordIndex();
            if(currentPlayingIndex == 0){
                removeHighlightsFromAllChordButtons();
            }
            if(currentPlayingIndex >= inChordSequenceIndex){
                removeHighlightsFromAllChordButtons();
                if(isReplayingSimpleSequenceOnNextOpertunity[0]){

                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chordsSelectionController.removeHighlight();
                    if(currentPlayingIndex > 0){
                        chordButtonsRecyclerView.getLayoutManager().findViewByPosition(currentPlayingIndex - 1);
                        ChordButton button = (ChordButton) chordButtonsRecyclerView.getLayoutManager().findViewByPosition(currentPlayingIndex - 1);
                        if(button != null) {
                            button.removeHighlight();
                        }
                    }
                    ChordButton button = (ChordButton) chordButtonsRecyclerView.getLayoutManager().findViewByPosition(currentPlayingIndex);
                    if(button != null) {
                        chordButtonsRecyclerView.scrollToPosition(currentPlayingIndex + 1);
                        button.highlight();
                        Log.d("Test", "Highlighting chord button" + currentPlayingIndex);
                    }
                }
            });
            // Chords not yet guessed stop here, so their selection buttons are never highlighted.
            // After 2 of 4 correct guesses, chords 0 and 1 light their buttons and chord 2 returns
            // early.
            if(currentPlayingIndex >= inChordSequenceIndex){
                return;
            }
            // Only the first button matching the chord is highlighted.
            int indexForChord = chordsSelectionController.getIndexesOfChords(new ChordMatcher(chord)).get(0);
            if(indexForChord != -1){
                final int index = indexForChord;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chordsSelectionController.removeHighlight();
                        chordsSelectionController.highlightChordButtonAtIndex(index);
                    }
                });
            }
        }
    };

    public enum GameState{
        GUESSING,NOT_STARTED, GUESSED;
    }
    /**
     * Static, so it is shared by all instances; onCreate resets it for each new level.
     */
    public static GameState currentGameState = GameState.NOT_STARTED;


    boolean isLifesEnable = true;

    /**
     * Ignored unless the clip has been solved. It advances, rebuilds the buttons for the new clip
     * unless the level just ended, and adds one step to the progress bar.
     */
    View.OnClickListener rightArrowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!GameState.GUESSED.equals(currentGameState)){
                return;
            }
            onNextAudio();
                if(!levelComplete){
                    refreshDisplayModes();
                }
                progressBar.incrementValue(1);
            }
    };

    /**
     * Opens the offer screen for the USD_3 special offer, passing its product id and the offer
     * text as extras.
     */
    private void launchOfferActivity(){
        String productId = NotificationOfferHandler.getProductIdFromSpecialOffersEnum(NotificationOfferHandler.SpecialOffers.USD_3);
        Intent i = new Intent(getApplicationContext(), OfferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("skuId", productId);
        bundle.putBoolean("finnishHack", true);
        bundle.putString("text", "For the next 10 minutes(or until you close the app) you can purchase this app for only");
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Set by onNextAudio when the index passes the last clip of the level.
     */
    private boolean levelComplete = false;
}
