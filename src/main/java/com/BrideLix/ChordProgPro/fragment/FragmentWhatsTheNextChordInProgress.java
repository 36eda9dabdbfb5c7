/*
 * Runs an ear-training game: a chord is played, and the player names its scale degree by tapping
 * one of seven degree buttons before a timer runs out. onCreate builds the chord list and sets
 * TrackPool to one track. onViewCreated binds the views and shows the start screen. startGame
 * plays the first chord, starts the timer and enables the buttons for the chords in play. Taps go
 * from onClick to guess: a right answer calls correctAnswer, which raises the score, adds chords
 * at set streak counts, then picks and plays a new chord; a wrong answer or the timeout event
 * calls gameOver. onStop releases the timer, players and timeout listener and restores the track
 * count.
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
import com.landabex.dacapo.audiobytes.PCMSingleHarmony;
import com.landabex.dacapo.audiobytes.manangedTrack.IBytePrepared;
import com.landabex.dacapo.audiobytes.manangedTrack.SingleHarmonyPlayer;
import com.landabex.dacapo.audiobytes.manangedTrack.TrackPool;
import com.landabex.dacapo.musicUtils.Chord;
import com.landabex.dacapo.musicUtils.MyChord;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.utils.MathUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentWhatsTheNextChordInProgress extends Fragment implements View.OnClickListener {

    /**
     * Created only for users that MySettings does not mark as legacy; gameOver checks the same
     * condition before touching it.
     */
    InterstitialAd mInterstitialAd;
    View replayButton;
    ImageButton tonicButton;
    ImageButton currentChordButton;
    protected String key = "C";
    protected Scale.Mode mode = Scale.Mode.major;
    SingleHarmonyPlayer player;
    WhatsTheNextChordSequencePlayer sequencePlayer;

    int inSequenceIndex=0;

    ArrayList<Integer> currentSequence;
    ArrayList<Integer> validSequence = new ArrayList<> ();
    View button1,button2,button3,button4,button5,button6,button7;
    View startGameView;
    View gameOverView;
    View gamePlayView;
    View highScoreAlert;
    private View highScoreTextViewGameOver;
    TextView yourHighScoreStart;
    TextView gameOverScoreTextView;
    TextView scoreTextView;
    MediaPlayer tonicMediaPlayer;
    View timerView;

    ImageView iconTonic;
    ImageView iconChord;
    ImageView iconGuess;
    TextView tonicIconLabel;
    TextView guessIconLabel;
    TextView chordIconLabel;

    /**
     * Rises by 50 for each correct answer and is compared with the stored high score during play
     * and at game over.
     */
    int score=0;

    /**
     * Correct answers since the last reset; updateDifficultyParams matches this count against
     * difficultyIncrementsAt to add chords.
     */
    int correctAnswersInARow = 0;
    int difficultyLevel=0;
    /**
     * The value getRandomChordFunction will not return; resetGame sets it to 0.
     */
    int previousChordFunction = 1;
    boolean highScoreReached = false;
    /**
     * How many leading entries of possibleChords are in play; it bounds the random pick in
     * setNextRandomFunction and decides which buttons updateActiveFunctionButtons enables.
     */
    private int difficulty = 2;
    /**
     * Chords in the order they enter the game, filled by setupChordsArray; this order differs from
     * the scale order of chordsInSequence.
     */
    ArrayList<MyChord> possibleChords = new ArrayList<>();

    /**
     * One-based position of currentChord in possibleChords, not its scale degree; gameOver uses it
     * to look up the right answer.
     */
    private int currentChordFunction =1 ;
    /**
     * The TrackPool track count saved before onCreate changes it to 1; onStop puts it back.
     */
    private int previousTrackCount = 1;
    ArrayList<View> buttonViews = new ArrayList<>();


    private TimerDisplay timer;
    private MyChord currentChord;
    /**
     * Starts the answer timer once a chord has been heard; startGame also calls it directly.
     */
    private IOnCallback<Boolean> onCurrentSequencePlaybackComplete = new IOnCallback<Boolean>(){
        @Override
        public void callback(Boolean t) {
            timer.start();
        }
    };

    /**
     * Timeout listener registered in startGame and removed in onStop or after a wrong guess; it
     * posts gameOver to the UI thread because gameOver changes views.
     */
    private IEventHandler onGameOverFromTimeout = new IEventHandler() {
        @Override
        public void callback(Event t) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameOver(currentChordFunction);
                }
            });
        }
    };

    /**
     * Must run before the other setup steps, which use these fields; gameOverView is looked up
     * before the high score text that is searched inside it.
     */
    private void grapButtonRefs(View view) {
    // game views
        gamePlayView = view.findViewById(R.id.gameplay);
        gameOverView = view.findViewById (R.id.gameOver);
        startGameView = view.findViewById (R.id.startGame);

        //function buttons
        button1 = view.findViewById(R.id.function1);
        button2 = view.findViewById(R.id.function2);
        button3 = view.findViewById(R.id.function3);
        button4 = view.findViewById(R.id.function4);
        button5 = view.findViewById(R.id.function5);
        button6 = view.findViewById(R.id.function6);
        button7 = view.findViewById(R.id.function7);

        // other buttons
        replayButton  = view.findViewById(R.id.replayButton);
        timerView = view.findViewById(R.id.timeout);
        tonicButton = (ImageButton) view.findViewById(R.id.tuning_button);
        currentChordButton = (ImageButton) view.findViewById(R.id.currentChordButton);

        // text views
        scoreTextView =(TextView) view.findViewById(R.id.score);
        highScoreAlert =view.findViewById(R.id.highScoreAlert);
        yourHighScoreStart =(TextView) view.findViewById(R.id.yourHighScoreStart);
        gameOverScoreTextView =(TextView) view.findViewById(R.id.yourScore);
        highScoreTextViewGameOver = gameOverView.findViewById(R.id.newHighScoreText);
    }

    /**
     * For non-legacy users, the listener requests a new interstitial each time one is closed, so
     * one can be ready for the next game over.
     */
    private void setupAds ()
    {
        if(!MySettings.isLegacyUser(getContext()))
        {
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    requestNewInterstitial();

                }

            });
        }
    }

    /**
     * Index i holds the button for scale degree i+1, the same index that chordsInSequence and
     * setButtonTexts use.
     */
    private void setupButtonViews ()
    {
    buttonViews.clear();
    buttonViews.add (button1);
    buttonViews.add(button2);
    buttonViews.add (button3);
    buttonViews.add (button4);
    buttonViews.add (button5);
    buttonViews.add (button6);
    buttonViews.add (button7);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.grapButtonRefs (view);
        highScoreAlert.setVisibility(View.GONE);
        this.setupStartView (view);
        this.setupButtonViews ();

        // set up listeners
        for (int i=0; i<this.buttonViews.size (); i++)
            buttonViews.get (i).setOnClickListener (this);

        // Shows the stored best score on the start screen.
        yourHighScoreStart.setText((new StringBuilder()).append(getHighScore()).toString());
        // resetGame reads possibleChords, which onCreate filled before the view existed.
        resetGame();
        setupAds();


        //games play count tracking for session
        GlobalOfferTrackingForSession.incrementLevelStartedCount();
        GlobalOfferTrackingForSession.showSpecialOfferIfConditionsAreMet(getContext());

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupChordsArray (mode);
        // Saves the pool's track count so onStop can restore it, then sets it to one track while
        // this game is open.
        previousTrackCount=TrackPool.getTrackCount();
        TrackPool.setTrackCount(1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new harmony player is made on every start; the timer is kept unless onStop released
        // it.
        player = new SingleHarmonyPlayer(this.getContext());
        if(timer == null)
        {
            timer = new TimerDisplay(timerView, (AppCompatActivity) this.getActivity());
        }
    }

    private void startGame ()
    {
        startGameView.setVisibility(View.GONE);
        gameOverView.setVisibility(View.GONE);
        gamePlayView.setVisibility(View.VISIBLE);

        playChord (currentChord);
        if(timer == null)
        {
            timer = new TimerDisplay(timerView, (AppCompatActivity) this.getActivity());
        }
        timer.reset();
        timer.start();

        this.onCurrentSequencePlaybackComplete.callback (true);

        // updateDifficultyParams below sees a streak of 0, which is in difficultyIncrementsAt, so
        // play starts at difficulty 2: the first two entries of possibleChords.
        difficulty = 1;

        tonicButton.setOnClickListener(this);
        currentChordButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);


        updateDifficultyParams();

        // Must follow updateDifficultyParams so the buttons match the new difficulty.
        updateActiveFunctionButtons();
        setButtonTexts();
        // on timer out, we go to game over state
        EventTracker.getIntance().addEventListener(Event.GAME_OVER_FROM_TIMEOUT, onGameOverFromTimeout);
    }

    /**
     * Major gives the order I, V, IV, ii, vi, iii, vii°; minor gives i, iv, V, VI, VII, III, ii°.
     * Entries are appended to the list, and updateActiveFunctionButtons refills it only when it is
     * empty.
     */
    protected void setupChordsArray (Scale.Mode targetMode)
    {
        if(targetMode.equals(Scale.Mode.major))
        {
            possibleChords.add (new MyChord(new SimpleNote("C", 4) , Chord.Major));
            possibleChords.add (new MyChord(new SimpleNote("G", 4) , Chord.Major));
            possibleChords.add (new MyChord(new SimpleNote("F", 4) , Chord.Major));
            possibleChords.add (new MyChord(new SimpleNote("D", 4) , Chord.Minor));
            possibleChords.add (new MyChord(new SimpleNote("A", 4) , Chord.Minor));
            possibleChords.add (new MyChord(new SimpleNote("E", 4) , Chord.Minor));
            possibleChords.add (new MyChord(new SimpleNote("B", 4) , Chord.DiminishedChord));
        }
        else
        {
            possibleChords.add (new MyChord(new SimpleNote("A", 4) , Chord.Minor));
            possibleChords.add (new MyChord(new SimpleNote("D", 4) , Chord.Minor));
            possibleChords.add (new MyChord(new SimpleNote("E", 4) , Chord.Major));
            possibleChords.add (new MyChord(new SimpleNote("F", 4) , Chord.Major));
            possibleChords.add (new MyChord(new SimpleNote("G", 4) , Chord.Major));
            possibleChords.add (new MyChord(new SimpleNote("C", 4) , Chord.Major));
            possibleChords.add (new MyChord(new SimpleNote("B", 4) , Chord.DiminishedChord));
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_whats_the_next_chord, container, false);
    }

    /**
     * Row 1 gets the guess image with the chord-button text, row 2 the tuning fork with the
     * tonic-button text, and row 3 the piano with the piano-button text; the start button is also
     * wired here.
     */
    private void setupStartView(View rootParentView)
    {

        iconChord=(ImageView)startGameView.findViewById(R.id.row3).findViewById (R.id.illustrative_icon);
        iconTonic=(ImageView)startGameView.findViewById(R.id.row2).findViewById (R.id.illustrative_icon);
        iconGuess=(ImageView)startGameView.findViewById(R.id.row1).findViewById (R.id.illustrative_icon);

        chordIconLabel = (TextView)startGameView.findViewById(R.id.row1).findViewById (R.id.icon_label);
        tonicIconLabel = (TextView)startGameView.findViewById(R.id.row2).findViewById (R.id.icon_label);
        guessIconLabel = (TextView) startGameView.findViewById(R.id.row3).findViewById (R.id.icon_label);

        iconChord.setImageResource(R.mipmap.piano);
        iconTonic.setImageResource(R.mipmap.tuningfork);
        iconGuess.setImageResource(R.mipmap.guess_illustration);

        startGame = (Button)rootParentView.findViewById(R.id.startGameButton);
        startGame.setOnClickListener(this);
        guessIconLabel.setText(getString(R.string.howToPianoButton));
        tonicIconLabel.setText(getString(R.string.howToTonicButton));
        chordIconLabel.setText(getString(R.string.howToChordButton));
    }

    private void highScoreAlert ()
    {
        highScoreAlert.setVisibility(View.VISIBLE);
        highScoreAlert.setAnimation (AnimationUtils.loadAnimation (getContext(), R.anim.fadein_fadeout));

        // Fades from 0 to 1 over 1000 ms and then reverses once, so the whole effect lasts 2000
        // ms.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        highScoreAlert.startAnimation(animation);


       Runnable hideRunnable = new Runnable() {
           @Override
           public void run() {
               highScoreAlert.setVisibility(View.GONE);
           }
       };

       // Handler() binds to the calling thread's looper, here the UI thread. The alert is set GONE
       // once the fade in and the reversed fade out have both run.
       Handler h = new Handler ();
       h.postDelayed (hideRunnable, animation.getDuration() * (animation.getRepeatCount() + 1));

    }

    Button startGame;

    /**
     * Shows the start screen and clears the per-game counters; difficulty and the enabled buttons
     * are set again in startGame.
     */
    private void resetGame()
    {
        startGameView.setVisibility(View.VISIBLE);
        gameOverView.setVisibility(View.GONE);
        gamePlayView.setVisibility(View.GONE);

        score=0;
        correctAnswersInARow =0;
        difficultyLevel=0;
        previousChordFunction=0;
        inSequenceIndex=0;
        // The first chord is always possibleChords' first entry, the tonic of the current mode.
        currentChord=possibleChords.get(0);
        currentChordFunction=1;
        scoreTextView.setText((new StringBuilder()).append(score).toString());
        highScoreReached = false;
    }

    private void setButtonTexts()
    {
        // Button i gets the Roman numeral of degree i+1 in the current mode, so each label names
        // the chordsInSequence entry at the same index.
        for(int i=0; i < this.buttonViews.size (); i++)
        {
        View buttonView = buttonViews.get (i);
        int labelNumber = i+1;

            this.setButtonText (buttonView, Convert.relativeToRomanNumerals(labelNumber, mode));
        }
    }

    @Override
    public void onStop() {
        // Undoes what onCreate, onStart and startGame set up; nulling the timer and players lets
        // onStart, startGame and playtonic create them again.
        super.onStop();
        TrackPool.setTrackCount(previousTrackCount);
        if(timer!=null)
        {
            timer.stop();
            timer.release();
            timer = null;
        }
        if(sequencePlayer !=null)
        {
            sequencePlayer.stop();
            sequencePlayer.release();
            sequencePlayer = null;
        }
        if(tonicMediaPlayer !=null)
        {
            tonicMediaPlayer.stop();
            tonicMediaPlayer.release();
            tonicMediaPlayer = null;
        }

        EventTracker.getIntance().removeEventListener(Event.GAME_OVER_FROM_TIMEOUT);
    }

    public void correctAnswer (){
        correctAnswersInARow++;
        score += 50;
        timer.stop ();
        timer.reset();

        // Difficulty and buttons are updated before the next chord is picked, so a chord added by
        // this answer can be asked at once. For example, the fifth correct answer in major raises
        // difficulty from 2 to 3, and F can then be drawn.
        this.updateDifficultyParams ();
        this.updateActiveFunctionButtons ();

        setNextRandomFunction ();

        scoreTextView.setText ((new StringBuilder()).append(score).toString());

        timer.start ();
        // The alert shows at most once per game, the first time the score passes the stored best;
        // resetGame clears highScoreReached.
        if(score > getHighScore () && !highScoreReached)
        {
            highScoreAlert ();
            highScoreReached = true;
        }

        // Waits at least 50 ms, sleeping in 5 ms steps, before the new chord is played.
        long now = System.currentTimeMillis ();
        long waitUntil  = now + 50;

        // stall for time
        while(System.currentTimeMillis() < waitUntil)
        {
            try
            {
                Thread.sleep(5);
            }catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        playChord(currentChord);
    }

    /**
     * prepare() renders the chord's notes to PCM, and the callback plays the resulting bytes on a
     * track taken from TrackPool.
     */
    private void playChord (MyChord chord) {
        PCMSingleHarmony harm = new PCMSingleHarmony(this.getContext());
        harm.setCallback(new IBytePrepared(){

            @Override
            public void bytePrepared(byte[] result) {
                TrackPool.getTrack().play(result);
            }
        });
        ArrayList <SimpleNote> notes = chord.getNotes();
        harm.set(notes).prepare();
    }

    /**
     * Draws random entries of validSequence until one differs from previousChordFunction; returns
     * 0 when validSequence is empty.
     */
    int getRandomChordFunction ()
    {
        int max = this.validSequence.size () - 1;
        int min = 0;
        if(max < 0)
        {
            return 0;
        }
        int randIndex = MyUtils.getRandomNumber(min, max);
        int rand = this.validSequence.get (randIndex);
        while(rand == previousChordFunction)
        {
            randIndex = MyUtils.getRandomNumber(min, max);
            rand = validSequence.get (randIndex);
        }

        return rand;
    }

    /**
     * Draws a possibleChords index below difficulty and draws again while it equals the current
     * index, so the same chord is never asked twice in a row; currentChordFunction stays
     * one-based.
     */
    private void setNextRandomFunction ()
    {
        int old = this.currentChordFunction -1;
        int n=0;
        do
        {
            n= MathUtils.getRandom(0, this.difficulty-1);
        }while(n == old);

        this.currentChordFunction = n+1;
        this.currentChord = possibleChords.get(n);
    }

    /**
     * Adds one chord each time the streak hits a listed value: the 0 at start gives difficulty 2,
     * and 5, 10, 25, 30 and 50 correct answers bring 3 through 7.
     */
    private void updateDifficultyParams ()
    {
        this.timer.stop ();
        if(difficultyIncrementsAt.indexOf(correctAnswersInARow) != -1)
        {
            this.difficulty ++;
        }
    }

    private void updateActiveFunctionButtons ()
    {
        // Dims all buttons and removes their listeners first, so only the buttons enabled below
        // can be tapped.
        for(int i=0; i< buttonViews.size(); i++)
        {
            View button = buttonViews.get(i);
            button.setAlpha(.4f);
            button.setOnClickListener(null);
        }

        if(this.possibleChords.size () == 0) {this.setupChordsArray (mode); }
        if(chordsInSequence.size()==0) {  chordsInSequence = getChordsInSequence(mode);}

        // Each chord in play enables the button at its scale position. For example, in major with
        // difficulty 3, C, G and F are in play, so buttons 1, 5 and 4 are active.
        for(int i=0; i < this.difficulty; i++)
        {
            MyChord current = this.possibleChords.get(i);
            int index = MyChord.getIndex (chordsInSequence, current);

            if(index != -1)
            {
                View button = buttonViews.get (index);
                button.setAlpha(1f);
                button.setOnClickListener(this);
            }
        }
    }

    public void setButtonText (View button, String text)
    {
        TextView textView = button.findViewById (R.id.levelnum);
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {
            // Control buttons go through the first chain. The seven degree buttons go through the
            // second, each passing its one-based degree to guess.
            v.startAnimation (AnimationUtils.loadAnimation (getContext(), R.anim.click));
            int id = v.getId ();
            if(id == R.id.tuning_button)
            {
                playtonic ();
            }
            else if (id ==R.id.currentChordButton)
            {
                if (sequencePlayer != null)
                {
                    sequencePlayer.start();
                }
                else
                {
                    playChord (currentChord);
                }
            }
            else if(id ==R.id.replayButton)
            {
                gameOverView.setVisibility(View.GONE);
                resetGame();
                startGame();
            }
            else if (id ==R.id.startGameButton)
            {
                startGame ();
            }
        if(id ==R.id.function1)
        {
            guess (1);
        }
        else if (id == R.id.function2)
        {
            guess (2);
        }
        else if (id ==R.id.function3)
        {
            guess (3);
        }
        else if (id ==R.id.function4)
        {
            guess (4);
        }
        else if (id ==R.id.function5)
        {
            guess (5);
        }
        else if (id ==R.id.function6)
        {
            guess (6);
        }
        else if (id ==R.id.function7)
        {
            guess (7);
        }

    }

    private void guess (int function)
    {
        // The tapped degree selects a chord in scale order; it matches only if both chord type and
        // base note equal those of currentChord.
        MyChord chordGuess = chordsInSequence.get(function-1);
        if(chordGuess.chord.equals(currentChord.chord) &&chordGuess.baseNote.equals(currentChord.baseNote))
        {
            correctAnswer();
        }
        else
        {
            // The timeout listener is removed before gameOver, so a later timeout cannot end the
            // game a second time.
            EventTracker.getIntance().removeEventListener(Event.GAME_OVER_FROM_TIMEOUT);
            gameOver(currentChordFunction);
        }

    }

    private void gameOver (Integer correctFunction)
    {
        int previousHighScore =getHighScore();
        boolean highScore = false;
        // A score counts as a new best only if it is strictly greater than the stored one.
        if(previousHighScore<score)
        {
            highScore = true;
        }
        gamePlayView.setVisibility(View.GONE);
        gameOverView.setVisibility(View.VISIBLE);
        if(highScore){
            setNewHighScore(score);
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_view);
            highScoreTextViewGameOver.setVisibility(View.VISIBLE);
            highScoreTextViewGameOver.setAnimation(shake);
            scoreTextView.setAnimation(shake);
            this.gameOverView.findViewById(R.id.gameOverText).setVisibility(View.GONE);
        }
        else
        {
            highScoreTextViewGameOver.setVisibility(View.GONE);
            this.gameOverView.findViewById(R.id.gameOverText).setVisibility(View.VISIBLE);

        }
        for(int i=0; i<this.validSequence.size (); i++)
        {
            this.validSequence = new ArrayList<>();
        }
        this.timer.stop();
        // The answer shown is the label of the button for the missed chord: the function gives a
        // possibleChords entry, and that chord's position in chordsInSequence picks the button. In
        // major, function 2 is G major at index 4, so the fifth button's numeral is shown.
        gameOverScoreTextView.setText(score + "\n Correct Answer was: " + (((TextView)this.buttonViews.get(MyChord.getIndex(chordsInSequence, possibleChords.get(correctFunction-1))).findViewById(R.id.levelnum)).getText()).toString());



        // A loaded interstitial is shown; otherwise one is requested for the next game over.
        if(!MySettings.isLegacyUser(getContext()))
        {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
        }
    }

    /**
     * Creates the ad object if setupAds did not, then starts loading an ad; the setupAds listener
     * calls this again each time an ad closes.
     */
    private void requestNewInterstitial() {

        if(mInterstitialAd == null)
        {
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Creates the tonic player on first use from the major or minor resource. It starts only when
     * not already playing, so repeated taps do not restart the sound; onStop releases it.
     */
    private void playtonic() {
        if(tonicMediaPlayer==null)
        {
            if(mode.equals (Scale.Mode.major))
            {
                tonicMediaPlayer = MediaPlayer.create(getContext(), R.raw.major_1_c);
            }
            else
            {
                tonicMediaPlayer = MediaPlayer.create(getContext(), R.raw.minor_1_a);
            }

        }
        if (!tonicMediaPlayer.isPlaying())
        {
            tonicMediaPlayer.start();
        }
    }

    /**
     * Streak values at which one chord is added; six steps take difficulty from 1 to 7, one for
     * each possibleChords entry.
     */
    List <Integer> difficultyIncrementsAt =
            Arrays.asList(0,5,10,25,30,50);

    public int getHighScore ()
    {
        return MySettings.getHighScoreWhatsTheNextChord (getContext());
    }

    public void setNewHighScore (int score)
    {
        MySettings.setHighScoreIfGreaterWhatsTheNextChord (this.getContext(), score);
    }

    /**
     * Chords in scale order, so index i is degree i+1 and buttonViews entry i;
     * updateActiveFunctionButtons fills it when it is empty.
     */
    ArrayList<MyChord> chordsInSequence = new ArrayList <> ();

    /**
     * Builds the seven triads of C major or A minor, rising from the tonic.
     */
    private ArrayList<MyChord> getChordsInSequence (Scale.Mode targetMode)
    {
        ArrayList<MyChord> chords= new ArrayList<>();
        if(targetMode.equals (Scale.Mode.major))
        {
            chords.add (new MyChord(new SimpleNote("C", 4) , Chord.Major));
            chords.add (new MyChord(new SimpleNote("D", 4) , Chord.Minor));
            chords.add (new MyChord(new SimpleNote("E", 4) , Chord.Minor));
            chords.add (new MyChord(new SimpleNote("F", 4) , Chord.Major));
            chords.add (new MyChord(new SimpleNote("G", 4) , Chord.Major));
            chords.add (new MyChord(new SimpleNote("A", 4) , Chord.Minor));
            chords.add (new MyChord(new SimpleNote("B", 4) , Chord.DiminishedChord));
        }
        else
        {
            chords.add (new MyChord(new SimpleNote("A", 4) , Chord.Minor));
            chords.add (new MyChord(new SimpleNote("B", 4) , Chord.DiminishedChord));
            chords.add (new MyChord(new SimpleNote("C", 4) , Chord.Major));
            chords.add (new MyChord(new SimpleNote("D", 4) , Chord.Minor));
            chords.add (new MyChord(new SimpleNote("E", 4) , Chord.Major));
            chords.add (new MyChord(new SimpleNote("F", 4) , Chord.Major));
            chords.add (new MyChord(new SimpleNote("G", 4) , Chord.Major));
        }

        return chords;
    }
}
