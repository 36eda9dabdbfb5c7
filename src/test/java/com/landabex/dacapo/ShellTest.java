package com.landabex.dacapo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.GeneratePromocodeForChordProg2;
import com.BrideLix.ChordProgPro.PromocodeActivity;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.landabex.dacapo.menuFragments.DrillsOverviewFragment;
import com.landabex.dacapo.menuFragments.MainGameOverviewFragment;
import com.landabex.dacapo.menuFragments.ResourcesFragment;
import com.landabex.dacapo.menuFragments.StartSkjermFragment;
import com.landabex.dacapo.menuFragments.ToolsOverviewFragment;
import com.landabex.dacapo.overviewFragments.LessonsOverviewFragment;
import com.landabex.dacapo.overviewFragments.LevelOverviewFragment;
import com.landabex.dacapo.popups.PopupRememberedToRate;
import com.landabex.dacapo.utils.MyDisplayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private static final String RATINGS = "market://details?id=com.BrideLix.ChordProgPro";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppDriver.describeMedia();
        FirebaseDatabase.resetForTests();
    }

    private MainActivity start() {
        return AppDriver.start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.my_frame);
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.idleFor(1000);
    }

    private String header(MainActivity a) throws Exception {
        Field f = MainActivity.class.getDeclaredField("currentLottie");
        f.setAccessible(true);
        return (String) f.get(a);
    }

    private int icon(MainActivity a) {
        return shadowOf(((ImageButton) a.findViewById(R.id.backButton)).getDrawable()).getCreatedFromResId();
    }

    /** Robolectric draws no frames: runs the drawer's frame step as drawing would. */
    private void settle(DrawerLayout drawer) {
        for (int i = 0; i < 30; i++) {
            AppDriver.idleFor(20);
            drawer.computeScroll();
        }
        AppDriver.idle();
    }

    @Test
    public void drawerAndMenuItemsOpenWhatTheyName() {
        MainActivity a = start();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        click(a, R.id.backButton);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();

        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.checkOutChordprog)));
        menu.performIdentifierAction(R.id.nav_rate_us_drawer, 0);
        assertEquals(RATINGS, next().getDataString());
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_rate_us_dropdown));
        assertEquals(RATINGS, next().getDataString());
        menu.performIdentifierAction(R.id.nav_promo_code, 0);
        assertEquals(PromocodeActivity.class.getName(), next().getComponent().getClassName());
        menu.performIdentifierAction(R.id.nav_facebook, 0);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        menu.performIdentifierAction(R.id.nav_resources, 0);
        settle(drawer);
        assertTrue(shown(a) instanceof ResourcesFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backButtonAndHeaderFollowTheScreen() throws Exception {
        MainActivity a = start();
        View container = a.findViewById(R.id.animation_container);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        assertEquals(R.drawable.ic_menu_black_24dp, icon(a));

        click(a, R.id.button_tools_calculators);
        assertEquals("calculator.json", header(a));
        assertEquals(R.drawable.back_btn_black, icon(a));
        click(a, R.id.backButton);
        assertTrue(shown(a) instanceof StartSkjermFragment);
        assertEquals("dacapo_icon.json", header(a));
        assertEquals(R.drawable.ic_menu_black_24dp, icon(a));

        a.navigate(new EmptyLevels());
        AppDriver.idleFor(1000);
        assertEquals(MyDisplayUtils.dpToPx(30, a), container.getLayoutParams().height);
        a.onBackPressed();
        AppDriver.idleFor(1000);
        assertEquals(MyDisplayUtils.dpToPx(150, a), container.getLayoutParams().height);

        click(a, R.id.backButton);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** A level list without levels: its rows belong to the drills. */
    public static class EmptyLevels extends LevelOverviewFragment {
        @Override protected String getHeaderText() { return ""; }
        @Override public String getExerciseFragmentClass() { return null; }
        @Override protected ArrayList<com.landabex.dacapo.data.ILevelInfo> getData() { return new ArrayList<>(); }
    }
}
