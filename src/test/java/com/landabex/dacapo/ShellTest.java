/*
 * Robolectric tests of the main activity's shell: the navigation drawer and its menu, the back
 * button and header animation that follow the shown screen, the start screen's buttons, the
 * remotely flagged buttons, and the launch counter behind the rate popup. Most tests start a fresh
 * activity with start() and then check one of three things: the next started intent, the fragment
 * in the main frame, or views and stored settings. The helpers idle the driver after clicks so
 * that fragment transactions and animations are done before anything is asserted. setUp resets the
 * database before every test, so values one test writes are gone before the next one starts.
 */
package com.landabex.dacapo;

import static com.landabex.dacapo.utils.MySettings.IntegerSetting.launchCount;
import static com.landabex.dacapo.utils.MySettings.getIntegerSetting;
import static com.landabex.dacapo.utils.MySettings.setIntegerSetting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    /**
     * Store page that every rating path must open; each such test compares the started intent's
     * data string against it.
     */
    private static final String RATINGS = "market://details?id=com.BrideLix.ChordProgPro";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so remote flags written by one test, such as the two set true
        // below, are gone when the next test starts.
        AppDriver.describeMedia();
        FirebaseDatabase.resetForTests();
    }

    private MainActivity start() {
        // Each call builds a new activity instance; launchCountAndRatePopupRules relies on this,
        // because every start counts one more launch.
        return AppDriver.start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    private Intent next() {
        // Takes the next activity start the shadow application recorded and removes it from the
        // queue, so each call reads a different intent in the order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Fragment shown(MainActivity a) {
        // Reads whichever fragment currently fills the main frame, the container that navigation
        // replaces.
        return a.getSupportFragmentManager().findFragmentById(R.id.my_frame);
    }

    private void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // Advances the driver by 1000 after the click so fragment transactions and transitions
        // have settled before the caller asserts.
        AppDriver.idleFor(1000);
    }

    private String header(MainActivity a) throws Exception {
        // The header's animation name sits in a private field, so it is read by reflection;
        // renaming that field makes getDeclaredField throw NoSuchFieldException here.
        Field f = MainActivity.class.getDeclaredField("currentLottie");
        f.setAccessible(true);
        return (String) f.get(a);
    }

    private int icon(MainActivity a) {
        // Identifies the back button's current icon by the drawable resource id the shadow
        // recorded when the drawable was created.
        return shadowOf(((ImageButton) a.findViewById(R.id.backButton)).getDrawable()).getCreatedFromResId();
    }

    /** Robolectric draws no frames: runs the drawer's frame step as drawing would. */
    private void settle(DrawerLayout drawer) {
        // Thirty steps of 20 advance 600 in all, with the drawer's scroll step run after each,
        // which is long enough for an open or close animation to reach its end.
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
        // On the start screen this button carries the menu icon, so clicking it opens the drawer
        // instead of going back.
        click(a, R.id.backButton);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();

        // performIdentifierAction dispatches an item as a tap would; next() is read right after
        // each item so that every intent is matched to the item that started it.
        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.checkOutChordprog)));
        menu.performIdentifierAction(R.id.nav_rate_us_drawer, 0);
        assertEquals(RATINGS, next().getDataString());
        // The rate entry also exists in the options menu, which is reached through the activity
        // shadow instead of the drawer.
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_rate_us_dropdown));
        assertEquals(RATINGS, next().getDataString());
        menu.performIdentifierAction(R.id.nav_promo_code, 0);
        assertEquals(PromocodeActivity.class.getName(), next().getComponent().getClassName());
        menu.performIdentifierAction(R.id.nav_facebook, 0);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        // Unlike the items before it, Resources swaps the main fragment instead of starting an
        // activity, and it closes the drawer, so the animation is settled before checking both.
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
        // The start screen shows the menu icon, and a deeper screen switches it to the back arrow.
        assertEquals(R.drawable.ic_menu_black_24dp, icon(a));

        // Opening the calculators changes the header animation and the icon together; the back
        // button then returns to the start screen and restores both.
        click(a, R.id.button_tools_calculators);
        assertEquals("calculator.json", header(a));
        assertEquals(R.drawable.back_btn_black, icon(a));
        click(a, R.id.backButton);
        assertTrue(shown(a) instanceof StartSkjermFragment);
        assertEquals("dacapo_icon.json", header(a));
        assertEquals(R.drawable.ic_menu_black_24dp, icon(a));

        // A level list shrinks the header container to 30 dp, and going back grows it to 150 dp;
        // dpToPx converts both so the check holds at any screen density.
        a.navigate(new EmptyLevels());
        AppDriver.idleFor(1000);
        assertEquals(MyDisplayUtils.dpToPx(30, a), container.getLayoutParams().height);
        a.onBackPressed();
        AppDriver.idleFor(1000);
        assertEquals(MyDisplayUtils.dpToPx(150, a), container.getLayoutParams().height);

        // With the drawer open, the first back press only closes it and the activity keeps
        // running; the second one, made from the start screen, finishes the activity.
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

    @Test
    public void startScreenButtonsOpenTheirScreens() {
        // Launches through the driver and takes the activity it opened, instead of starting the
        // main activity directly.
        AppDriver.launch();
        MainActivity a = (MainActivity) AppDriver.followNext();
        // The stand-in's data has both remote flags false.
        assertEquals(View.GONE, a.findViewById(R.id.ear_training_app_com_btn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.newChordprog2).getVisibility());
        // buttons and screens are parallel arrays: the button at index i must open the fragment
        // class at the same index, so a new entry needs both arrays changed at the same position.
        int[] buttons = {R.id.button_tools_calculators, R.id.drills_button, R.id.button_chordprog_legacy,
                R.id.button_resources};
        Class<?>[] screens = {ToolsOverviewFragment.class, DrillsOverviewFragment.class,
                MainGameOverviewFragment.class, ResourcesFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(a, buttons[i]);
            assertEquals(screens[i], shown(a).getClass());
            // Going back after each screen returns to the start screen, where the next button in
            // the array is found.
            a.onBackPressed();
            AppDriver.idleFor(1000);
        }
        // The lesson list's content belongs to the lessons: only the screen asked for is read here.
        a.findViewById(R.id.lesson_botton).performClick();
        // No idle follows this click, and the activity's currentFragment field is checked instead
        // of the frame.
        assertTrue(a.currentFragment instanceof LessonsOverviewFragment);
    }

    @Test
    public void remoteFlagButtonsShowOnlyWhenSetAndOnline() {
        // Both flags are true before either launch, so the offline launch shows that a missing
        // network alone keeps the buttons hidden.
        FirebaseDatabase.getInstance().getReference("userReadable/isWebsiteLive").setValue(true);
        FirebaseDatabase.getInstance().getReference("userReadable/isChordProg2Live").setValue(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back for the online launch.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the shadow reports that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = start();
        assertEquals(View.GONE, offline.findViewById(R.id.ear_training_app_com_btn).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.newChordprog2).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        MainActivity a = start();
        click(a, R.id.ear_training_app_com_btn);
        assertEquals("https://www.site.example/traffic/chordprog", next().getDataString());
        // The second flagged button starts an activity instead of opening a link.
        click(a, R.id.newChordprog2);
        assertEquals(GeneratePromocodeForChordProg2.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void resourcesOpenTheirThreeLinks() {
        MainActivity a = start();
        click(a, R.id.button_resources);
        // i runs from 1 to 3 and picks button i - 1; the expected link ends in the same i, so
        // button1 must open the link ending in 1, and so on.
        for (int i = 1; i <= 3; i++) {
            click(a, new int[] {R.id.button1, R.id.button2, R.id.button3}[i - 1]);
            Intent link = next();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https://www.youtube.com/user/examplechannel" + i, link.getDataString());
        }
    }

    @Test
    public void fiftyFirstLaunchAsksForARating() {
        // Seeding 50 makes this start launch 51, which must raise the rate popup.
        setIntegerSetting(launchCount, 50, app);
        MainActivity a = start();
        assertEquals(51, getIntegerSetting(launchCount, app));
        // The popup is found by its fragment tag, the same tag asksForRating looks for.
        PopupRememberedToRate popup = (PopupRememberedToRate) a.getSupportFragmentManager().findFragmentByTag("PopupRememberedToRate");
        // Its first button opens the store page and dismisses the popup; the null lookup after
        // idling confirms the dismissal.
        popup.getView().findViewById(R.id.button1).performClick();
        AppDriver.idle();
        assertEquals(RATINGS, next().getDataString());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("PopupRememberedToRate"));
        // The same launch must also have logged the network-state event and set user_type to
        // paying_user.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(a);
        assertTrue(analytics.getLoggedEvents().contains("playing_with_network_state"));
        assertEquals("paying_user", analytics.getUserProperties().get("user_type"));
    }

    @Test
    public void launchCountAndRatePopupRules() {
        // The count goes on from the larger of the two counters.
        MySettings.setSetting(MySettings.PREF_APP_STARTUPS, "40", app);
        // With 40 in the older startup setting and 12 in launchCount, the start continues from 40
        // and writes 41 into both counters.
        setIntegerSetting(launchCount, 12, app);
        assertFalse(asksForRating());
        assertEquals(41, getIntegerSetting(launchCount, app));
        assertEquals(41, MySettings.getStartupNumber(app));
        // Once shown, it waits for launch 200.
        setIntegerSetting(launchCount, 60, app);
        assertTrue(asksForRating());
        assertFalse(asksForRating());
        setIntegerSetting(launchCount, 199, app);
        assertTrue(asksForRating());
    }

    /**
     * Starts another activity, which counts one more launch, and reports whether the rate popup
     * was added.
     */
    private boolean asksForRating() {
        return start().getSupportFragmentManager().findFragmentByTag("PopupRememberedToRate") != null;
    }

    /** A level list without levels: its rows belong to the drills. */
    public static class EmptyLevels extends LevelOverviewFragment {
        /**
         * getData is empty, so the screen has no rows; backButtonAndHeaderFollowTheScreen uses it
         * only to see how the header changes for a level list and back.
         */
        @Override protected String getHeaderText() { return ""; }
        @Override public String getExerciseFragmentClass() { return null; }
        @Override protected ArrayList<com.landabex.dacapo.data.ILevelInfo> getData() { return new ArrayList<>(); }
    }
}
