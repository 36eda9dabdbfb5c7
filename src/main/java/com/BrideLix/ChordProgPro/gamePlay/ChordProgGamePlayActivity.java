/*
 * Runs one level of a chord-progression ear-training game: it loads the pack's clips, sorts them,
 * and takes this level's slice; then it plays the current clip through a MediaPlayer from a
 * stream, a local file or a bundled asset. Each chord the user taps in the guessing view is
 * checked against the clip's expected chord string. Correct chords are copied into a horizontal
 * guessed list. Once a whole sequence is guessed, a simplified chord sequence is played and the
 * next clip is loaded, and after the last clip the level stats go to the level-complete screen.
 * The shared fields audioIndex, inChordSequenceIndex, isSequencedGuessed,
 * isSimpleChordsPlayedThrough and currentPlaybackState carry this progress between the click
 * handlers, the media callbacks and the guess callback.
 */
package com.BrideLix.ChordProgPro.gamePlay;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.GuessMechanisms.ButtonGuessingView;
import com.BrideLix.ChordProgPro.GuessMechanisms.ISetChordCallback;
import com.BrideLix.ChordProgPro.LevelCompleteActivity;
import com.BrideLix.ChordProgPro.MainActivity;
import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.MyEvent.IEventHandler;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.SubscriptionPurchaseActivity;
import com.BrideLix.ChordProgPro.adapters.ChordButtonAdapter;
import com.BrideLix.ChordProgPro.audio.ChordStringSequencePlayer;
import com.BrideLix.ChordProgPro.audio.InfoAudioComparator;
import com.BrideLix.ChordProgPro.audio.MediaObserver;
import com.BrideLix.ChordProgPro.customViews.ChordButton;
import com.BrideLix.ChordProgPro.data.ChordProgLevelStats;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.datahandling.AudioDownloadManangerService;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.MyAsyncDownloadHandler;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.BrideLix.ChordProgPro.fragment.PopupChordProgGameSettings;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.BrideLix.ChordProgPro.views.FeedBackAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcase.RectangularShape;
import com.joanfuentes.hintcase.ShapeAnimator;
import com.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealRectangularShapeAnimator;
import com.joanfuentes.hintcaseassets.shapes.CircularShape;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Handles clicks on the centre play button through onClick. The piano and fork buttons get their
 * own anonymous listeners in setButtonListeners.
 */
public class ChordProgGamePlayActivity extends AppCompatActivity
        implements View.OnClickListener{

    AppCompatActivity activity;
    MediaPlayer mediaPlayer;

    MediaPlayer tonicPlayer;

    /**
     * Static, so every instance of this activity shares one list, and each call to prepareLevel
     * replaces it with the pack's clips sorted by InfoAudioComparator.
     */
    static ArrayList<InfoAudioFile> data;
    int levelNumber = 1;
    /**
     * The level's clips are the half-open index range from startindex up to but not including
     * stopIndex within data.
     */
    int startindex = 0, stopIndex = 3;
    /**
     * Index in data of the clip being played. It reaching stopIndex is the signal that the level
     * is finished.
     */
    int audioIndex = -1;
    /**
     * Position within the current clip's chord string sequence that the next guess must match. It
     * resets to 0 whenever a new clip is loaded.
     */
    int inChordSequenceIndex = 0;
    boolean isGameRunning = false;
    FeedBackAnimationView feedbackView;

    private ImageButton forkButton;
    private ImageButton pianoButton;
    private LinearLayout goPreimumLinearLayout;
    LinearLayout goPremiumLayout;

    ISetChordCallback chordGuessingInterface; //This interface sets the callback of the correct chord guess

    ChordStringSequencePlayer chordSequencePlayer;
    /**
     * Becomes true once every chord of the current clip has been guessed. It decides whether the
     * end of clip or sequence playback moves the game on.
     */
    boolean isSequencedGuessed = false;
    /**
     * Fired when the simplified chord sequence finishes. It only advances the game once the
     * sequence has been guessed, so playback started from the piano button alone does not skip the
     * clip.
     */
    private IOnCallback<Boolean> onChordSequencePlayerComplete = new IOnCallback<Boolean>() {
        @Override
        public void callback(Boolean val) {
            if(isSequencedGuessed){
                onSequenceComplete();
            }
        }
    };


    //Recycler view that holds the chords the user guesses in the levels, populated by the onChordGuessed callback
    RecyclerView guessedRecyclerView;

    //Adapter that holds the chords guesses. Used for populating the guessedRecyclerView
    private ChordButtonAdapter guessedAdapter;

    InfoAudioFile currentAudio;
    String packId;
    ChordProgLevelStats levelStats;

    ImageButton playButton;

    /**
     * Set when the user accepts the background download offered in play.
     */
    boolean isDownloadingInBackground = false;
    /**
     * When true and the clip has no local file, play streams the clip from its URL instead of
     * prompting again.
     */
    boolean isStreamingAllowed = false;

    //SetChordcallback. This callback event is called when a user guesses a chord either correct or false.
    IOnCallback<Chord> onChordGuessed;

    /**
     * The call order matters here. The guess callback must exist before setupGuessingInterface
     * hands it to the view. The chord mode setting must be stored before refreshDisplayModes reads
     * it. Both lists and the controller buttons must be built before prepareLevel and
     * setButtonListeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chord_prog_game_play);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        Bundle bd = getIntent().getExtras();
        // Starts from the launching intent's extras; "levelnum" and "packId" are read without a
        // null check on the bundle.
        levelNumber = bd.getInt("levelnum");
        packId = bd.getString("packId");

        initChordGuessCallback();
        setupSettingsValues();

        setupRecyclerView();
        setupGuessingInterface();
        setControllerButtonSize();

        feedbackView = (FeedBackAnimationView) findViewById(R.id.feedbackAnimationView);
        activity = this;

        mediaPlayer = new MediaPlayer();

        prepareLevel();
        Log.d("lifesycle", "onCreate");
        setButtonListeners();

        // Registers this activity for chord-change events so the chord now sounding is highlighted
        // in both lists.
        EventTracker.getIntance().addEventListener(Event.CHORD_CHANGE, onChordChange);
        setHintViews();

        // Logs a "level_started" Firebase Analytics event with the startup count, the level number
        // and whether the user counts as paying or free.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        Bundle mBundle = new Bundle();
        mBundle.putString("startups", MySettings.getNumberOfAppStartups(this.getApplicationContext()));
        mBundle.putInt("level_number", levelNumber);
        mBundle.putString("user_type", MySettings.isLegacyUser(this.getApplicationContext()) ? "paying_user":"free_user");
        mFirebaseAnalytics.logEvent("level_started", mBundle);

        refreshDisplayModes();

    }

    /**
     * Playback state that drives the centre button image: PLAYING_BACK_CLIP shows pause,
     * PLAYINGBACK_SEQUENCE shows next, and PAUSED shows play.
     */
    private enum PlayBackState {PLAYING_BACK_CLIP, PLAYINGBACK_SEQUENCE, PAUSED}

    private enum PlayButtonImage {PLAY, PAUSE, NEXT}

    /**
     * Set by changeState when the state really changes and cleared by updateUIButtons after the
     * button image is redrawn.
     */
    private Boolean UINeedsUpdating = false;
    /**
     * The event parameter is the position of the chord now sounding. The view work is posted with
     * runOnUiThread so it runs on the main thread whichever thread dispatched the event.
     */
    IEventHandler onChordChange = new IEventHandler() {
        @Override
        public void callback(Event event) {

            final int index = (int) event.getParam();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("Debug-index", ""+index);
                    if(guessedAdapter != null && guessedAdapter.getItemCount()> 0 && index <= guessedAdapter.getItemCount()){

                        // findViewByPosition returns null for rows not currently laid out, so
                        // chords scrolled out of view get no animation.
                        View currentView = guessedRecyclerView.getLayoutManager().findViewByPosition(index);
                        if(currentView != null){
                            ChordButton currentChordButton = (ChordButton) currentView;
                            if(currentChordButton != null){
                                currentChordButton.animateMyChordView();
                                guessedRecyclerView.scrollToPosition(index);
                            }

                            // The chord's index id is used both to find the matching button in the
                            // guessing view and as the scroll position of that view, so both lists
                            // highlight the same chord.
                            Integer id = currentChordButton.getChord().getIndexId();
                            ChordButton correspondingChordButton  = ((ButtonGuessingView)chordGuessingInterface).findChordButtonWithIndex(id);
                            if(correspondingChordButton != null){
                                ((RecyclerView)chordGuessingInterface).scrollToPosition(id);
                                correspondingChordButton.animateMyChordView();
                            }
                        }

                        Log.d("index","index: "+ index);

                    }
                }
            });
        }
    };

    private Thread threadMediaObserver;
    private MediaObserver mediaObserver;
    private PlayBackState currentPlaybackState = PlayBackState.PAUSED;
    /**
     * Called by the MediaObserver when a clip ends. The state always drops to PAUSED, but the game
     * advances only if the sequence was already guessed; otherwise the button image is refreshed
     * at the next updateUIButtons call.
     */
    IOnCallback onPlaybackComplete = new IOnCallback() {
        @Override
        public void callback(Object o) {
            int i = inChordSequenceIndex;
            int chordLength = currentAudio.getChordStringSequence().size();
            changeState(PlayBackState.PAUSED);
            if(!isSequencedGuessed){
                return;
            }

            onSequenceComplete();
            updateUIButtons();

        }
    };

    private void updateUIButtons(){
        setPlayButtonImage();
        UINeedsUpdating = false;

    }
    /**
     * A repeated state is ignored, so UINeedsUpdating only flags real transitions.
     */
    private void changeState(PlayBackState state ){
        if(state.equals(currentPlaybackState)){
            return;
        }
        UINeedsUpdating= true;
        currentPlaybackState = state;
    }

    //Shows the hint overlays on the first level of the starter pack
    private void setHintViews(){
        // The hint tour runs only on level 1 of the "starter" pack. It is posted to the main
        // looper 300 ms later, after onCreate has returned.
        if(packId.equals("starter") && levelNumber == 1){
            // Show the hints after a short delay
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHint();
                }
            }, 300);
        }


    }

    /**
     * Builds four overlays that highlight the play button, the tonic (fork) button, the piano
     * button and the chord guessing view. Each overlay opens the next from its close listener, so
     * the user sees them one at a time in that order.
     */
    protected void showHint() {



        final View parentView = getWindow().getDecorView();

        SimpleHintContentHolder hint1 = new SimpleHintContentHolder.Builder(getApplicationContext())
                .setContentTitle("Start game")
                .setContentText("Click this button to start the game")
                .setContentStyle(R.style.CustomHintTitleText)
                .setTitleStyle(R.style.CustomHintTextColor)
                .build();
        final SimpleHintContentHolder pianoButtonHint = new SimpleHintContentHolder.Builder(getApplicationContext())
                .setContentTitle("Chord hint")
                .setContentText("Click this button to hear a simplyfied version of the chord progression")
                .setContentStyle(R.style.CustomHintTitleText)
                .setTitleStyle(R.style.CustomHintTextColor)
                .build();
        final SimpleHintContentHolder tonicHint = new SimpleHintContentHolder.Builder(getApplicationContext())
                .setContentTitle("Tonic hint")
                .setContentText("Click this to reference the tonic")
                .setContentStyle(R.style.CustomHintTitleText)
                .setTitleStyle(R.style.CustomHintTextColor)
                .build();

        SimpleHintContentHolder hint4 = new SimpleHintContentHolder.Builder(getApplicationContext())
                .setContentTitle("Chords")
                .setContentText("These are clickable chordButtons. Your job is to guess the sequence. When you guess correctly the chord are added to a horizontal majorChordList.\n\nSee if you can guess the chord sequence. \n\n\n Hint: Start with the \"chord button\" all the way to the left")
                .setContentStyle(R.style.CustomHintTitleText)
                .setTitleStyle(R.style.CustomHintTextColor)
                .build();



        final HintCase hintCase1 = new HintCase(parentView)
                .setTarget(playButton, new CircularShape(), true)
                .setShapeAnimators(new RevealCircleShapeAnimator(),
                        ShapeAnimator.NO_ANIMATOR)
                .setHintBlock(hint1);

        final HintCase hintCase4 = new HintCase(parentView)
                .setTarget((View)chordGuessingInterface, new RectangularShape(), true)
                .setShapeAnimators(new RevealRectangularShapeAnimator(),
                        ShapeAnimator.NO_ANIMATOR)
                .setHintBlock(hint4);

        final HintCase pianoHiintCase = new HintCase(parentView)
                .setTarget(pianoButton, new CircularShape(), true)
                .setShapeAnimators(new RevealCircleShapeAnimator(),
                        ShapeAnimator.NO_ANIMATOR)
                .setHintBlock(pianoButtonHint);

        final HintCase tonicHintCase = new HintCase(parentView)
                .setTarget(forkButton, new CircularShape(), true)
                .setShapeAnimators(new RevealCircleShapeAnimator(),
                        ShapeAnimator.NO_ANIMATOR)
                .setHintBlock(tonicHint);

        hintCase1.setOnClosedListener (new HintCase.OnClosedListener() {
            @Override
            public void onClosed() {
                tonicHintCase.show();
            }
        });
        tonicHintCase.setOnClosedListener (new HintCase.OnClosedListener() {
            @Override
            public void onClosed() {
                pianoHiintCase.show();

            }
        });
        pianoHiintCase.setOnClosedListener(new HintCase.OnClosedListener() {
            @Override
            public void onClosed() {
                hintCase4.show();
            }
        });
        // The empty listener ends the chain after the chord buttons hint.
        hintCase4.setOnClosedListener(new HintCase.OnClosedListener() {
            @Override
            public void onClosed() {

            }
        });
        hintCase1.show();


    }


    /**
     * Returns at once if the network is available or the user is a legacy paying user. Otherwise
     * it prompts the user: accepting opens the subscription purchase screen, and declining clears
     * the task and restarts MainActivity.
     */
    private void checkIfPremiumOrIntenet() {
        if(MyOnlineUtils.isNetworkAvailable()) return;
        if(MySettings.isLegacyUser(this.getApplicationContext())) return;

        PopupBinaryPrompt popup = PopupBinaryPrompt.newInstance(getString(R.string.noInternetConnection), getString(R.string.no_intenet_if_not_premium), new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean val) {
                if(val){
                    SubscriptionPurchaseActivity.LaunchActivity(getApplicationContext());
                }else{
                    finishAffinity();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
            }
        });
        popup.setButtonText(getString(R.string.go_premium), getString(R.string.exit));
        popup.show(getSupportFragmentManager(), "popupGoPremium");

    }
    /**
     * Stores "absolute" for both chord mode keys only when the main key has never been set. An
     * existing choice is kept, and refreshDisplayModes can call equals on the stored value without
     * it being null.
     */
    private void setupSettingsValues() {
        String chordMode = MySettings.getSetting("PREF_KEY_CHORD_MODE", getApplicationContext());
        String chordModeGuesses = MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES", getApplicationContext());

        if(chordMode == null){
            MySettings.setSetting("PREF_KEY_CHORD_MODE", Chord.ChordMode.absolute.toString(), getApplicationContext());
            MySettings.setSetting("PREF_KEY_CHORD_MODE_GUESSES", Chord.ChordMode.absolute.toString(), getApplicationContext());
        }

    }

    private void setButtonListeners(){

        playButton.setOnClickListener(this);

        // Plays the simplified chord sequence of the current clip, or stops it if it was already
        // playing.
        pianoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The playing flag is read before stop(), because stop() halts the sequence
                // player; a second tap therefore only stops playback.
                boolean isPlaying  =chordSequencePlayer != null && chordSequencePlayer.isPlaying;
                stop();

                if(chordSequencePlayer == null){
                    // The player is created lazily and shares the activity's MediaPlayer, so
                    // starting it replaces whatever clip that player held.
                    chordSequencePlayer = new ChordStringSequencePlayer(
                            getApplicationContext(),
                            mediaPlayer,
                            currentAudio.getChordStringSequence(),
                            currentAudio.getModeEnum(),
                            onChordSequencePlayerComplete);
                }

                if(!isPlaying) {

                    chordSequencePlayer.setSequence(currentAudio);
                    chordSequencePlayer.start();

                    guessedRecyclerView.scrollToPosition(0);
                    ((RecyclerView)chordGuessingInterface).scrollToPosition(0);
                    changeState(PlayBackState.PLAYING_BACK_CLIP);
                    updateUIButtons();

                }

            }
        });

        // Toggles the tonic reference sound after stopping clip and sequence playback. A tap while
        // it plays pauses it and rewinds it to the start.
        forkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop();

                if(tonicPlayer == null){

                    // The tonic player is created once, from one of two raw resources picked by
                    // whether the current clip's mode is major, and is then kept for the rest of
                    // the activity.
                    boolean isMajorData = currentAudio.getModeEnum().equals(Scale.Mode.major);
                    tonicPlayer = MediaPlayer.create(getApplicationContext(), isMajorData ? R.raw.major_1_c : R.raw.minor_1_a);
                }

                if(!tonicPlayer.isPlaying()){
                    tonicPlayer.start();
                }else{
                    tonicPlayer.pause();
                    tonicPlayer.seekTo(0);
                }
                updateUIButtons();
            }
        });

    }

    /**
     * Loads and sorts the pack's clips, then selects this level's range and starts the level stats
     * on its first clip. For example, with 5 clips per level, level 3 gives startindex (3-1)*5 =
     * 10 and stopIndex 15, so clips 10 to 14 are played.
     */
    public void prepareLevel() {

        data = InfoAudioFile.getAudioInfoFromPack(packId);

        Collections.sort(data, new InfoAudioComparator());

        startindex  =(levelNumber-1)* MySettings.AUDIOCLIPS_PR_LEVEL ;
        stopIndex = startindex + MySettings.AUDIOCLIPS_PR_LEVEL;
        audioIndex = startindex;
        setModeString(data.get(audioIndex).getMode());

        setLevelNumer();
        // Both audioIndex and currentAudio point at startindex here, keeping the guess callback
        // and onSequenceComplete in step.
        currentAudio = data.get(startindex);

        levelStats = new ChordProgLevelStats();
        levelStats.startGame(packId, levelNumber);
        levelStats.startSequence(currentAudio);
        refreshDisplayModes();

    }

    /**
     * Reads the display settings and applies them. The scale and chord mode without the "_GUESSES"
     * suffix go to the guessing buttons, and the "_GUESSES" variants go to the guessed list.
     */
    private void refreshDisplayModes() {
        String tonic = MySettings.getSetting("PREF_KEY_SELECTED_SCALE", getApplicationContext());
        String tonicGuesses = MySettings.getSetting("PREF_KEY_SELECTED_SCALE_GUESSES", getApplicationContext());

        String chordMode = MySettings.getSetting("PREF_KEY_CHORD_MODE", getApplicationContext());
        String chordModeGuesses = MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES", getApplicationContext());
        Chord.ChordMode mode = Chord.ChordMode.absolute;
        Chord.ChordMode mode2 = Chord.ChordMode.absolute;

        // Any stored value other than romanNumerals or diatonic falls back to absolute.
        if(chordMode.equals(Chord.ChordMode.romanNumerals.toString())){
            mode = Chord.ChordMode.romanNumerals;
        }else if(chordMode.equals(Chord.ChordMode.diatonic.toString())){
            mode = Chord.ChordMode.diatonic;
        }

        if(chordModeGuesses.equals(Chord.ChordMode.romanNumerals.toString())){
            mode2 = Chord.ChordMode.romanNumerals;
        }else if(chordModeGuesses.equals(Chord.ChordMode.diatonic.toString())){
            mode2 = Chord.ChordMode.diatonic;
        }

        chordGuessingInterface.setTranposeTo(tonic);
        // Reloads the possible guesses for currentAudio, so this must run after currentAudio is
        // set.
        chordGuessingInterface.setPossibleGuesses(currentAudio);
        chordGuessingInterface.setChordMode(mode);
        ((RecyclerView)chordGuessingInterface).getAdapter().notifyDataSetChanged();
        ((RecyclerView)chordGuessingInterface).invalidate();
        guessedAdapter.setChordMode(mode2);
        Log.d("Chordmode", mode2.toString());
        guessedAdapter.transposeTo(MySettings.getSetting("PREF_KEY_SELECTED_SCALE_GUESSES", getApplicationContext()));
        guessedAdapter.notifyDataSetChanged();

    }

    /**
     * Shows the current level number in the heading
     */
    private void setLevelNumer() {
        TextView levelText = ( TextView)findViewById(R.id.overskrift);
        if(levelText != null) {
            String str = String.format(getString(R.string.level_x), levelNumber);
            levelText.setText(str);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_new_premium, menu);
        return true;
    }


    /**
     * Keeps the existing stats object while a game is running and creates a new one otherwise.
     * startGame is called on it either way.
     */
    public void startGame(){
        if(!isGameRunning){
            levelStats = new ChordProgLevelStats();
        }

        levelStats.startGame(packId, levelNumber);
        isGameRunning = true;
    }


    private void setControllerButtonSize(){
        // Sizes the buttons from the shorter screen side. On a 1080 x 1920 screen, size is 1080,
        // the side buttons are 1080/5 = 216 px and the centre button is 1080/3 = 360 px; the
        // integer division happens before Math.round.
        int size = MyUtils.getScreenWidth(getApplicationContext()) > MyUtils.getScreenHeight(getApplicationContext()) ? MyUtils.getScreenHeight(getApplicationContext()) : MyUtils.getScreenWidth(getApplicationContext());
        int largeButtonSize = Math.round(size / 5);
        int centerButtonSize = Math.round(size / 3);
        forkButton = (ImageButton) findViewById(R.id.buttonRight);
        playButton = (ImageButton) findViewById(R.id.center_button);
        pianoButton = (ImageButton)findViewById(R.id.buttonLeft);
        LinearLayout.LayoutParams lpSmall = new LinearLayout.LayoutParams(largeButtonSize, largeButtonSize);
        LinearLayout.LayoutParams lpBig = new LinearLayout.LayoutParams(centerButtonSize, centerButtonSize);

        forkButton.setLayoutParams(lpSmall);
        pianoButton.setLayoutParams(lpSmall);
        playButton.setLayoutParams(lpBig);
        playButton.invalidate();

        forkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                audioIndex++;
                inChordSequenceIndex = 0; //Reset index for setting the correct button to green
                isSequencedGuessed = false;
                currentAudio = data.get(audioIndex);
                chordGuessingInterface.setPossibleGuesses(currentAudio);
                guessedAdapter.setOriginalData(new ArrayList<Chord>());
                guessedAdapter.notifyDataSetChanged();
                chordGuessingInterface.setPossibleGuesses(currentAudio);
                updateUIButtons();

            }
        });


    }

    /**
     * Picks the centre button image from currentPlaybackState alone, so callers must change the
     * state first for the image to follow.
     */
    private void setPlayButtonImage(){

        if(currentPlaybackState.equals(PlayBackState.PLAYINGBACK_SEQUENCE)){
            playButton.setImageResource(R.mipmap.next);
        }else if(currentPlaybackState.equals(PlayBackState.PAUSED)){
            playButton.setImageResource(R.mipmap.play_button);
        }else if(currentPlaybackState.equals(PlayBackState.PLAYING_BACK_CLIP)) {
            playButton.setImageResource(R.mipmap.pause);
        }
    }

    /**
     * Builds the callback the guessing view calls on every tap. It must run before
     * setupGuessingInterface passes the field to the view.
     */
    private void initChordGuessCallback(){
        // This callback event is called when a user guesses a chord either correct or false.
        onChordGuessed = new IOnCallback<Chord>() {
            @Override
            public void callback(Chord val) {
                boolean isRight = false; //Internal answer for ChordProgGamePlayActivity
                // The size check makes any tap after the last chord count as wrong. The comparison
                // ignores case, so "am" matches "Am".
                if (currentAudio.getChordStringSequence().size() > inChordSequenceIndex && currentAudio.getChordStringSequence().get(inChordSequenceIndex).toLowerCase().equals( val.getChordString().toLowerCase())){
                    isRight = true;
                }else{
                    isRight = false;
                }

                //ON correct guess:
                levelStats.logGuess(isRight);
                if(isRight){
                    try {
                        Chord clonedChord = val.clone(getApplicationContext()); //The guessed list keeps its own copy of the chord
                        guessedAdapter.addChord(clonedChord);
                        guessedAdapter.notifyDataSetChanged();
                        feedbackView.isCorrect(true);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }


                    guessedRecyclerView.getLayoutManager().scrollToPosition(guessedAdapter.getItemCount()-1);

                    inChordSequenceIndex++;
                    // With a 4-chord sequence, the fourth correct guess raises the index to 4.
                    // Since 4 > 3, the sequence counts as guessed and the button switches to
                    // "next".
                    if(inChordSequenceIndex > currentAudio.getChordStringSequence().size()-1){
                        isSequencedGuessed = true;
                        changeState(PlayBackState.PLAYINGBACK_SEQUENCE);
                        updateUIButtons();

                        //Check if mediaplayer is still playing the chords
                        if(!mediaPlayer.isPlaying()){
                            onSequenceComplete();
                        }
                    }


                }else{
                    feedbackView.isCorrect(false);
                }
                updateUIButtons();
            }
        };
    }

    /**
     * Moves to the next clip and clears per-clip progress. Once audioIndex reaches stopIndex, the
     * level is completed instead.
     */
    private void nextAudio(){
        audioIndex++;
        inChordSequenceIndex = 0; //Reset index for setting the correct button to green
        isSequencedGuessed = false;
        isSimpleChordsPlayedThrough = false;
        if(audioIndex < stopIndex ){
            currentAudio = data.get(audioIndex);
            levelStats.startSequence(currentAudio);
            chordGuessingInterface.setPossibleGuesses(currentAudio);
            guessedAdapter.setOriginalData(new ArrayList<Chord>());
        }else{
            onLevelComplete();
        }
        updateUIButtons();
    }

    /**
     * Stops the stats timer, counts the completed level and passes play time, level, mistakes,
     * total guesses and pack id to LevelCompleteActivity.
     */
    private void onLevelComplete(){
        levelStats.stop();
        MySettings.incrementLevelsCompleted(getApplicationContext());
        Bundle bd = new Bundle();
        Bundle bundleExPack = getIntent().getExtras();

        bd.putInt("playTime", levelStats.getPlayTime());
        bd.putInt("levelNumber", levelNumber);
        bd.putInt("mistakesInLevel", levelStats.getMistakesInLevel());
        bd.putInt("totalGuesses", levelStats.getTotalGuesses());
        bd.putString("packId", packId );


        Intent i = new Intent(getApplicationContext(), LevelCompleteActivity.class);
        i.putExtras(bd);
        // finishAffinity clears the task first, so back from the result screen does not return to
        // this game.
        finishAffinity();
        startActivity(i);
    }

    /**
     * ButtonGuessingView acts as both the guess callback target and a RecyclerView; the casts to
     * RecyclerView elsewhere rely on this.
     */
    private void setupGuessingInterface() {
        LinearLayout layout = (LinearLayout)findViewById(R.id.guessingInterfaceParent);
        chordGuessingInterface = new ButtonGuessingView(getApplicationContext(), new ArrayList<Chord>(), packId);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER;


        ((RecyclerView)chordGuessingInterface).setLayoutParams(layoutparams);
        layout.addView((RecyclerView)chordGuessingInterface);
        // Passes the current value of onChordGuessed, so it would be null if
        // initChordGuessCallback had not run first.
        chordGuessingInterface.setChordGuessed(onChordGuessed);
        layout.invalidate();
    }

    /**
     * Halts the clip, the observer and the tonic when the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        if(mediaObserver != null && mediaObserver.isRunning){
            mediaObserver.stop();
        }
        if(tonicPlayer != null && tonicPlayer.isPlaying()){
            tonicPlayer.pause();
            tonicPlayer.seekTo(0);
        }

        // Clearing this makes the next startGame create fresh stats.
        isGameRunning = false;
        updateUIButtons();
    }

    /**
     * The guessed list scrolls horizontally and is flagged as the guessed adapter for the pack.
     */
    private void setupRecyclerView() {

        guessedRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        guessedAdapter = new ChordButtonAdapter(getApplicationContext());
        guessedAdapter.setPackId(packId);
        guessedAdapter.setIsGuessedAdapter(true);
        guessedRecyclerView.setAdapter(guessedAdapter);
        guessedRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Releases the players so their native resources are freed; none of them can be used after
     * this point.
     */
    @Override
    protected void onDestroy() {
        // stop() returns at once when nothing plays.
        if(chordSequencePlayer != null){
            chordSequencePlayer.stop();
            chordSequencePlayer.release();
        }
        mediaPlayer.release();
        if(tonicPlayer != null){
            tonicPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * The settings and close items return true; every other item, handled or not, falls through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        if(id == R.id.action_fragment_settings){
            EventTracker.getIntance().dispatchEvent(Event.NAV_EVENT, R.id.action_fragment_settings);
            MyUtils.logNavigation(getApplicationContext(), "SETTINGS_OPTIONS_MENU");
            return true;

        }else if(id == R.id.action_close){
            onBackPressed();
            return  true;

        }else if(id == R.id.action_rate_us_dropdown || id == R.id.nav_rate_us_drawer){
            MyUtils.openRatingsPage(getApplicationContext());
            MyUtils.logNavigation(getApplicationContext(), "RATE_UT_BUTTON_OPTIONS_MENU");

        }else if(id == R.id.action_unlock){
            EventTracker.getIntance().dispatchEvent(Event.NAV_EVENT, R.id.action_unlock);

        } else if(id == R.id.action_no_ads){

            SubscriptionPurchaseActivity.LaunchActivity(getApplicationContext());

        }else if(id == R.id.action_settings){

            Toast.makeText(this, "settings", Toast.LENGTH_SHORT).show();
            openSettingsPopup();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the game settings popup for the current clip and reapplies the display modes when it
     * closes, so changed settings show at once.
     */
    private void openSettingsPopup() {

        PopupChordProgGameSettings popup = PopupChordProgGameSettings.newInstance(currentAudio);
        popup.setOnClose(new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean val) {
                refreshDisplayModes();
            }
        });
        popup.show(getSupportFragmentManager(), "TAG");

    }

    /**
     * Both lists are scrolled back to the start before playing so the highlighted chord begins at
     * position 0.
     */
    @Override
    public void onClick(View v) {

        // set to 0 so no mather where to scroll it will start from the beginning
        guessedRecyclerView.scrollToPosition(0);
        ((RecyclerView)chordGuessingInterface).scrollToPosition(0);

        // In PLAYINGBACK_SEQUENCE the button shows "next", so a tap skips the rest of the
        // simplified sequence and starts the next clip; in any other state it goes to play.
        if(currentPlaybackState.equals(PlayBackState.PLAYINGBACK_SEQUENCE)) {
            stop();
            nextAudio();
            play();
        }else{
            play();
        }
        updateUIButtons();

    }

    /**
     * Acts as a play/pause toggle for the current clip and chooses the data source. When a clip
     * starts, it begins a MediaObserver thread that reports the clip's end.
     */
    public void play() {

        //play/pause/next button for the mediaplayer
        setPlayButtonImage();

        // Does nothing once the level's clips are used up.
        if (audioIndex >= stopIndex) {
            return;
        }


        // A tap while the clip plays stops it and shows the play image, which makes this method a
        // pause toggle.
        if (mediaPlayer.isPlaying()&& mediaPlayer != null) {
            stop();
            changeState(PlayBackState.PAUSED);
            updateUIButtons();
            return;
        }
        try {
            mediaPlayer.reset();

            // The sources are tried in order: a stream when there is no local file and streaming
            // is allowed, then the downloaded local file, then a bundled asset for early levels.
            if(currentAudio.getLocalFilename() == null && isStreamingAllowed){
                mediaPlayer.setDataSource(currentAudio.getUrl());

            }else if(currentAudio.getLocalFilename() != null){
                mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(currentAudio.getLocalFilename()));

            }else if((levelNumber <= 10 && packId.equals("starter" ))||(levelNumber <= 3 && !packId.equals("starter)")) ){

                // Bundled clips are read from the app's assets by their original filename using
                // offset and length, because an asset lives inside the package file.
                AssetFileDescriptor afd = getAssets().openFd(currentAudio.getOriginalFilename());
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

            }else{
                // While the download service reports a download in progress, streaming is switched
                // on for later calls without prompting.
                if(AudioDownloadManangerService.isDownloading){
                    isStreamingAllowed = true;

                }else{
                    // The user is asked whether to download the pack in the background. Either
                    // answer enables streaming, and "Keep streaming" retries play, which then
                    // takes the URL branch.
                    if(MyOnlineUtils.isNetworkAvailable()){
                        PopupBinaryPrompt popup = PopupBinaryPrompt.newInstance(
                                "Download audio?",
                                "You are currently streaming audio. Streaming can be slow and laggy. Do you want to download audio in the background?",
                                new IOnCallback<Boolean>() {
                                    @Override
                                    public void callback(Boolean res) {
                                        if(res){
                                            Toast.makeText(getApplicationContext(), "Download in background", Toast.LENGTH_SHORT).show();
                                            isStreamingAllowed = true;
                                            isDownloadingInBackground = true;
                                            MyAsyncDownloadHandler handler = new MyAsyncDownloadHandler(activity);
                                            handler.prepare(packId, null);
                                            handler.execute();

                                        }else{
                                            isStreamingAllowed = true;
                                            play();
                                        }
                                    }
                                });
                        popup.setButtonText("Download while i playing", "Keep streaming");
                        popup.setCancelable(false);
                        popup.show(getSupportFragmentManager(), "popupBinaryPrompt");
                    }else{
                        MainActivity.noWifiWarning(getApplicationContext(), getSupportFragmentManager(), true);
                    }
                    // Playback does not start on this path; it waits for the prompt's answer or a
                    // later tap.
                    return;

                }
            }
            // START PLAYER
            try{
                // prepare is synchronous, so a streamed clip blocks here until the player is
                // ready.
                mediaPlayer.prepare();
                mediaObserver = null;
                // The observer gets the clip's time markers and reports the end of playback
                // through onPlaybackComplete on its own thread.
                mediaObserver = new MediaObserver(mediaPlayer, currentAudio.getTimeMarkers(), null, onPlaybackComplete);
                threadMediaObserver = new Thread(mediaObserver);
                threadMediaObserver.start();
                changeState(PlayBackState.PLAYING_BACK_CLIP);
                updateUIButtons();
            }catch(IllegalStateException e){

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called twice per guessed clip. The first call plays the simplified sequence and shows
     * "Sequence complete". When that player finishes, onChordSequencePlayerComplete calls this
     * method again, and because isSimpleChordsPlayedThrough is now true it moves to the next clip
     * and plays it.
     */
    private void onSequenceComplete(){

        if(chordSequencePlayer == null){
            // The player is built from data at audioIndex, which is the same clip as currentAudio
            // during normal play.
            chordSequencePlayer = new ChordStringSequencePlayer(
                    getApplicationContext(),
                    mediaPlayer,
                    data.get(audioIndex).getChordStringSequence(),
                    data.get(audioIndex).getModeEnum(),
                    onChordSequencePlayerComplete );
        }

        chordSequencePlayer.setSequence(data.get(audioIndex));
        //assume it is already not playing back
        if(!chordSequencePlayer.isPlaying && !isSimpleChordsPlayedThrough){
            chordSequencePlayer.setSequence(currentAudio);
            isSimpleChordsPlayedThrough = true;
            chordSequencePlayer.start();
            changeState(PlayBackState.PLAYINGBACK_SEQUENCE);
            String txt = "Sequence complete";
            Toast toast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();


        }else{
            isSimpleChordsPlayedThrough = false;
            nextAudio();
            play();

        }
        updateUIButtons();

    }

    /**
     * Records whether the simplified sequence has already been played for the current clip, so
     * onSequenceComplete knows whether to play it or advance.
     */
    boolean isSimpleChordsPlayedThrough = false;


    /**
     * Halts the clip, the observer, the sequence player and the tonic. The state becomes PAUSED
     * only when the clip or the sequence player was actually playing.
     */
    private void stop(){
        setPlayButtonImage();
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            changeState(PlayBackState.PAUSED);
        }
        if(mediaObserver != null && mediaObserver.isRunning){
            mediaObserver.stop();
        }
        if(chordSequencePlayer != null && chordSequencePlayer.isPlaying){
            changeState(PlayBackState.PAUSED);
            chordSequencePlayer.stop();
        }
        if(tonicPlayer != null && tonicPlayer.isPlaying()){
            tonicPlayer.pause();
            tonicPlayer.seekTo(0);
        }
        updateUIButtons();
    }



    /**
     * Shows the clip's mode text in the heading if the view exists in the layout.
     */
    public void setModeString(String modeString){

        TextView modeText = ( TextView)findViewById(R.id.mode);
        if(modeText != null){
            modeText.setText(modeString);
        }

    }
    private void setupGoPremiumButton() {



    }

}
