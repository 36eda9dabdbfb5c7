/*
 * Hosts the app's main screens by swapping fragments into one content frame, with a navigation
 * drawer and an options menu around them. Fragments and static popups do not call the activity
 * directly. They dispatch "LAUNCH_FRAGMENT", "GO_BACK" and pack-selected events on the shared
 * EventTracker, and onCreate registers handlers for these that call showFragment or goBack.
 * onCreate also handles start-up work: it fills in default settings, logs analytics, may show a
 * rating prompt, counts the start-up, starts a background data update and shows an offer. Back
 * navigation is not a history stack: any screen other than the main games fragment returns
 * straight to it, and from there Back asks whether to exit.
 */
package com.BrideLix.ChordProgPro;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.MyEvent.IEventHandler;
import com.BrideLix.ChordProgPro.data.PackInfo;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.OnStartUpdateData;
import com.BrideLix.ChordProgPro.datahandling.PurchaseInfo;
import com.BrideLix.ChordProgPro.fragment.FragmentSelectLevelInPack;
import com.BrideLix.ChordProgPro.fragment.FragmentWhatsTheNextChord;
import com.BrideLix.ChordProgPro.fragment.MainGamesFragment;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.BrideLix.ChordProgPro.fragment.PopupRatePrompt;
import com.BrideLix.ChordProgPro.utils.DiatonicFunctionAdapter;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.landabex.dacapo.menuFragments.IOnFragmentNavigation;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, IOnFragmentNavigation {
    private Menu menu;
    /**
     * Read when the menu is built; showFragment and goBack call invalidateOptionsMenu, so the menu
     * is rebuilt using whatever values these hold at that moment.
     */
    boolean settingsButtonVisible = false;
    boolean unlockButtonVisible = false;
    MenuItem menuItemSettings;
    private Toolbar toolbar;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Runs for "GO_BACK" events, such as those the warning popups below dispatch, so those events
     * get the same handling as the Back key.
     */
    private IEventHandler onGoBack = new IEventHandler() {
        @Override
        public void callback(Event e) {
            goBack();
        }
    };

    IEventHandler onFragmentChangeRequest = new IEventHandler() {

        @Override
        public void callback(Event e) {
            // The event parameter must be a Fragment, or this cast throws ClassCastException.
            Fragment fragment = (Fragment) e.getParam();
            showFragment(fragment);
        }
    };
    private IEventHandler onLevelPackSelected = new IEventHandler() {
        @Override
        public void callback(Event e) {
            // The pack-selected event must carry a PackInfo; its id and name become the "id" and
            // "name" arguments of the level-selection fragment.
            PackInfo packInfoParam = (PackInfo) e.getParam();

            Bundle bundle = new Bundle();
            bundle.putString("id", packInfoParam.getId());
            bundle.putString("name", packInfoParam.getName());

            FragmentSelectLevelInPack fragment = new FragmentSelectLevelInPack();
            fragment.setArguments(bundle);
            showFragment(fragment);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // This runs before mFirebaseAnalytics is assigned further down, which is why
        // reportWifiStateToAnalytics fetches the instance itself when the field is null.
        reportWifiStateToAnalytics();
        setSupportActionBar(toolbar);
        // Defaults are written before the first fragment is shown below, so fragments that read
        // these settings find values.
        checkSettingsForNullValues();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        MainGamesFragment fragment = new MainGamesFragment();
        showFragment(fragment);
        // Handlers are registered on the shared EventTracker singleton under the same names that
        // the static popups and fragments dispatch.
        EventTracker.getIntance().addEventListener("LAUNCH_FRAGMENT", onFragmentChangeRequest);
        EventTracker.getIntance().addEventListener("GO_BACK", onGoBack);
        EventTracker.getIntance().addEventListener(Event.PACK_SELECTED, onLevelPackSelected);


        // The startup count is stored as a string and must parse as an integer. It is read before
        // the increment below, so the prompt can first appear once 21 earlier start-ups are
        // recorded, and only while the rating is still the unset value -1 and a network is
        // available.
        if (Integer.parseInt(MySettings.getNumberOfAppStartups(getApplicationContext())) > 20) {
            if (MySettings.getUserRating(getApplicationContext()) == -1f ) {
                if (MyOnlineUtils.isNetworkAvailable()) {
                    PopupRatePrompt popupRatePrompt = PopupRatePrompt.newInstance();
                    popupRatePrompt.show(getSupportFragmentManager(), "popup");
                }
            }
        }

        FirebaseAnalytics.getInstance(getApplicationContext()).setUserProperty("user_type", MySettings.isLegacyUser(getApplicationContext()) ? "paying_user" : "free_user");

        // Purchase data is pushed to Firebase only when on Wi-Fi.
        if (MyUtils.isWifiConnected()) {
            PurchaseInfo.writeToFirebase();
        }
        MySettings.incrementAppStartups(getApplicationContext());
        // Loads the FAQ and level data that are newer on the server.
        new OnStartUpdateData(getApplicationContext(), 60000, null).start();

        GlobalOfferTrackingForSession.showOfferOnStartUp60(getApplicationContext());

    }

    /**
     * Each early return skips the prompt: the user already opened the rating link, there is no
     * network, fewer than 20 start-ups are recorded, or a positive rating is stored. The null
     * check comes first so that equals is not called on null.
     */
    private void checkAndPromptRatingsPage() {
        if (MySettings.getSetting("PREF_USER_OPENED_RATING_LINK", getApplicationContext()) != null &&
                MySettings.getSetting("PREF_USER_OPENED_RATING_LINK", getApplicationContext()).equals("true"))
            return;
        else if (!MyOnlineUtils.isNetworkAvailable())
            return;
        else if (Integer.parseInt(MySettings.getNumberOfAppStartups(getApplicationContext())) < 20)
            return;
        else if (MySettings.getUserRating(getApplicationContext()) > 0)
            return;

        PopupRatePrompt popupRatePrompt = PopupRatePrompt.newInstance();
        popupRatePrompt.show(getSupportFragmentManager(), "popupRatePrompt");
    }

    /**
     * Logs one "playing_with_network_state" event recording both general network access and Wi-Fi
     * state.
     */
    private void reportWifiStateToAnalytics() {
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        bundle.putString("state", MyOnlineUtils.isNetworkAvailable() ? "network_access" : "no_network_access");
        bundle.putString("wifi", MyUtils.isWifiConnected() ? "wifi" : "no_wifi");
        mFirebaseAnalytics.logEvent("playing_with_network_state", bundle);
    }

    /**
     * Each key is written only when it is missing, so a user's saved choice survives restarts. The
     * defaults are absolute chord mode for one key, roman numerals for the guesses key, and scale
     * "C" for both scale keys.
     */
    private void checkSettingsForNullValues() {
        if (MySettings.getSetting("PREF_KEY_CHORD_MODE", getApplicationContext()) == null) {
            MySettings.setSetting("PREF_KEY_CHORD_MODE",
                    DiatonicFunctionAdapter.ChordMode.absolute.toString(), getApplicationContext());
        }

        if (MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES", getApplicationContext()) == null) {
            MySettings.setSetting("PREF_KEY_CHORD_MODE_GUESSES",
                    DiatonicFunctionAdapter.ChordMode.romanNumerals.toString(), getApplicationContext());
        }
        if (MySettings.getSetting("PREF_KEY_SELECTED_SCALE", getApplicationContext()) == null) {
            MySettings.setSetting("PREF_KEY_SELECTED_SCALE",
                    "C", getApplicationContext());
        }
        if (MySettings.getSetting("PREF_KEY_SELECTED_SCALE_GUESSES", getApplicationContext()) == null) {
            MySettings.setSetting("PREF_KEY_SELECTED_SCALE_GUESSES",
                    "C", getApplicationContext());
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the first Back press, so goBack runs only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            goBack();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Visibility comes from the flags at build time, so changing a flag takes effect only
        // after the menu is invalidated.
        menuItemSettings = menu.findItem(R.id.action_fragment_settings);
        menuItemSettings.setVisible(settingsButtonVisible);

        MenuItem unlock = menu.findItem(R.id.action_unlock);
        unlock.setVisible(unlockButtonVisible);

        MenuItem noAds = menu.findItem(R.id.action_no_ads);
        // The no-ads item is always hidden in the options menu.
        noAds.setVisible(false);

        this.menu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_fragment_settings) {
            // Settings and unlock are not handled here; they are broadcast as NAV_EVENT with the
            // menu item id as the parameter for whichever listener handles it.
            EventTracker.getIntance().dispatchEvent(Event.NAV_EVENT, Integer.valueOf(R.id.action_fragment_settings));
            MyUtils.logNavigation(getApplicationContext(), "SETTINGS_OPTIONS_MENU");
            return true;
        } else if (id == R.id.action_back) {
            goBack();
        } else if (id == R.id.action_rate_us_dropdown || id == R.id.nav_rate_us_drawer) {
            MyUtils.openRatingsPage(getApplicationContext());
            MyUtils.logNavigation(getApplicationContext(), "RATE_UT_BUTTON_OPTIONS_MENU");
        } else if (id == R.id.action_unlock) {
            EventTracker.getIntance().dispatchEvent(Event.NAV_EVENT, Integer.valueOf(R.id.action_unlock));
        } else if (id == R.id.action_no_ads) {
            SubscriptionPurchaseActivity.LaunchActivity(getApplicationContext());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Only the main-games item sets a fragment; every other branch acts on its own and leaves
        // this null, so showFragment is skipped.
        Fragment fragment = null;

        if (id == R.id.nav_chordprog) {
            fragment = new MainGamesFragment();
        } else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getString(R.string.checkOutChordprog) + "\nhttps://play.google.com/store/apps/details?id=" + "com.BrideLix.ChordProgPro";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // If no installed app can handle the share, nothing starts and control falls through
            // to close the drawer.
            if (sharingIntent.resolveActivity(MyApplication.getInstance().getPackageManager()) != null) {
                MyUtils.logNavigation(getApplicationContext(), "SHARE_BUTTON_DRAWER");
                startActivity(sharingIntent);
                return true;
            }
        } else if (id == R.id.action_rate_us_dropdown || id == R.id.nav_rate_us_drawer) {
            MyUtils.openRatingsPage(getApplicationContext());
            MyUtils.logNavigation(getApplicationContext(), "RATE_UT_BUTTON_DRAWER");

        } else if (id == R.id.action_unlock) {
            EventTracker.getIntance().dispatchEvent(Event.NAV_EVENT, Integer.valueOf(R.id.action_unlock));
        } else if (id == R.id.nav_facebook) {
            Uri webpage = Uri.parse("https://www.facebook.com/example-page");
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

            // These flags open the page in a separate task that keeps no history entry in this
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {

                MyUtils.logNavigation(getApplicationContext(), "FACEBOOK_BUTTON_DRAWER");
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // no app can open the page; just close the drawer
            }
        } else if (id == R.id.action_no_ads) {
            SubscriptionPurchaseActivity.LaunchActivity(getApplicationContext());
        } else if (id == R.id.nav_promo_code) {
            PromocodeActivity.LaunchActivity(getApplicationContext());
        }

        if (fragment != null) {
            showFragment(fragment);
        }

        // Reached by any branch that did not return early, including the share and Facebook cases
        // when no app could open them.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void navigate(Fragment fragment) {
        showFragment(fragment);
    }

    // Replace fragment:
    public void showFragment(Fragment fragmentGame) {
        // A null fragment only refreshes the menu. commitAllowingStateLoss lets the swap run even
        // after the activity state has been saved, though that swap may then be missing when the
        // state is restored.
        if (fragmentGame != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, fragmentGame);
            ft.commitAllowingStateLoss();
        }
        invalidateOptionsMenu();

    }

    /**
     * Static, so a fragment can call it with only a context and fragment manager. "Yes please"
     * opens FragmentWhatsTheNextChord through the LAUNCH_FRAGMENT event, and the other answer
     * sends GO_BACK only when goBackIfFalse is true.
     */
    public static void showContentNotAvailableAndNoWifiWarning(Context context, FragmentManager supportFragmentManager, final boolean goBackIfFalse) {
        PopupBinaryPrompt popup = PopupBinaryPrompt.newInstance("No internet", context.getString(R.string.txtWarningNoWifiAndConentNotAvailable), new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean response) {
                if (response == true) {
                    FragmentWhatsTheNextChord fragment = new FragmentWhatsTheNextChord();
                    EventTracker.getIntance().dispatchEvent("LAUNCH_FRAGMENT", fragment);
                } else if (goBackIfFalse) {
                    EventTracker.getIntance().dispatchEvent("GO_BACK", null);

                }
            }
        });
        popup.setButtonText("Yes please", "Exit");
        popup.show(supportFragmentManager, "popup");
    }

    public static void noWifiWarning(Context context, FragmentManager supportFragmentManager, final boolean goBackIfFalse) {
        PopupBinaryPrompt popup = PopupBinaryPrompt.newInstance("No internet", context.getString(R.string.txtPopupMusicTheoryNoInternet),
                new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean response) {
                // The response is ignored, so either button sends GO_BACK when goBackIfFalse is
                // true and otherwise just closes the popup.
                if (goBackIfFalse) {
                    EventTracker.getIntance().dispatchEvent("GO_BACK", null);

                }
            }
        });
        popup.setButtonText("I Understand", "Exit");
        popup.show(supportFragmentManager, "popup");
    }

    public void goBack() {
        // Takes the first fragment in the manager's list as the one on screen; with no fragments,
        // nothing happens.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            Fragment firstFragment = (Fragment) getSupportFragmentManager().getFragments().get(0);

            if (firstFragment != null && firstFragment.getClass().equals(MainGamesFragment.class)) {
                PopupBinaryPrompt popup = PopupBinaryPrompt.newInstance("Exit application?", "Do you want to exit?",
                        new IOnCallback<Boolean>() {
                    @Override
                    public void callback(Boolean response) {
                        if (response) {
                            MainActivity.this.finish();
                            // After finishing the activity, System.exit ends the whole process.
                            System.exit(0);

                        }
                    }
                });
                popup.setButtonText("Yes", "No");

                popup.show(getSupportFragmentManager(), "popupExit");
            }
            else {
                // Any other fragment is replaced directly by the main games fragment, so one Back
                // press always returns to the main screen.
                MainGamesFragment fragment = new MainGamesFragment();
                showFragment(fragment);
            }

            invalidateOptionsMenu();
        }
    }


}
