/*
 * Runs one level of a chord-progression ear-training game: it plays a run of audio clips from a
 * pack and checks the player's diatonic-function taps against each clip's sequence. onViewCreated
 * reads the level and pack, prepareLevels picks the clip range and builds the set of answer
 * functions, and setupRecyclerViews wires an answer grid and a row of correct guesses. Guesses,
 * chord changes and navigation arrive as events through EventTracker, and correct guesses advance
 * inLevelIndex through the current sequence. A finished sequence goes through onSequenceComplete,
 * which may replay it on the ChordSequencePlayer, and then nextAudio moves to the next clip or
 * onLevelComplete ends the level. play and stop drive one shared MediaPlayer, watched by a
 * MediaObserver thread that receives the clip's time markers and the onPlaybackComplete callback.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.MainActivity;
import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.MyEvent.IEventHandler;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.audio.ChordSequencePlayer;
import com.BrideLix.ChordProgPro.audio.MediaObserver;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.data.LevelPlayedStats;
import com.BrideLix.ChordProgPro.datahandling.AudioDownloadManangerService;
import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.MyAsyncDownloadHandler;
import com.BrideLix.ChordProgPro.datahandling.StatsLogHelper;
import com.BrideLix.ChordProgPro.musicUtils.Chords;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.DiatonicFunctionAdapter;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class FragmentLevelModePlay extends Fragment implements View.OnClickListener {
    TextView levelnumber, modeTextview;
    int levelnum;
    MediaPlayer mediaPlayer, tonicPlayer;
    ChordSequencePlayer chordSequencePlayer;
    Scale.Mode mode;
    /**
     * Static, so it outlives this fragment; onViewCreated nulls it so prepareLevels reloads the
     * list for the current pack every time the view is built.
     */
    static ArrayList<InfoAudioFile> audioFileInfo;
    ImageButton playButton, pianoButton, tuningButton;
    private DiatonicFunctionAdapter adapter;
    RecyclerView recyclerView;
    RecyclerView recyclerViewGuesses;
    ImageView checkMark, xMark, largeCheckMark;
    private DiatonicFunctionAdapter guessesAdapter;
    String packId;
    /**
     * Started in prepareLevels and stopped in onLevelComplete; between those it counts every guess
     * and the mistakes made in the current clip, which nextAudio logs and then resets.
     */
    LevelPlayedStats playerStats = new LevelPlayedStats();
    /**
     * A clip with no local file is played from its URL only once this is true; it is set by the
     * download prompt in play or when a download is already running.
     */
    boolean isStreamingAllowed = false;
    private MediaObserver mediaObserver;
    private Thread threadMediaObserver;
    boolean audioComplete = false;
    /**
     * Keeps a new check-mark or x-mark flash from starting while one is under way;
     * setIsAnimatingTemp holds it true for 800 ms.
     */
    boolean isAnimating = false;
    /**
     * Distinct functions that occur in this level's clips, sorted in setupRecyclerViews; these are
     * the answer buttons.
     */
    ArrayList<Integer> diatonicFunctions = new ArrayList<>();
    /**
     * Correct guesses made so far in the current clip, shown in the guesses row; resetValues
     * replaces it with a new empty list.
     */
    ArrayList<Integer> guessedSequence = new ArrayList<Integer>();
    /**
     * Expected diatonic functions of the clip at audioIndex; inLevelIndex points at the next one
     * to guess.
     */
    public ArrayList<Integer> currentSequence;
    /**
     * startindex and stopIndex bound this level's clips inclusively; prepareLevels overwrites both
     * defaults.
     */
    int startindex = 0;
    int stopIndex = 3;
    int audioIndex = -1;
    int inLevelIndex = 0;
    /**
     * Used for both the fade-in and the fade-out, and as the fade-out's start delay, so one flash
     * takes twice this long.
     */
    int animDuration = 800; //milliseconds
    private boolean isDownloadingInBackground = false;

    /**
     * The event parameter is a menu item id; only the settings item is handled, by opening the
     * level-mode settings popup.
     */
    private IEventHandler onNavigationEvent = new IEventHandler() {
        @Override
        public void callback(Event event) {
            int param = (int) event.getParam();

            if (param == R.id.action_fragment_settings) {
                Toast.makeText(getContext(),"Settings selected",Toast.LENGTH_SHORT).show();
                PopupSettingsLevelMode popupSettingsLevelMode = PopupSettingsLevelMode.newInstance(getContext());
                popupSettingsLevelMode.show(getFragmentManager(),"popupSettings");
            }
        }
    };


    private IEventHandler onGuessedButtonTapped = new IEventHandler() {
        @Override
        public void callback(Event event) {
            Log.d("NEW", "onGuessedButtonTapped()");
        }
    };

    /**
     * Fired when clip playback or a piano replay ends; it moves on only if every chord of the
     * current sequence has already been guessed, so audio that ends before the player is done does
     * nothing.
     */
    IOnCallback onPlaybackComplete = new IOnCallback() {
        @Override
        public void callback(Object obj) {
            Log.d("NEW", "onPlaybackComplete()");
            boolean sequenceCompleted = inLevelIndex == currentSequence.size();
            if (!sequenceCompleted) {
                return;
           }

            onSequenceComplete();
        }
    };

    /**
     * The parameter is the index of the chord now sounding; the adapter work is posted to the UI
     * thread because views may only change there, and it is skipped once the fragment has no
     * activity.
     */
    IEventHandler onChordChange = new IEventHandler(){
        @Override
        public void callback(Event event) {
            Log.d("NEW", "onChordChange");
            final int index = (int) event.getParam();
            if (getActivity() == null) {
                return;
            }
             getActivity().runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     Log.d("Debug-index", "" + index);
                     // Nothing is highlighted until the guesses row holds at least one entry; the
                     // grid button is highlighted only when the guessed slot maps to a function,
                     // that is, not -1.
                     if (guessesAdapter != null && guessesAdapter.getItemCount() > 0 && index <= guessesAdapter.getItemCount()) {
                         guessesAdapter.animate(index);
                         if (guessesAdapter.getFunctionFromPosition(index) !=-1) {
                             adapter.animateByFunction(guessesAdapter.getFunctionFromPosition(index));
                         }
                     }
                 }
             });
        }
    };


    /**
     * The parameter is the function of the grid button tapped; the answer grid is set up in
     * setupRecyclerViews to send CHORD_GUESS.
     */
    IEventHandler onChordGuess = new IEventHandler(){

        @Override
        public void callback(Event event) {
            Log.d("NEW", "onChordGuess()");
            int guessedFunction = ((int) event.getParam());

            // Taps after the whole sequence is guessed are ignored, for example a sequence of 4
            // with inLevelIndex already 4 while the next clip is pending.
            if (currentSequence.size() <= inLevelIndex) {
                return;
            }

            boolean correct = guessedFunction == currentSequence.get(inLevelIndex);

            // lastSequenceItem and isLastGuess are both true when inLevelIndex equals size minus
            // one; for a sequence of 4 that is index 3.
            boolean lastSequenceItem = (inLevelIndex == currentSequence.size() - 1);
            playerStats.incrementGuesses(correct);
            boolean isLastGuess = inLevelIndex >= currentSequence.size() - 1;
            // Each tap is logged with its expected function, right or wrong, before any state
            // changes.
            StatsLogHelper.logGuess(guessedFunction, currentSequence.get(inLevelIndex));

            if (correct) {
                guessedSequence.add(guessedFunction);

                guessesAdapter.setData(guessedSequence);

                // The small check mark flashes for correct guesses other than the last; the last
                // one gets the large check mark below instead.
                if (!isAnimating && inLevelIndex - 1 < currentSequence.size() && !isLastGuess) {
                    ObjectAnimator animFadeOutCheckmark = ObjectAnimator.ofFloat(checkMark, "alpha", 0.4f, 0f);
                    animFadeOutCheckmark.setDuration(animDuration);

                    ObjectAnimator animFadeInCheckmark = ObjectAnimator.ofFloat(checkMark, "alpha", 0f, 0.4f);
                    animFadeInCheckmark.setDuration(animDuration);

                    checkMark.setVisibility(View.VISIBLE);
                    // Fade in to 0.4 alpha, then fade out after a delay of animDuration so the two
                    // animators do not fight; at 800 ms the mark is gone after 1600 ms.
                    animFadeInCheckmark.start();
                    animFadeOutCheckmark.setStartDelay(animDuration);

                    animFadeOutCheckmark.start();
                    setIsAnimatingTemp();
                }
                // Only a correct guess advances the position, so after a wrong one the player
                // retries the same chord.
                inLevelIndex++;
            } else {
                if (!isAnimating) {
                    // Same two-step fade as the check mark, on the x-mark.
                    ObjectAnimator animFadeOutXmark = ObjectAnimator.ofFloat(xMark, "alpha", 0.4f, 0f);
                    animFadeOutXmark.setDuration(animDuration);

                    ObjectAnimator animFadeInXmark = ObjectAnimator.ofFloat(xMark, "alpha", 0f, 0.4f);
                    animFadeInXmark.setDuration(animDuration);

                    xMark.setVisibility(View.VISIBLE);
                    animFadeInXmark.start();
                    animFadeOutXmark.setStartDelay(animDuration);

                    animFadeOutXmark.start();
                    setIsAnimatingTemp();
                }
                // Counted per clip; nextAudio logs the total against the clip's audio id and
                // resets it.
                playerStats.incrementMistakesInSequence();
            }

            // The whole sequence is now guessed correctly.
            if (isLastGuess && correct && lastSequenceItem) {
                // With the audio already stopped, the next clip follows after a one-second pause;
                // while it still plays, onPlaybackComplete later finds inLevelIndex equal to the
                // size and calls onSequenceComplete.
                if (!mediaPlayer.isPlaying()) {
                    // Short pause before moving on to the next sequence
                    new Handler().postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            onSequenceComplete();
                        }
                    }, 1000);
                }
                else {
                    audioComplete = true;
                }

                animateLargeCheckMark();
            }
        }
    };

    /**
     * Readies the guess state for a new clip: the position goes back to 0 and the guesses row is
     * given a new empty list.
     */
    private void resetValues() {
        Log.d("NEW", "resetValues()");
        audioComplete = false;
        inLevelIndex = 0;
        for (int i = 0; i < guessedSequence.size(); i++) {
            guessedSequence.remove(i);
        }
        guessedSequence = new ArrayList<Integer>();
        guessesAdapter.setData(guessedSequence);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_levelmode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();
        audioFileInfo = null;

        Bundle args = getArguments();
        // The arguments must hold an int "levelnum" and a String "packId"; a missing bundle or
        // level number throws here.
        levelnum = (int) args.get("levelnum");
        packId = (String) args.get("packId");

        levelnumber = (TextView) view.findViewById(R.id.level_number);
        modeTextview = (TextView) view.findViewById(R.id.mode);
        String str = String.format(getResources().getString(R.string.level_x), levelnum);
        levelnumber.setText(str);
        tuningButton = (ImageButton) view.findViewById(R.id.tuning_button);
        pianoButton = (ImageButton) view.findViewById(R.id.piano_button);
        playButton = (ImageButton) view.findViewById(R.id.play_button);
        checkMark = (ImageView) view.findViewById(R.id.checkmark);
        largeCheckMark = (ImageView) view.findViewById(R.id.large_checkmark);
        // Marks stay hidden until their first flash makes them visible.
        checkMark.setVisibility(View.INVISIBLE);
        largeCheckMark.setVisibility(View.INVISIBLE);
        xMark = (ImageView) view.findViewById(R.id.xmark);

        playButton.setOnClickListener(this);
        pianoButton.setOnClickListener(this);
        tuningButton.setOnClickListener(this);
        mediaPlayer = new MediaPlayer();

        prepareLevels();

        recyclerViewGuesses = (RecyclerView) view.findViewById(R.id.recycler_view_guesses);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        setupRecyclerViews();

        // Listeners are registered by event name on the shared tracker; onStop removes the
        // CHORD_CHANGE one and onDestroy the rest.
        EventTracker.getIntance().addEventListener(Event.CHORD_GUESS, onChordGuess);
        EventTracker.getIntance().addEventListener(Event.CHORD_CHANGE, onChordChange);
        EventTracker.getIntance().addEventListener(Event.GUESS_TAP, onGuessedButtonTapped);
        // Any "stopped" event restores the play icon.
        EventTracker.getIntance().addEventListener("stopped", new IEventHandler() {
            @Override
            public void callback(Event event) {
                playButton.setImageResource(R.mipmap.play_button);
            }
        });
        EventTracker.getIntance().addEventListener(Event.NAV_EVENT, onNavigationEvent);

        // A null context means the fragment is detached, so the access check below is skipped.
        if (context == null) {
            return;
        }

        int numLevelsCompleted = com.BrideLix.ChordProgPro.utils.MySettings.getNumberOfLevelsCompleted(getContext());
        int complOffset = 5;

        // Players with ads enabled, no network and a level above 15 are shown a blocking prompt.
        final boolean noInternetAndFreeVersion = !MyOnlineUtils.isNetworkAvailable() &&
                MySettings.isAdEnabled(getContext()) &&
                levelnum > 15;

        if (noInternetAndFreeVersion) {
            showInternetAccessRequiredForNonPayingUserScreen();
        }
        else if (MySettings.isAdEnabled(getContext()) && numLevelsCompleted %complOffset == 0) {
        }

    }


    /**
     * The callback always dispatches GO_BACK first; a true answer also asks for the remove-ads
     * purchase dialog.
     */
    private void showInternetAccessRequiredForNonPayingUserScreen() {
        PopupBinaryPrompt popupOnSelectedLevelPlayed = PopupBinaryPrompt.newInstance("Internet access",
                "To playing past level " + levelnum +" you have to be connected to the internet. " +
                        "\nI use ads to cover my development cost.\n\n" +
                        "If you want to continue playing offline you can buy " +
                        "the \"Remove ads\" item or connect to the internet",
                new IOnCallback<Boolean>() {
                    @Override
                    public void callback(Boolean obj) {
                        EventTracker.getIntance().dispatchEvent("GO_BACK", null);
                        if (obj) {
                            EventTracker.getIntance().dispatchEvent("SHOW_REMOVE_ADS_PURCHASE_DIALOG", null);
                        }
                        else {
                            EventTracker.getIntance().dispatchEvent("GO_BACK", null);
                        }
                    }
                });

        popupOnSelectedLevelPlayed.setButtonText("Purchase \"No ads\"", "Exit");
        popupOnSelectedLevelPlayed.show(getFragmentManager(), "popupNoAds");
    }

    /**
     * With the replay setting on, the sequence is played on the piano player and reset plus
     * nextAudio wait for its completion callback; otherwise they run at once.
     */
    private void onSequenceComplete() {
        Log.d("NEW", "onSequenceComplete()");
        if (MySettings.getBooleanSetting(MySettings.BooleanSetting.replaySimpleChordsInMainGame, getContext())) {
            chordSequencePlayer.setSequence(currentSequence);
            chordSequencePlayer.setOnPlaybackComplete(new IOnCallback<Boolean>() {
                @Override
                public void callback(Boolean obj) {
                    resetValues();
                    nextAudio();
                }
            });

            chordSequencePlayer.start();
        }
        else {
            resetValues();
            nextAudio();
        }
    }

    /**
     * Logs the finished clip's mistake count against its audio id before audioIndex changes, then
     * either ends the level at stopIndex or advances one clip, updates the mode text and starts
     * playback.
     */
    private void nextAudio() {
        Log.d("NEW", "nextAudio()");
        DbHelper.getInstance().getWritableDatabase();
        int numGuesses = playerStats.getMistakesInSequence();
        playerStats.resetMistakesInSequence();
        StatsLogHelper.logMistakesInAudioId(numGuesses, audioFileInfo.get(audioIndex).getAudioId());

        // With a level range of 8 to 11, finishing clip 11 ends the level; earlier clips advance
        // by one.
        if (audioIndex >= stopIndex) {
            onLevelComplete();
        }
        else {
            audioIndex++;

            setCurrentModeText();

            play();
        }

        // currentSequence and the piano player's sequence follow audioIndex; at level end the
        // index is unchanged, so both stay on the last clip.
        currentSequence = audioFileInfo.get(audioIndex).getDiatonicSequence();

        // Fallback for a missing piano player, built with a callback that does nothing.
        if (chordSequencePlayer == null) {
            chordSequencePlayer = new ChordSequencePlayer(getContext(), mediaPlayer,
                    audioFileInfo.get(audioIndex).getDiatonicSequence(),
                    mode,
                    new IOnCallback<Boolean>() {
                        @Override
                        public void callback(Boolean obj) {
                        }
                    });
        }

        chordSequencePlayer.setSequence(audioFileInfo.get(audioIndex).getDiatonicSequence());

    }
    /**
     * Stops the stats, shows the summary popup, logs a Firebase Analytics event carrying level,
     * pack and mode, and raises the completed-level count that onViewCreated reads.
     */
    private void onLevelComplete() {
        Log.d("NEW", "onLevelComplete()");
        playerStats.stop(true);

        PopupLevelComplete popupLevelComplete = PopupLevelComplete.newInstance(playerStats);
        popupLevelComplete.show(getFragmentManager(), "levelComplete");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        Bundle params = new Bundle();
        params.putString("LEVEL", levelnum + "");
        params.putString("PACK", packId);
        params.putString("mode", "levelmode");
        mFirebaseAnalytics.logEvent("GAME_PLAY_CHORDPROG", params);

        MySettings.incrementLevelsCompleted(getContext());
    }

    /**
     * Detaches the chord-change listener and halts the observer and piano player so nothing fires
     * at a view that is no longer shown.
     */
    @Override
    public void onStop() {
        Log.d("NEW", "onStop()");
        super.onStop();
        EventTracker.getIntance().removeEventListener(Event.CHORD_CHANGE);
        if (mediaObserver != null && mediaObserver.isRunning){
            mediaObserver.stop();
        }

        // prepareLevels always creates this player before the view is shown, so it is set here.
        chordSequencePlayer.stop();
        try {
            this.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }


    /**
     * Any mode string containing "minor", in any case, shows Minor; every other string shows
     * Major. The Scale.Mode field used by the adapters is taken once from the level's first clip.
     */
    private void setCurrentModeText() {
        String mode = audioFileInfo.get(audioIndex).getMode();
        mode = audioFileInfo.get(audioIndex).getMode();
        String modeText = mode.toLowerCase().contains("minor") ? "Minor" : "Major";
        modeTextview.setText(modeText);
    }


    /**
     * Same fade-in then delayed fade-out as the small marks, on the large mark, ending at alpha 0.
     */
    public void animateLargeCheckMark() {
        final float maxAlpha = 0.4f;
        largeCheckMark.setVisibility(View.VISIBLE);
        ObjectAnimator animFadeOutCheckmark = ObjectAnimator.ofFloat(largeCheckMark, "alpha", maxAlpha, 0f);
        animFadeOutCheckmark.setDuration(animDuration);

        ObjectAnimator animFadeInCheckmark = ObjectAnimator.ofFloat(largeCheckMark, "alpha", 0f, maxAlpha);
        animFadeInCheckmark.setDuration(animDuration);

        largeCheckMark.setVisibility(View.VISIBLE);
        animFadeInCheckmark.start();
        animFadeOutCheckmark.setStartDelay(animDuration);

        animFadeOutCheckmark.start();
        setIsAnimatingTemp();
    }


    /**
     * The flag is cleared by a Handler bound to the calling thread's looper; callers here run on
     * the UI thread.
     */
    public void setIsAnimatingTemp() {
        isAnimating = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isAnimating = false;
            }
        }, 800);
    }

    /**
     * Sorting makes the answer buttons appear in ascending order. Both rows size items to a fifth
     * of the screen width, for example 216 px on a 1080 px screen, matching the five grid columns.
     */
    private void setupRecyclerViews() {
        Collections.sort(diatonicFunctions);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        adapter = new DiatonicFunctionAdapter(getContext(), mode, false);

        adapter.setIsGuessesView(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        int width = MyUtils.getScreenWidth(getContext());
        int widthPrItem = width/5;

        // Grid buttons dispatch CHORD_GUESS, which onChordGuess handles.
        adapter.setValuesForGuessedAdapter(widthPrItem, Event.CHORD_GUESS);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.setData(diatonicFunctions);

        int guessAdaptereWidth = MyUtils.getScreenWidth(getContext()) /5;

        guessesAdapter = new DiatonicFunctionAdapter(getContext(), mode,  true);
        guessesAdapter.setIsGuessesView(true);
        // Taps on the guesses row dispatch GUESS_TAP, which onGuessedButtonTapped only logs.
        guessesAdapter.setValuesForGuessedAdapter(guessAdaptereWidth, Event.GUESS_TAP);
        // The adapter holds the same list as guessedSequence until resetValues swaps it for a new
        // one and passes that on.
        guessesAdapter.setData(guessedSequence);
        recyclerViewGuesses.setAdapter(guessesAdapter);

        LinearLayoutManager linearLayoutManagerGuesses = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewGuesses.setLayoutManager(linearLayoutManagerGuesses);
    }


    /**
     * Starts the level stats, loads the pack's clip list if needed, computes this level's clip
     * range, sets the mode from its first clip and builds the answer set.
     */
    private void prepareLevels() {
        playerStats.start(levelnum);
        playerStats.setPackId(packId);
        if (audioFileInfo == null) {
            audioFileInfo = InfoAudioFile.getAudioInfoFromPack(packId);
        }

        // With four clips per level, level 3 gives startindex 8, audioIndex 8 and stopIndex 11.
        startindex = (levelnum -1) * MySettings.AUDIOCLIPS_PR_LEVEL;
        audioIndex = startindex;
        stopIndex = audioIndex + MySettings.AUDIOCLIPS_PR_LEVEL -1;
        mode = InfoAudioFile.getModeFromString(audioFileInfo.get(audioIndex).getMode());
        setCurrentModeText();

        // Built before the first clip plays so the piano button can replay the first sequence.
        chordSequencePlayer = new ChordSequencePlayer(getContext(), mediaPlayer,
                                          audioFileInfo.get(audioIndex).getDiatonicSequence(),
                                          mode,
                                          new IOnCallback<Boolean>() {
                @Override
                public void callback(Boolean obj) {
                    Log.d("NEW", "chordSequencePlayer.callback()");
                }
            });

            // Collect the distinct diatonic functions used in this level's clips
            for (int i = startindex; i <= stopIndex; i++) {
            int functionValue;

            String chordSub;
            // Clips with a diatonic sequence add its functions directly; the others convert each
            // chord string with Chords.getDiatonicInteger using Scale.Mode.minor and "a".
            if (audioFileInfo.get(i).getDiatonicSequence().size() > 0) {
                for (int n = 0; audioFileInfo.get(i).getDiatonicSequence() != null && n < audioFileInfo.get(i).getDiatonicSequence().size(); n++) {
                    functionValue = audioFileInfo.get(i).getDiatonicSequence().get(n);
                    if (!diatonicFunctions.contains(functionValue)) {
                        diatonicFunctions.add(functionValue);
                    }
                }
            }
            else {
                for (int n = 0; audioFileInfo.get(i).getChordStringSequence() != null && n < audioFileInfo.get(i).getChordStringSequence().size(); n++) {
                    chordSub = audioFileInfo.get(i).getChordStringSequence().get(n);

                    functionValue = Chords.getDiatonicInteger(Scale.Mode.minor, "a", chordSub);

                    if (!diatonicFunctions.contains(functionValue)) {
                        diatonicFunctions.add(functionValue);
                    }

                }
            }

        }
        int numFunctions = audioFileInfo.size();
        // When the only functions found are 1 and 5, function 4 is added, and with 1 and 4 alone,
        // 5 is added, so the grid offers at least three choices; for example {1, 5} becomes {1, 5,
        // 4}, sorted later to 1, 4, 5.
        if (diatonicFunctions.contains(1) && diatonicFunctions.contains(5)) {
            if (diatonicFunctions.size() <= 2)
            diatonicFunctions.add(4);
        }
        else if (diatonicFunctions.contains(1) && diatonicFunctions.contains(4)) {
            if (diatonicFunctions.size() <= 2)
            diatonicFunctions.add(5);
        }
        // Guessing starts on the level's first clip.
        currentSequence = audioFileInfo.get(audioIndex).getDiatonicSequence();
    }

    /**
     * Removes the remaining listeners by name and releases every player; the tonic player is also
     * nulled because onClick creates it lazily.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventTracker.getIntance().removeEventListener(Event.CHORD_GUESS);
        EventTracker.getIntance().removeEventListener(Event.GUESS_TAP);
        EventTracker.getIntance().removeEventListener("stopped");
        EventTracker.getIntance().removeEventListener(Event.NAV_EVENT);
        if (chordSequencePlayer != null) {
            chordSequencePlayer.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (tonicPlayer != null) {
            tonicPlayer.release();
            tonicPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Swaps the icon to pause and stops any clip already playing before resetting the player for
     * the clip at audioIndex.
     */
    public void play() {
        Log.d("NEW", "playing()");
        playButton.setImageResource(R.mipmap.pause);

        if (!mediaPlayer.isPlaying() || mediaPlayer == null) {

        }
        else {
            stop();
        }
        try {

            mediaPlayer.reset();

            // Source choice: URL when there is no local file and streaming is allowed, otherwise
            // the local file; with neither, the player is warned when offline or asked about
            // downloading, and play returns.
            if (audioFileInfo.get(audioIndex).getLocalFilename() == null && isStreamingAllowed) {
                mediaPlayer.setDataSource(audioFileInfo.get(audioIndex).getUrl());
            } else if (audioFileInfo.get(audioIndex).getLocalFilename() != null) {
                mediaPlayer.setDataSource(getContext(), Uri.parse(audioFileInfo.get(audioIndex).getLocalFilename()));
            } else {
                if (!AudioDownloadManangerService.isDownloading) {

                    if (!MyOnlineUtils.isNetworkAvailable()) {
                        MainActivity.noWifiWarning(getContext(), getFragmentManager(), true);
                        return;
                    }

                        PopupBinaryPrompt popupSettings = PopupBinaryPrompt.newInstance("Download audio?",
                                "You are currently streaming audio. Streaming can be slow and laggy. Do you want to download audio in the background?",
                                new IOnCallback<Boolean>() {
                                    @Override
                                    public void callback(Boolean obj) {
                                        // Both answers allow streaming and call play again, which
                                        // then takes the URL branch; a yes also starts a
                                        // background download of the whole pack.
                                        if (obj) {
                                            // DOWNLOAD IN BACKGROUND AND STREAM
                                            Toast.makeText(getContext(), "Download in background", Toast.LENGTH_SHORT).show();
                                            isStreamingAllowed = true;
                                            isDownloadingInBackground = true;
                                            MyAsyncDownloadHandler asyncDownloadHandler = null;

                                            asyncDownloadHandler = new MyAsyncDownloadHandler((AppCompatActivity) getActivity());
                                            asyncDownloadHandler.prepare(packId, null);
                                            asyncDownloadHandler.execute();
                                            play();
                                        } else {
                                            // STREAM ONLY
                                            isStreamingAllowed = true;
                                            play();

                                    }
                                    }
                                });

                        popupSettings.setButtonText("Download while i playing", "Keep streaming");
                        popupSettings.show(getFragmentManager(), "popupBinaryPrompt");
                        return;


                }
                else {
                    // A download is already running, so the clip streams meanwhile from its URL.
                    isStreamingAllowed = true;
                    mediaPlayer.setDataSource(audioFileInfo.get(audioIndex).getUrl());
                }
            }

            try {
                // Preparing blocks until the source is ready; a new observer is then given the
                // clip's time markers and onPlaybackComplete and run on its own thread. An
                // IllegalStateException skips creating the observer.
                mediaPlayer.prepare();
                mediaObserver = null;
                mediaObserver = new MediaObserver(
                        mediaPlayer,
                        audioFileInfo.get(audioIndex).getTimeMarkers(), null, onPlaybackComplete);

                threadMediaObserver = new Thread(mediaObserver);
                threadMediaObserver.start();

            } catch (IllegalStateException e) {

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Interrupts and stops the observer so no late callbacks arrive, resets the player to idle so
     * play must set a new source, and restores the play icon.
     */
    private void stop() {
        Log.d("NEW", "stopped()");
        if (threadMediaObserver != null) {
            threadMediaObserver.interrupt();
            threadMediaObserver = null;
        }

        if (mediaObserver != null) {
            mediaObserver.stop();
        }
        mediaPlayer.reset();
        playButton.setImageResource(R.mipmap.play_button);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_button :
                // The play button toggles between stopping the current clip and playing it from
                // the start.
                if (mediaPlayer.isPlaying() && mediaPlayer != null) {
                    stop();
                } else {
                    play();
                }
                break;
            case R.id.piano_button:
                // Replays the current clip's sequence on the piano player; its completion goes to
                // onPlaybackComplete, so finishing a replay after all chords are guessed also
                // moves on.
                chordSequencePlayer.setSequence( audioFileInfo.get(audioIndex).getDiatonicSequence());
                chordSequencePlayer.start();
                chordSequencePlayer.setOnPlaybackComplete(onPlaybackComplete);

                break;
            case R.id.tuning_button:
                Log.d("Debug", "tuning levelMode clicked");
                // The tonic player is created from the raw resource on first tap and reused after
                // that.
                if (tonicPlayer == null) {
                    tonicPlayer = MediaPlayer.create(getContext(), R.raw.major_1_c);
                }

                tonicPlayer.start();

                break;
        }
    }
}
