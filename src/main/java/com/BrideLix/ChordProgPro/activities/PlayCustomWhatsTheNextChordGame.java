/*
 * Runs one session of a user-built ear-training game: it plays a chord from a custom chord set,
 * and the player picks that chord from a row of chord buttons. onCreate loads the game data named
 * by the "id" extra, builds the tonic player, starts the stats, sets up lives and the chord row,
 * then plays the first chord. Each pick goes through onChordSelected, which scores it against
 * currentChordIndex. On a hit it chooses the next index and calls playCurrentChord, which builds a
 * new currentPlayer from an asset name. The game-over, back and settings actions open popups that
 * restart the game, finish it or rebuild the chord row from the shared gameData.
 */
package com.BrideLix.ChordProgPro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.ChordSelectionHorizontalController;
import com.BrideLix.ChordProgPro.CustomChordGameData;
import com.BrideLix.ChordProgPro.GlobalOfferTrackingForSession;
import com.BrideLix.ChordProgPro.OnChordSelected;
import com.BrideLix.ChordProgPro.OnGameOver;
import com.BrideLix.ChordProgPro.OnLevelStarted;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.ViewModules.LifesControllerCustomWhatsTheNextChordGame;
import com.BrideLix.ChordProgPro.audio.MySingleClipAudioPlayer;
import com.BrideLix.ChordProgPro.data.LevelPlayedStats;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.BrideLix.ChordProgPro.fragment.PopupChordTypeLevelEnded;
import com.BrideLix.ChordProgPro.fragment.PopupWTCCustomSettings;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.ChordMatcher;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayCustomWhatsTheNextChordGame extends AppCompatActivity implements OnGameOver, OnLevelStarted, View.OnClickListener {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Becomes the stats key once onCreate appends the game id, e.g. id 7 gives
     * "CustomWhatsTheNextChordGame_7".
     */
    private String GAME_ID = "CustomWhatsTheNextChordGame";
    CustomChordGameData gameData;
    LinearLayout chordLayoutLinearLayout;
    ChordSelectionHorizontalController chordSelectionController;
    /**
     * Take number of the last non-root-position clip; playCurrentChord draws until it gets a
     * different one, so one take is not played twice in a row.
     */
    private int currentVersion = 0;
    /**
     * Index into gameData.getListOfChords() of the chord being asked; it starts at 0, so the first
     * chord of the list is the first question.
     */
    int currentChordIndex = 0;
    MySingleClipAudioPlayer tonicPlayer;
    /**
     * Player for the asked chord; a new one is made on each playCurrentChord, and the tonic button
     * stops it before the tonic plays.
     */
    MySingleClipAudioPlayer currentPlayer;

    ImageButton tonicButton;
    ImageButton playChordButton;
    ImageButton backButton;
    ImageButton settingsButton;
    private TextView correctTextView;
    private TextView incorrextTextView;


    LevelPlayedStats stats = new LevelPlayedStats();
    HashMap<Chord, MySingleClipAudioPlayer> playerForChord = new HashMap<>();

    private String tonic;
    private Scale.Mode mode;

    LifesControllerCustomWhatsTheNextChordGame lifesController;
    Intent intent;


    /**
     * Handles a chord-button pick. A correct pick that is a secondary dominant moves on to the
     * chord it resolves to. Any other correct pick jumps to a random different index: with four
     * chords and index 2, it redraws until it gets 0, 1 or 3. A wrong pick only marks its button
     * red, updates the mistake count and takes a life when lives are on.
     */
    OnChordSelected onChordSelected = new OnChordSelected() {
        @Override
        public void selected(Chord chord) {
            boolean correct = chord.equals(getCurrentChord());
            stats.incrementGuesses(correct);
            // Position of the first button in the row whose chord matches the pick; the coloring
            // below uses it.
            int index = chordSelectionController.getIndexesOfChords(new ChordMatcher(chord)).get(0);
            if (correct) {
                if (isSecondary(chord)) {
                    currentChordIndex = getChordIndexForForSecondaryDominant(chord);
                } else {
                    int newNumber = currentChordIndex;
                    while (newNumber == currentChordIndex) {
                        newNumber = MyUtils.getRandomNumber(0, gameData.getListOfChords().size() - 1);
                    }
                    currentChordIndex = newNumber;
                }
                // The next chord plays first, then every highlight, including earlier red marks,
                // is cleared, so only the correct pick stays green.
                playCurrentChord();
                chordSelectionController.removeHighlight();
                chordSelectionController.getButtonAtIndex(index).colorCircle(R.color.lightGreen);
                correctTextView.setText(stats.getCorrectAnswerCount() + "");
            } else {
                // indicate chord choice
                chordSelectionController.getButtonAtIndex(index).colorCircle(R.color.washedOutRed);
                incorrextTextView.setText(stats.getMistakesCount() + "");
                // lifesController is null when the game has no lives, so mistakes then cost
                // nothing.
                if (lifesController != null) lifesController.removeLife();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_custom_whats_the_next_chord_game);
        intent = getIntent();

        tonicButton = (ImageButton) findViewById(R.id.tonicButton);
        playChordButton = (ImageButton) findViewById(R.id.replayChordButton);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        settingsButton = (ImageButton) findViewById(R.id.settingsButton);
        backButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        chordLayoutLinearLayout = (LinearLayout) findViewById(R.id.chordsLayoutParent);
        correctTextView = (TextView) findViewById(R.id.correct);
        incorrextTextView = (TextView) findViewById(R.id.inCorrect);
        tonicButton.setOnClickListener(this);
        playChordButton.setOnClickListener(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());

        // The launching intent must carry the game's "id" extra; when no game data comes back for
        // it, the activity closes before any player or view is set up.
        long id = getIntent().getExtras().getLong("id");
        gameData = CustomChordGameData.getCustomChordGameDataById(id);

        if (gameData == null) {
            finish();
            return;
        }

        GAME_ID = GAME_ID + "_" + (int) gameData.getId();

        tonicPlayer = setupTonicPlayer(gameData.getTonic());
        stats.start(1, GAME_ID);

        setUpLifes(gameData.getLifeCount());
        setupChordSelectionView();

        // Plays the chord at index 0 as the first question.
        onLevelStarted();
        GlobalOfferTrackingForSession.incrementLevelStartedCount();
        GlobalOfferTrackingForSession.showSpecialOfferIfConditionsAreMet(getApplicationContext());
    }


    private void setupChordSelectionView() {
        // Posted so the controller is built later on the UI thread. Any existing row is cleared
        // first, which lets openSettings call this again after a notation change.
        chordLayoutLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                if (chordSelectionController != null) {
                    chordSelectionController.removeAllViewsFromHolder();
                }

                ArrayList<Chord> chords = gameData.getListOfChords();

                // Only roman numeral notation checks the list for secondary dominants before the
                // buttons are built.
                if (gameData.getIsRomanNumeralNotation())
                    Chord.checkAndSetSecondaryDominantsInSequence(chords);
                chordSelectionController = new ChordSelectionHorizontalController(chordLayoutLinearLayout, getApplicationContext(), chords);
                chordSelectionController.setChordMode(gameData.getIsRomanNumeralNotation() ? Chord.ChordMode.romanNumerals : Chord.ChordMode.absolute);
                chordSelectionController.setOnChordSelected(onChordSelected);
                chordSelectionController.setParamsToWrapContent(true);
            }
        });
        TextView contextTextView = (TextView) findViewById(R.id.chord_context);
        // In roman numeral mode the key (tonic plus mode) is shown, since numerals are read
        // against a key; in absolute mode the label is empty.
        contextTextView.setText(gameData.getIsRomanNumeralNotation() ? "Context: " + gameData.getTonic() + " " + gameData.getMode().toString() : "");
    }

    @Override
    public void onBackPressed() {
        // Back goes through the confirm prompt instead of closing right away.
        promptEngGame();
    }

    @Override
    public void onGameOver() {
        // Stats are stopped before the popup is given them.
        stats.stop(true);
        PopupChordTypeLevelEnded popup = PopupChordTypeLevelEnded.newInstance();
        popup.setButtonText("Replay", "Exit");
        popup.setLevelPlayedStats(stats, mFirebaseAnalytics);
        popup.setText("Ouuuuch you run out of lifes");
        popup.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay finishes this instance and relaunches it with the original intent, so the
                // same game id loads with fresh stats, lives and index.
                PlayCustomWhatsTheNextChordGame.this.finish();
                startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayCustomWhatsTheNextChordGame.this.finish();
            }
        });
        popup.show(getSupportFragmentManager(), "popupLevelEnded");
    }

    @Override
    public void onLevelStarted() {
        playCurrentChord();
    }


    /**
     * Maps a secondary dominant to the chord it resolves to. It finds the pick in majorChordList
     * at one of the secondary-dominant indexes, takes the entry right after it (index + 1), and
     * looks for that entry in this game's chords. It returns that chord's position, or 0 when
     * there is no match or the target is not in the game, so play then goes back to the first
     * chord.
     */
    private int getChordIndexForForSecondaryDominant(Chord chord) {
        String chordStr = chord.getChordString().toLowerCase();
        for (int i = 0; i < CustomCreateWhatsTheNextChordGame.majorChordsSecondaryDominantsIndexes.length; i++) {
            int index = CustomCreateWhatsTheNextChordGame.majorChordsSecondaryDominantsIndexes[i];

            String mayBeSecondDominantString = CustomCreateWhatsTheNextChordGame.majorChordList[index].toLowerCase();
            if (mayBeSecondDominantString.equals(chordStr)) {
                String toReturn = CustomCreateWhatsTheNextChordGame.majorChordList[index + 1].toLowerCase();
                ArrayList<Chord> chords = gameData.getListOfChords();
                for (Chord c : chords) {
                    if (c.getChordString().toLowerCase().equals(toReturn)) {
                        return gameData.getListOfChords().indexOf(c);
                    }
                }
            }

        }
        return 0;
    }

    /**
     * Same case-insensitive string match as getChordIndexForForSecondaryDominant, without looking
     * up the target chord.
     */
    private boolean isSecondary(Chord chord) {
        String chordStr = chord.getChordString().toLowerCase();
        for (int i = 0; i < CustomCreateWhatsTheNextChordGame.majorChordsSecondaryDominantsIndexes.length; i++) {
            int index = CustomCreateWhatsTheNextChordGame.majorChordsSecondaryDominantsIndexes[i];

            String mayBeSecondDominantString = CustomCreateWhatsTheNextChordGame.majorChordList[index].toLowerCase();
            if (mayBeSecondDominantString.equals(chordStr)) {
                return true;
            }

        }
        return false;
    }



    private Chord getCurrentChord() {

        return gameData.getListOfChords().get(currentChordIndex);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tonicButton:
                // Both clips are stopped first, so the tonic never sounds over a chord or over a
                // tonic still playing.
                if (currentPlayer.isPlaying())
                    currentPlayer.stop();
                if (tonicPlayer.isPlaying())
                    tonicPlayer.stop();
                playTonic();
                break;
            case R.id.replayChordButton:
                // The tonic is cut so the replayed chord is heard alone.
                if (tonicPlayer.isPlaying())
                    tonicPlayer.stop();
                playCurrentChord();
                break;
            case R.id.backBtn:
                onBackPressed();
                break;

            case R.id.settingsButton:
                openSettings();
                break;

        }

    }

    private void openSettings() {
        PopupWTCCustomSettings popup = PopupWTCCustomSettings.newInstance(gameData, new IOnCallback<CustomChordGameData>() {
            @Override
            public void callback(CustomChordGameData data) {
                // Compared before gameData is replaced, since only a notation change rebuilds the
                // chord row; other settings are read from gameData when the next chord plays.
                boolean notationChanged = gameData.getIsRomanNumeralNotation() != data.getIsRomanNumeralNotation();

                gameData = data;

                if (notationChanged) {
                    // setup the chord selection
                    setupChordSelectionView();
                }
            }
        });
        popup.setCancelable(true);
        popup.show(getSupportFragmentManager(), "popupSettingsCustomWtcGame");
    }


    private void promptEngGame() {
        PopupBinaryPrompt popupBinaryPrompt = PopupBinaryPrompt.newInstance("End game",
                "Do you want to exit this session",
                new IOnCallback<Boolean>() {
                    @Override
                    public void callback(Boolean toComply) {
                        if (toComply) {
                            stats.stop(true);
                            // Calls the framework's back handling directly; calling this class's
                            // onBackPressed here would open the prompt again.
                            com.BrideLix.ChordProgPro.activities.PlayCustomWhatsTheNextChordGame.super.onBackPressed();
                        }
                    }
                });
        popupBinaryPrompt.setButtonText("Yes", "No");
        popupBinaryPrompt.show(getSupportFragmentManager(), "popupEndGame");
    }

    private void playTonic() {
        tonicPlayer.play();
    }

    private void playCurrentChord() {
        // The previous clip is stopped and released only while it is still playing.
        if (currentPlayer != null && currentPlayer.isPrepared() && currentPlayer.isPlaying()) {
            currentPlayer.stop();
            currentPlayer.release();
        }
        currentPlayer = null;
        Chord currentChord = gameData.getListOfChords().get(currentChordIndex);

        if (gameData.getIsRootPositionOnly()) {

            if (currentPlayer == null) {
                String path;
                String chordStr;
                // Asset names spell '#' as "sharp", e.g. "F#m" in root position loads "root -
                // Fsharpm.mp3".
                chordStr = currentChord.getChordString().replace("#", "sharp");
                path = "root - " + chordStr + ".mp3";

                currentPlayer = new MySingleClipAudioPlayer(getApplicationContext(), path, currentChordIndex);
            }
        } else {
            if (currentPlayer != null) {
                currentPlayer.release();
            }

            int ver = currentVersion;
            // Redraws until the take differs from the last one: if take 1 was last, a draw of 1 is
            // drawn again and a 0 or 2 is kept.
            while (ver == currentVersion) {
                currentVersion = MyUtils.getRandomNumber(0, 2);
            }

            String path;
            String chordStr;
            chordStr = currentChord.getChordString().replace("#", "sharp");
            // Non-root clips carry the take number, e.g. take 2 of "C" is "wtc - 002 - C.mp3".
            path = "wtc - " + "00" + currentVersion + " - " + chordStr + ".mp3";
            currentPlayer = new MySingleClipAudioPlayer(getApplicationContext(), path, currentChordIndex);
        }
        currentPlayer.play();

    }

    public MySingleClipAudioPlayer setupTonicPlayer(String tonic) {
        String tonicLowerCase = tonic.toLowerCase();
        // The tonic clip name is the lowercased tonic with "4" appended, e.g. "C" gives "c4.mp3".
        String nameMp3 = tonicLowerCase + "4" + ".mp3";
        return new MySingleClipAudioPlayer(getApplicationContext(), nameMp3, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null checks matter because onCreate can finish before the players exist.
        if (tonicPlayer != null && tonicPlayer.isPlaying()) {
            tonicPlayer.stop();
        }
        if (currentPlayer != null && currentPlayer.isPlaying()) {
            currentPlayer.stop();
            currentPlayer.release();
        }
        for (Map.Entry<Chord, MySingleClipAudioPlayer> entry : playerForChord.entrySet()) {
            entry.getValue().release();

        }
        playerForChord.clear();
    }


    public void setUpLifes(int lifeCount) {
        // A count of zero or below turns lives off.
        boolean lifeModeOn = lifeCount > 0;
        // setupLifesSettings
        if (lifeModeOn) {
            LinearLayout lifeLayout = (LinearLayout) findViewById(R.id.hearts_layout);

            lifesController = new LifesControllerCustomWhatsTheNextChordGame(lifeLayout, this, getApplicationContext());
        } else {
            LinearLayout lifeLayout = (LinearLayout) findViewById(R.id.hearts_layout);
            // Alpha 0 hides the hearts but keeps their space in the layout; lifesController stays
            // null.
            lifeLayout.setAlpha(0f);
        }

    }
}
