/*
 * Robolectric tests of the custom next-chord games: the list on the main screen, the create
 * screen, the play screen and CustomChordGameData storage. Screens are reached either through
 * WhatsTheNextChordTest.openModeChooser or by starting them directly. State is read through fields
 * visible to this package, such as chordSelectionController, selectedChords and currentChordIndex.
 * DbCustomGames and DbStats each keep a static instance, which forgetDatabases clears by
 * reflection after every test so the next test's new application gets fresh databases. dialogView
 * finds dialogs by their fragment tag.
 */
package com.BrideLix.ChordProgPro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.CustomChordGameData;
import com.BrideLix.ChordProgPro.DbCustomGames;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.audio.MySingleClipAudioPlayer;
import com.BrideLix.ChordProgPro.customViews.ChordButton;
import com.BrideLix.ChordProgPro.data.LevelPlayedStats;
import com.BrideLix.ChordProgPro.datahandling.DbStats;
import com.BrideLix.ChordProgPro.fragment.WhatsTheNextChordTest;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.ChordMatcher;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.landabex.dacapo.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** The custom what's-the-next-chord games: list, create, play, storage. */
@RunWith(RobolectricTestRunner.class)
public class CustomWhatsTheNextChordTest {
    /**
     * The application context is used for settings and for building intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppDriver.describeMedia();
    }

    /**
     * Each call takes the next started intent off the shadow application's queue, so a second call
     * does not see the same start again; it gives null when nothing was started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * On the mode chooser, makeYourOwn opens the custom list; idling lets that change commit
     * before the list is read.
     */
    private static MainActivity openCustomList() {
        MainActivity main = WhatsTheNextChordTest.openModeChooser();
        main.findViewById(R.id.makeYourOwn).performClick();
        AppDriver.idle();
        return main;
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out. An exact 720 by
     * 1280 pixel pass makes the rows exist for getChildAt.
     */
    private static RecyclerView laidOutList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static View dialogView(AppCompatActivity activity, String tag) {
        DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the assertion message, so a missing dialog is named in the failure.
        assertNotNull(tag, popup);
        return popup.getView();
    }

    @After
    public void forgetDatabases() throws Exception {
        // The helpers are app-wide singletons; each test has a new app.
        for (Class<?> helper : new Class<?>[]{DbCustomGames.class, DbStats.class}) {
            // Setting the private static instance field to null by reflection makes getInstance
            // build a new helper for the next application.
            Field instance = helper.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void listShowsTheDefaultGamesPlaysDeletesAndCreates() {
        MainActivity main = openCustomList();
        RecyclerView list = laidOutList(main);
        // A fresh install creates three default games, and none has been played yet.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Easy Root Only", ((TextView) list.getChildAt(0).findViewById(R.id.customNameTextView)).getText().toString());
        assertEquals("Played count: 0", ((TextView) list.getChildAt(0).findViewById(R.id.playCount)).getText().toString());

        // The third row is "Advanced (w/life)". Its click starts the play screen with the game's
        // id extra, where -1 is only the fallback for a missing extra.
        list.getChildAt(2).performClick();
        Intent play = nextStarted();
        assertEquals(PlayCustomWhatsTheNextChordGame.class.getName(), play.getComponent().getClassName());
        assertEquals("Advanced (w/life)", CustomChordGameData.getCustomChordGameDataById(play.getLongExtra("id", -1)).getCustomName());

        // A long click opens the delete popup, and submitting it removes the game from both the
        // adapter and storage, going from 3 to 2.
        list.getChildAt(2).performLongClick();
        AppDriver.idle();
        dialogView(main, "deletePopup").findViewById(R.id.button_submit).performClick();
        AppDriver.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, CustomChordGameData.getListOfCustomChordGames().size());

        // When games exist, makeYourOwn on the list starts the create screen.
        main.findViewById(R.id.makeYourOwn).performClick();
        assertEquals(CustomCreateWhatsTheNextChordGame.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anEmptyListOpensTheCreateScreenAndMakeYourOwnStillWorks() {
        // Marking the default games as already set up keeps them from being created. The list is
        // therefore empty, and opening it starts the create screen by itself.
        MySettings.setIsSetupSetting(MySettings.IsSetup.DEFAULT_CUSTOMGAMES, true, app);
        MainActivity main = openCustomList();
        assertEquals(CustomCreateWhatsTheNextChordGame.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.makeYourOwn).performClick();
        assertEquals(CustomCreateWhatsTheNextChordGame.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void createRefusesFewChordsAndAnEmptyNameThenSavesAndPlays() {
        CustomCreateWhatsTheNextChordGame create = AppDriver.start(CustomCreateWhatsTheNextChordGame.class,
                new Intent(app, CustomCreateWhatsTheNextChordGame.class));
        // Starting with no chords chosen shows the three-chord popup, which is dismissed here.
        create.findViewById(R.id.startGame).performClick();
        AppDriver.idle();
        dialogView(create, "PopupShow3Chords").findViewById(R.id.button_submit).performClick();

        // Buttons 0, 2 and 10 are c, dm and g, as the saved game shows below.
        for (int i : new int[]{0, 2, 10}) create.chordSelectionController.getButtonAtIndex(i).performClick();
        create.findViewById(R.id.startGame).performClick();
        // With enough chords, an empty name is the next refusal, and nothing is saved.
        assertEquals("Please provide a custom name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CustomChordGameData.getListOfCustomChordGames().size());

        ((EditText) create.findViewById(R.id.customName)).setText("Pop");
        // Turning the lives switch on gives the saved game 3 lives.
        create.findViewById(R.id.switchHasLifes).performClick();
        create.findViewById(R.id.startGame).performClick();
        CustomChordGameData saved = CustomChordGameData.getListOfCustomChordGames().get(0);
        assertEquals("Pop", saved.getCustomName());
        assertEquals(Arrays.asList("c", "dm", "g"), chordNames(saved));
        assertEquals(3, saved.getLifeCount());
        Intent play = nextStarted();
        assertEquals(PlayCustomWhatsTheNextChordGame.class.getName(), play.getComponent().getClassName());
        assertEquals(saved.getId(), play.getLongExtra("id", -1));
        // Saving starts play for the new id and finishes the create screen.
        assertTrue(create.isFinishing());
    }

    @Test
    public void secondaryDominantBringsItsResolutionAndNotationKeepsTheSelection() throws Exception {
        CustomCreateWhatsTheNextChordGame create = AppDriver.start(CustomCreateWhatsTheNextChordGame.class,
                new Intent(app, CustomCreateWhatsTheNextChordGame.class));
        // Choosing the chord at index 4 also selects index 5, its resolution.
        create.chordSelectionController.getButtonAtIndex(4).performClick();
        AppDriver.idle();
        assertEquals(Arrays.asList(4, 5), create.selectedChords);

        // Switching to roman numerals rebuilds the labels, but both chosen buttons keep the green
        // circle.
        create.findViewById(R.id.isRomanNumeral).performClick();
        AppDriver.idle();
        // circleColor is private, so it is read by reflection; it holds a color resource id.
        Field color = ChordButton.class.getDeclaredField("circleColor");
        color.setAccessible(true);
        assertEquals(R.color.lightGreen, color.getInt(create.chordSelectionController.getButtonAtIndex(4)));
        assertEquals(R.color.lightGreen, color.getInt(create.chordSelectionController.getButtonAtIndex(5)));

        // Deselecting index 5 also clears index 4, leaving nothing chosen.
        create.chordSelectionController.getButtonAtIndex(5).performClick();
        assertTrue(create.selectedChords.isEmpty());
        // selectAll toggles: the first click chooses all 16 buttons and the second clears them.
        create.findViewById(R.id.selectAll).performClick();
        assertEquals(16, create.selectedChords.size());
        create.findViewById(R.id.selectAll).performClick();
        assertTrue(create.selectedChords.isEmpty());
    }

    @Test
    public void playJudgesGuessesTakesLivesAndAppliesSettings() {
        // createDefaultCustomGames adds the three defaults, and index 2 is the advanced game with
        // lives.
        CustomCreateWhatsTheNextChordGame.createDefaultCustomGames(app);
        CustomChordGameData advanced = CustomChordGameData.getListOfCustomChordGames().get(2);
        Intent intent = new Intent(app, PlayCustomWhatsTheNextChordGame.class).putExtra("id", advanced.getId());
        ActivityController<PlayCustomWhatsTheNextChordGame> controller =
                Robolectric.buildActivity(PlayCustomWhatsTheNextChordGame.class, intent).setup();
        PlayCustomWhatsTheNextChordGame play = controller.get();
        // Half a second of idling lets the audio player finish setting up before its state is
        // checked.
        AppDriver.idleFor(500);
        assertEquals(MySingleClipAudioPlayer.PlayerState.READY_TO_PLAY, play.currentPlayer.getPlayerSetupState());
        assertEquals("Context: c major", ((TextView) play.findViewById(R.id.chord_context)).getText().toString());

        // The tonic is started, the screen goes through home and back, and a second tap must play
        // it again.
        play.findViewById(R.id.tonicButton).performClick();
        // Home while the tonic sounds, and back: the tonic plays again.
        controller.pause().stop().restart().start().resume();
        play.findViewById(R.id.tonicButton).performClick();
        assertTrue(play.tonicPlayer.isPlaying());

        // Tapping the button that matches the current chord counts as one correct guess.
        buttonFor(play, current(play)).performClick();
        assertEquals("1", ((TextView) play.findViewById(R.id.correct)).getText().toString());

        play.findViewById(R.id.settingsButton).performClick();
        AppDriver.idle();
        View settings = dialogView(play, "popupSettingsCustomWtcGame");
        // The switch in the second settings row turns off the context line, which is then empty.
        settings.findViewById(R.id.layout2).findViewById(R.id.my_switch).performClick();
        settings.findViewById(R.id.button_submit).performClick();
        AppDriver.idle();
        assertEquals("", ((TextView) play.findViewById(R.id.chord_context)).getText().toString());

        // Each wrong guess picks g, or c when g is current, so it never matches. It raises the
        // wrong count by one and removes a heart, from 3 down to 0.
        for (int wrong = 1; wrong <= 3; wrong++) {
            String current = current(play).getChordString();
            buttonFor(play, new Chord(current.equals("c") ? "g" : "c", Scale.Mode.major, "c")).performClick();
            assertEquals("" + wrong, ((TextView) play.findViewById(R.id.inCorrect)).getText().toString());
            assertEquals(3 - wrong, ((ViewGroup) play.findViewById(R.id.hearts_layout)).getChildCount());
        }
        // After the third heart is lost the level ends. The game is counted as played once, with 1
        // right of 4 guesses = 25% accuracy.
        AppDriver.idle();
        assertNotNull(play.getSupportFragmentManager().findFragmentByTag("popupLevelEnded"));
        assertEquals(1, advanced.getPlayedNumberOfTimes());
        assertEquals(25f, advanced.getAccuracy(), 0f);

        // Recreated with the settings open, as on rotation, the dialog closes.
        play.findViewById(R.id.settingsButton).performClick();
        AppDriver.idle();
        play = controller.recreate().get();
        AppDriver.idle();
        assertNull(play.getSupportFragmentManager().findFragmentByTag("popupSettingsCustomWtcGame"));
    }

    @Test
    public void storageKeepsChordOrderSkipsRepeatsReadsStatsAndDeletesWithChords() {
        CustomChordGameData game = CustomChordGameData.newCustomGame("Mine",
                new ArrayList<>(Arrays.asList("Am", "F", "C", "G", "C")), "minor", "a", 0, true, false);
        CustomChordGameData loaded = CustomChordGameData.getCustomChordGameDataById(game.getId());
        // Names are stored in lowercase, order is kept, and the final repeated C is dropped.
        assertEquals(Arrays.asList("am", "f", "c", "g"), chordNames(loaded));
        assertEquals("Mine", loaded.getCustomName());
        assertEquals(Scale.Mode.minor, loaded.getMode());
        assertTrue(loaded.getIsRootPositionOnly() && !loaded.getIsRomanNumeralNotation());
        // In A minor, am, f, c and g read as i, VI, III and VII.
        assertEquals("i, VI, III, VII", loaded.getListOfRomanNumeralStrings());
        // Inversions are written with figures: G7 over F is V2 and C over E is I6.
        assertEquals("I, V2, I6", CustomChordGameData.newCustomGame("Bass",
                new ArrayList<>(Arrays.asList("C", "G7/F", "C/E")), "major", "c", 0, true, false).getListOfRomanNumeralStrings());
        CustomChordGameData repeatInside = CustomChordGameData.newCustomGame("Back",
                new ArrayList<>(Arrays.asList("C", "G", "C", "F")), "major", "c", 0, true, false);
        // A repeat in the middle is dropped too, so C G C F gives c, g, f; repeats are skipped
        // anywhere, not only next to each other.
        assertEquals(Arrays.asList("c", "g", "f"), chordNames(CustomChordGameData.getCustomChordGameDataById(repeatInside.getId())));

        LevelPlayedStats stats = new LevelPlayedStats();
        // Stats are linked to the game by the "CustomWhatsTheNextChordGame_" prefix plus its id.
        // Three of four right gives 75%.
        stats.start(1, "CustomWhatsTheNextChordGame_" + game.getId());
        for (boolean right : new boolean[]{true, true, true, false}) stats.incrementGuesses(right);
        stats.stop(true);
        // The object was loaded before the stats existed, yet it shows them, so played count and
        // accuracy are read when asked for.
        assertEquals(1, loaded.getPlayedNumberOfTimes());
        assertEquals(75f, loaded.getAccuracy(), 0f);

        // Deleting a game also removes its rows in chords_wtc_game.
        CustomChordGameData.delete(game.getId());
        assertNull(CustomChordGameData.getCustomChordGameDataById(game.getId()));
        assertEquals(0, DatabaseUtils.queryNumEntries(DbCustomGames.getInstance().getReadableDatabase(),
                "chords_wtc_game", "id = ?", new String[]{"" + game.getId()}));
    }

    private static ArrayList<String> chordNames(CustomChordGameData game) {
        ArrayList<String> names = new ArrayList<>();
        for (Chord chord : game.getListOfChords()) names.add(chord.getChordString());
        return names;
    }

    private static Chord current(PlayCustomWhatsTheNextChordGame play) {
        return play.gameData.getListOfChords().get(play.currentChordIndex);
    }

    /**
     * The first button whose chord matches is used; get(0) throws if no button matches.
     */
    private static ChordButton buttonFor(PlayCustomWhatsTheNextChordGame play, Chord chord) {
        int index = play.chordSelectionController.getIndexesOfChords(new ChordMatcher(chord)).get(0);
        return play.chordSelectionController.getButtonAtIndex(index);
    }
}
