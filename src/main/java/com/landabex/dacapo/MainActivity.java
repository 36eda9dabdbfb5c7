/*
 * Hosts the app's fragment container, a navigation drawer and a header Lottie animation, and sends
 * every fragment switch through showFragment. onCreate fills in missing setting defaults, shows
 * the start screen, bumps the launch counter, may show a rate popup, and logs the network state
 * and user type to Firebase. Fragments reach the activity through callback and navigate, and
 * drawer items through onNavigationItemSelected; all of them end in showFragment. showFragment
 * pushes onto the back stack, tracks currentFragment, and updates the header animation and the
 * top-left icon. onBackPressed and the top-left button read the fragment manager's top fragment to
 * choose between the drawer, popping the stack, or leaving the app.
 */
package com.landabex.dacapo;

import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.BrideLix.ChordProgPro.GlobalOfferTrackingForSession;
import com.BrideLix.ChordProgPro.PromocodeActivity;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.DiatonicFunctionAdapter;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.animation.ResizeAnimation;
import com.landabex.dacapo.menuFragments.IOnFragmentNavigation;
import com.landabex.dacapo.menuFragments.NavigationFragment;
import com.landabex.dacapo.menuFragments.ResourcesFragment;
import com.landabex.dacapo.menuFragments.StartSkjermFragment;
import com.landabex.dacapo.musicUtils.Intervals;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.overviewFragments.LevelOverviewFragment;
import com.landabex.dacapo.popups.PopupRememberedToRate;
import com.landabex.dacapo.utils.MyDisplayUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class MainActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener, IOnCallback<Fragment>,
		IOnFragmentNavigation
{
	private AdView mAdView;
	DrawerLayout drawer;
	LottieAnimationView animationView;
	/**
	 * Name of the Lottie asset now shown in the header; setAnimationJson compares against it to
	 * skip reloading the same asset, so the start screen's icon needs no transition.
	 */
	private String currentLottie = "dacapo_icon.json";
	/**
	 * Repeat settings chosen in setAnimationJson and applied later, inside its animation listener,
	 * once the new asset is loaded.
	 */
	private int animationRepeatCount;
	private int animationRepeatMode;
	/**
	 * Fragment treated as visible; showFragment sets it and the back handlers refresh it from the
	 * fragment manager, and resetHamburgerButton picks the icon from it.
	 */
	Fragment currentFragment;
	private ImageButton hamburgerButton;
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_activity_main);
		backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(onBackButtonClicked);
		animationView = findViewById(R.id.animation_view);
		// Same view id as backButton, so the icon set by resetHamburgerButton appears on the
		// button handled by onBackButtonClicked.
		hamburgerButton = findViewById(R.id.backButton);
		initAdMob();
		// Runs before the start fragment is created, so fragments reading these keys find a value
		// on first launch.
		checkSettingsForNullValues();
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		drawer = findViewById(R.id.drawer_layout);
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		StartSkjermFragment startSkjermFragment = new StartSkjermFragment();
		startSkjermFragment.setFragmentCallback(MainActivity.this);
		showFragment(startSkjermFragment);
		// The counter is raised before showHelpUsPopup reads it, so the popup check sees this
		// launch already counted.
		incrementLaunchCount();
		showHelpUsPopup();
		reportWifiStateToAnalytics();
		mFirebaseAnalytics.setUserProperty("user_type",
				MySettings.isLegacyUser(getApplicationContext()) ? "paying_user" : "free_user");
	}

	private void checkSettingsForNullValues()
	{
		// Each default is written only when its key is absent, so values the user has already
		// chosen are kept.
		if (MySettings.getSetting("PREF_KEY_CHORD_MODE",getApplicationContext()) == null)
			MySettings.setSetting("PREF_KEY_CHORD_MODE", DiatonicFunctionAdapter.ChordMode.absolute.toString(),getApplicationContext());
		if (MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES",getApplicationContext()) == null)
			MySettings.setSetting("PREF_KEY_CHORD_MODE_GUESSES", DiatonicFunctionAdapter.ChordMode.romanNumerals.toString(),getApplicationContext());
		if (MySettings.getSetting("PREF_KEY_SELECTED_SCALE",getApplicationContext()) == null)
			MySettings.setSetting("PREF_KEY_SELECTED_SCALE", "C",getApplicationContext());
		if (MySettings.getSetting("PREF_KEY_SELECTED_SCALE_GUESSES",getApplicationContext()) == null)
			MySettings.setSetting("PREF_KEY_SELECTED_SCALE_GUESSES", "C",getApplicationContext());
	}


	private void reportWifiStateToAnalytics()
	{
		Bundle bundle = new Bundle();
		// Guards against being called before onCreate has assigned the analytics instance.
		if (mFirebaseAnalytics == null)
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
		bundle.putString("state", MyOnlineUtils.isNetworkAvailable() ? "network_access" : "no_network_access");
		bundle.putString("wifi",MyUtils.isWifiConnected() ? "wifi" : "no_wifi");
		mFirebaseAnalytics.logEvent("playing_with_network_state",bundle);
	}

	private void showHelpUsPopup()
	{
		int startUps = com.landabex.dacapo.utils.MySettings.getIntegerSetting(com.landabex.dacapo.utils.MySettings.IntegerSetting.launchCount,
				getApplicationContext());

		// Shows when the flag is unset and the count is above 50, or when the count is exactly 200
		// whatever the flag. Example: the 51st launch with the flag unset shows it and sets the
		// flag; launches 52 to 199 skip it; launch 200 shows it again.
		if ((!com.landabex.dacapo.utils.MySettings.getBooleanSetting(com.landabex.dacapo.utils.MySettings.BooleanSetting.popupHelpUsLeaveReviewOnUpdateGreatedThan50,
				     getApplicationContext()) && startUps > 50) || startUps == 200)
		{
			PopupRememberedToRate popupRememberedToRate = new PopupRememberedToRate();
			popupRememberedToRate.show(getSupportFragmentManager(), "PopupRememberedToRate");
			com.landabex.dacapo.utils.MySettings.setBooleanSetting(com.landabex.dacapo.utils.MySettings.BooleanSetting.popupHelpUsLeaveReviewOnUpdateGreatedThan50,true,getApplicationContext());
		}
	}

	private void setupBannerAd()
	{
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	private void incrementLaunchCount()
	{
		int startUps = MySettings.getStartupNumber(getApplicationContext());
		int launchCount = com.landabex.dacapo.utils.MySettings.getIntegerSetting(com.landabex.dacapo.utils.MySettings.IntegerSetting.launchCount, getApplicationContext());
		// Two counters are kept in two settings stores; the larger is taken so neither can lag.
		// Example: 40 startups and launchCount 45 give a stored launchCount of 46.
		startUps = startUps > launchCount ? startUps : launchCount;
		com.landabex.dacapo.utils.MySettings.setIntegerSetting(com.landabex.dacapo.utils.MySettings.IntegerSetting.launchCount,
				startUps + 1, getApplicationContext());
		MySettings.incrementAppStartups(getApplicationContext());

		GlobalOfferTrackingForSession.showOfferOnStartUp60(getApplicationContext());

	}

	private void initAdMob()
	{
		MobileAds.initialize(this, getString(R.string.admob_app_id));
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	private void testCode()
	{
	}

	private void checkIntervalFunction()
	{
		// Logs each Interval value applied downward from D4, for checking Intervals.getNote by
		// hand.
		SimpleNote c4 = new SimpleNote("D",4);

		for (Intervals.Interval interval : Intervals.Interval.values())
		{
			Log.d("Note",interval.getNameUSEnglish() + " " + c4.toString() + "   " + Intervals.getNote(c4, interval, Intervals.Direction.DECENDING).toString());
		}
	}

	public void showFragment(Fragment fragment)
	{
		// A null fragment is ignored and leaves currentFragment and the header unchanged.
		if (fragment != null)
		{
			Fragment oldFragment = currentFragment;
			// Set before the commit so resetHamburgerButton below already sees the new fragment.
			currentFragment = fragment;

			FragmentTransaction ft = getSupportFragmentManager()
					                         .beginTransaction();
			// The last two animations run when this entry is popped, reversing the slide.
			ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
			ft.replace(R.id.my_frame, fragment);

			// Every shown fragment goes on the back stack, so onBackPressed's super call returns
			// to the previous one.
			ft.addToBackStack(null);

			// Allows the commit even after the activity state has been saved, at the cost of
			// losing it if the activity is restored.
			ft.commitAllowingStateLoss();

			if (fragment instanceof LevelOverviewFragment)
			{
				animateHeaderView(ResizeAnimation.Type.CONTRACT);

			} else if (fragment instanceof NavigationFragment)
			{
				if (animationView != null)
				{
					setAnimationJson((((NavigationFragment) fragment).getLottieAnimation()));
				}
			}
			resetHamburgerButton();
		}
	}

	private void resetHamburgerButton()
	{
		if (currentFragment == null)
			return;

		if (currentFragment instanceof StartSkjermFragment)
		{
			// The start screen gets the menu icon because onBackButtonClicked opens the drawer
			// there; every other fragment gets a back arrow.
			hamburgerButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_menu_black_24dp));
		} else
		{
			hamburgerButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.back_btn_black));
		}
	}

	private void animateHeaderView(ResizeAnimation.Type type)
	{

		ViewGroup animationContainer = findViewById(R.id.animation_container);
		int startValue;
		int endValue;
		// The argument only selects the start and end heights. EXPAND runs from 150dp to the
		// container's current height; CONTRACT runs from 30dp to 150dp.
		if (type.equals(ResizeAnimation.Type.EXPAND))//EXPAND
		{
			startValue = MyDisplayUtils.dpToPx(150, getApplicationContext());
			endValue = animationContainer.getHeight();
		} else //CONTRACT
		{
			startValue = MyDisplayUtils.dpToPx(30, getApplicationContext());
			endValue = MyDisplayUtils.dpToPx(150, getApplicationContext());
		}

		ResizeAnimation resizeAnimation = new ResizeAnimation(
				animationContainer,
				startValue,
				endValue,
				ResizeAnimation.Type.CONTRACT
		);

		resizeAnimation.setDuration(500);
		animationContainer.startAnimation(resizeAnimation);
	}

	private void toggleDrawer()
	{
		if (drawer.isDrawerOpen(GravityCompat.START))
		{
			drawer.closeDrawer(GravityCompat.START);
		} else
		{
			drawer.openDrawer(Gravity.LEFT);
		}
	}

	View.OnClickListener onBackButtonClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Re-reads the last fragment in the manager's list instead of trusting
			// currentFragment, so the choice follows what is actually attached.
			currentFragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
			if (currentFragment instanceof StartSkjermFragment)
			{
				drawer.openDrawer(Gravity.LEFT);
			} else
			{
				onBackPressed();
			}
		}

	};
	View backButton;

	@Override
	public void onBackPressed()
	{

		DrawerLayout drawer = findViewById(R.id.drawer_layout);

		List<Fragment> allFragments = getSupportFragmentManager().getFragments();
		Fragment currentVisibleFragment = allFragments.get(allFragments.size() - 1);
		boolean isStartScreen = currentVisibleFragment instanceof StartSkjermFragment;
		boolean drawerIsOpen = drawer.isDrawerOpen(Gravity.START);

		// While the drawer is open, back only closes it, on any screen.
		if (drawerIsOpen && !isStartScreen)
		{
			toggleDrawer();

		} else if (isStartScreen && drawerIsOpen)
		{
			toggleDrawer();
		} else if (!isStartScreen)
		{
			super.onBackPressed();
		} else if (isStartScreen)
		{
			// Back on the start screen with the drawer closed finishes this activity and the ones
			// below it in the task.
			finishAffinity();
		} else
		{
			super.onBackPressed();
		}

		animateHeaderView(ResizeAnimation.Type.EXPAND);
		// Read again after the pop, so currentFragment and the header follow the fragment that is
		// now on top.
		allFragments = getSupportFragmentManager().getFragments();
		if (allFragments.size() > 0)
		{
			currentFragment = allFragments.get(allFragments.size() - 1);
		}
		if (currentFragment instanceof NavigationFragment)
		{
			setAnimationJson((((NavigationFragment) currentFragment).getLottieAnimation()));
		}
		resetHamburgerButton();
	}

	private void setAnimationJson(String animationJson)
	{
		// Returns early when the asset is unchanged, so repeated navigation to the same kind of
		// screen does not replay the transition.
		if (animationJson.equals(currentLottie))
		{
			return;
		}
		currentLottie = animationJson;
		// The start icon plays once with repeat count 0; every other asset loops from the start
		// indefinitely.
		if (currentLottie.equals("dacapo_icon.json"))
		{
			animationRepeatCount = 0;
			animationRepeatMode = LottieDrawable.REVERSE;
		} else
		{
			animationRepeatCount = LottieDrawable.INFINITE;
			animationRepeatMode = LottieDrawable.RESTART;
		}


		// Scales the old animation out, swaps in the new asset, scales it in after a 200ms offset,
		// and starts playback 200ms after that.
		Animation transitionAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.scale_out);
		transitionAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (animationView != null)
				{
					// Reads the fields rather than the method argument, so if another call changes
					// them before this runs, the latest asset and repeat settings are the ones
					// applied.
					animationView.setAnimation(currentLottie);
					animationView.setFrame(1);
					animationView.setRepeatCount(animationRepeatCount);
					animationView.setRepeatMode(animationRepeatMode);
				}

				Animation scaleInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_in);
				scaleInAnimation.setStartOffset(200);
				scaleInAnimation.setAnimationListener(
						new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation)
							{

							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										animationView.playAnimation();

									}
								}, 200);
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{

							}
						});
				animationView.startAnimation(scaleInAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});

		animationView.startAnimation(transitionAnimation);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The settings item is consumed without any action. Rate is handled with the drawer
		// items. Other ids go to the superclass.
		if (id == R.id.action_rate_us_dropdown)
			return onNavigationItemSelected(item);
		return id == R.id.action_settings || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		if (id == R.id.nav_facebook)
		{
			// The flags open the page in a new, separate task and document that is left out of
			// history.
			Uri uri = Uri.parse("https://www.facebook.com/exampleapp");
			Intent likeIntent = new Intent(Intent.ACTION_VIEW, uri);
			likeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
					                    Intent.FLAG_ACTIVITY_NEW_TASK |
					                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
					                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
					                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			startActivity(likeIntent);
		} else if (id == R.id.nav_share)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// Shares the localized text followed by the store link on a new line.
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.checkOutChordprog) + "\nhttps://playing.google.com/store/apps/details?id=com.landabex.dacapo");
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(shareIntent);
		} else if (id == R.id.action_rate_us_dropdown || id == R.id.nav_rate_us_drawer || id == R.id.nav_rate_us_drawer)
		{
			MyUtils.openRatingsPage(getApplicationContext());
			MyUtils.logNavigation(getApplicationContext(), "RATE_UT_BUTTON_DRAWER");
		} else if (id == R.id.nav_promo_code)
		{
			PromocodeActivity.LaunchActivity(getApplicationContext());
		} else if (id == R.id.nav_resources)
		{
			ResourcesFragment resourcesMenuFragment = new ResourcesFragment();
			showFragment(resourcesMenuFragment);
		}

		// Every branch, including ids not matched above, closes the drawer and reports the item as
		// handled.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public void callback(Fragment parameter)
	{
		showFragment(parameter);
	}

	@Override
	public void navigate(Fragment fragment)
	{
		showFragment(fragment);
	}
}
