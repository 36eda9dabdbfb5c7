/*
 * Robolectric tests that open the developer and testing screens. The game-stats viewer is checked
 * against a row that a LevelPlayedStats drill run wrote. The chord button test screen is checked
 * to show one list as the other transposed by two. The remaining screens, and a download fragment
 * hosted in MainActivity, are only started and clicked, so the test fails only if something
 * throws. Views without ids are reached by a recursive search from the content root.
 */
package com.landabex.dacapo.testingActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.ChordButtonTestActivity;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.adapters.ChordButtonAdapter;
import com.BrideLix.ChordProgPro.fragment.TestDownloadFragment;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.landabex.dacapo.MainActivity;
import com.landabex.dacapo.data.LevelPlayedStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {
    @Before
    public void setUp() {
        AppDriver.describeMedia();
    }

    @Test
    public void gameStatsViewerListsTheRowsADrillWrote() {
        // One drill round with one right and one wrong guess. stop(true, ...) gets the application
        // context, and the viewer started afterwards must list what it stored.
        LevelPlayedStats stats = new LevelPlayedStats();
        stats.start(3, "IntervalRecognitionFragment");
        stats.incrementGuesses(true);
        stats.incrementGuesses(false);
        stats.stop(true, RuntimeEnvironment.getApplication());

        GameStatsDatabaseMananger viewer = AppDriver.start(GameStatsDatabaseMananger.class,
                new Intent(RuntimeEnvironment.getApplication(), GameStatsDatabaseMananger.class));
        Spinner tables = findSpinner(viewer);
        // -1 means not found. If "gamestats" appeared twice the last position would win, and the
        // assertTrue below fails when the spinner has no such entry.
        int gamestats = -1;
        for (int i = 0; i < tables.getCount(); i++) {
            if ("gamestats".equals(tables.getItemAtPosition(i))) gamestats = i;
        }
        assertTrue(gamestats >= 0);
        tables.setSelection(gamestats);
        // The table is read only after AppDriver.idle(), so work queued by the selection change
        // has run first.
        AppDriver.idle();
        TableLayout table = findTable(viewer);
        // Exactly two rows are expected, and the second cell of row 1 must be non-empty; row 0 is
        // not checked.
        assertEquals(2, table.getChildCount());
        assertTrue(((TextView) ((android.view.ViewGroup) table.getChildAt(1)).getChildAt(1)).getText().length() > 0);
    }

    @Test
    public void chordButtonTestShowsTheClipTransposedByTwo() {
        AppDriver.launch();
        ChordButtonTestActivity activity = AppDriver.start(ChordButtonTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChordButtonTestActivity.class));
        activity.findViewById(R.id.nextButton).performClick();
        // recycler_view holds the transposed chords and recycler_view2 the original ones, as the
        // loop below compares them; both adapters must be ChordButtonAdapter or the casts throw
        // ClassCastException.
        ArrayList<Chord> transposed = ((ChordButtonAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getOriginalData();
        ArrayList<Chord> original = ((ChordButtonAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view2)).getAdapter()).getOriginalData();
        // At least two chords, so the loop checks more than one. The loop runs to original's size,
        // so a shorter transposed list fails with IndexOutOfBoundsException.
        assertTrue(original.size() > 1);
        for (int i = 0; i < original.size(); i++) {
            assertEquals(Chord.transpose(original.get(i), 2).getChordString(), transposed.get(i).getChordString());
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theOtherDeveloperScreensOpen() throws Exception {
        // Each name is loaded by reflection and started with a plain intent, with nothing
        // asserted. A class missing from the test classpath throws ClassNotFoundException, and the
        // unchecked cast is why the method carries @SuppressWarnings.
        String[] screens = {"com.BrideLix.ChordProgPro.TestActivity", "com.testing.AudioTestingActivity", "com.testing.AudioTesting2",
                "com.landabex.dacapo.IntervalIdentification", "com.landabex.dacapo.testingActivites.LessonDatabaseMananger",
                "com.landabex.dacapo.testingActivites.CachealbeDatabaseMananger"};
        for (String screen : screens) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
            AppDriver.start(type, new Intent(RuntimeEnvironment.getApplication(), type));
        }
        MainActivity host = AppDriver.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TestDownloadFragment download = new TestDownloadFragment();
        host.showFragment(download);
        AppDriver.idle();
        // getView() is read after AppDriver.idle(); if the fragment's view had not been created
        // yet it would be null and this line would throw NullPointerException.
        download.getView().findViewById(R.id.button).performClick();
        AppDriver.idle();
    }

    private static Spinner findSpinner(android.app.Activity activity) {
        return (Spinner) find(activity.findViewById(android.R.id.content), Spinner.class);
    }

    private static TableLayout findTable(android.app.Activity activity) {
        return (TableLayout) find(activity.findViewById(android.R.id.content), TableLayout.class);
    }

    /**
     * Pre-order depth-first search: the view itself is tested before its children, and children
     * are tried in index order, so the first match in layout order wins. It returns null when
     * nothing matches, and the callers' casts pass that null on.
     */
    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
