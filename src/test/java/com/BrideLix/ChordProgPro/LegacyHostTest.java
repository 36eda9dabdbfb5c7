package com.BrideLix.ChordProgPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.fragment.FragmentAudioBundles;
import com.BrideLix.ChordProgPro.fragment.MainGamesFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegacyHostTest {
    @Before
    public void setUp() {
        AppDriver.describeMedia();
    }

    static Fragment shown(MainActivity host) {
        AppDriver.idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppDriver.idleFor(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void exitAfterTheLastLevelOpensTheHostWithItsGamesAndDrawer() {
        AllLevelsCompletedActivity done = AppDriver.start(AllLevelsCompletedActivity.class, new Intent());
        done.findViewById(R.id.exit_button).performClick();
        MainActivity host = (MainActivity) AppDriver.followNext();
        assertTrue(shown(host) instanceof MainGamesFragment);

        host.findViewById(R.id.main_game_btn).performClick();
        assertTrue(shown(host) instanceof FragmentAudioBundles);

        NavigationView drawer = host.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.action_no_ads, 0);
        assertEquals(SubscriptionPurchaseActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.nav_chordprog, 0);
        assertTrue(shown(host) instanceof MainGamesFragment);
    }

    /** Opens the host, whose start-up update loads the server's level data. */
    static MainActivity startHostWithLevelData() throws InterruptedException {
        MainActivity host = AppDriver.start(MainActivity.class, new Intent());
        waitUntil(() -> InfoAudioFile.getAudioInfoFromPack("poppack").size() == 5);
        return host;
    }

    @Test
    public void theHostLoadsNewerLevelDataFromTheServer() throws InterruptedException {
        startHostWithLevelData();
    }
}
