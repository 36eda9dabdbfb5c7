/*
 * Hosts one exercise fragment whose class name comes from the launching intent, and adds the
 * shared controls around it: back and settings buttons, lesson forward and back buttons, a
 * progress bar and a tap-to-start overlay. onCreate inflates the layout, binds the views, forces
 * landscape for the reproduction overview and schedules an interstitial ad load. onStart then
 * builds the fragment by reflection and commits it once. Tapping the overlay fades it out and
 * passes onExerciseBegan to the fragment, which is cast to BaseExerciseFragment. Results from
 * ExcerciseCompletedActivity either relaunch this same intent at another level or close the
 * activity.
 */
package com.landabex.dacapo.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.landabex.dacapo.Views.FeedbackOverlayAnimationView;
import com.landabex.dacapo.Views.ProgressionView;
import com.landabex.dacapo.audiobytes.manangedTrack.TrackPool;
import com.landabex.dacapo.intervalExercises.BaseExerciseFragment;
import com.landabex.dacapo.overviewFragments.LevelOverviewClusterReproduction;
import com.landabex.dacapo.popups.PopupSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.crash.FirebaseCrash;

public class BaseExerciseActivity extends AppCompatActivity {

    protected View backButton;
    /**
     * Intent extra keys. FRAGMENT_NAME_KEY holds a fully qualified fragment class name, and
     * startLevel writes the other two into the reused launch intent.
     */
    public static final String FLAG_SHOW_EXPLANATION_TEXT_KEY = "FLAG_SHOW_EXPLANATION_TEXT_KEY";
    public static final String LEVEL_NUMBER_BUNDLE_KEY = "LEVEL_NUMBER_BUNDLE_KEY";
    public static final String FRAGMENT_NAME_KEY = "FRAGMENT_NAME_KEY";
    /**
     * Set by createFragment. onExerciseBegan and onActivityResult cast it to BaseExerciseFragment,
     * so both depend on the reflective construction having succeeded.
     */
    Fragment fragment;
    protected ImageButton forwardButton;
    protected ImageButton backButtonLesson;
    protected ProgressionView progressionView;
    private ViewGroup parentView;
    private InterstitialAd mInterstitialAd;
    /**
     * Guards onStart so the fragment is built and committed only on the first start. Later onStart
     * calls, such as after returning from the completed screen, keep the existing fragment.
     */
    private boolean fragmentAdded = false;
    /**
     * Limits the interstitial to one showing per activity instance.
     */
    boolean adShown = false;
    AdListener onAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdFailedToLoad(int i) {

        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdClosed() {

        }
    };
    /**
     * Holds the latest value passed to showNextLessonButton. The fade-out listener reads it, so a
     * hide animation that ends after a newer show request leaves the button visible.
     */
    private boolean isNextButtonVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackPool.setTrackCount(3);
        // setupOverlayStartGameView calls methods on the view with id touch_interseption_view
        // without a null check, so any layout returned by getLayoutResource must contain it.
        setContentView(getLayoutResource());
        setupUIElements();

        // The back and settings buttons may be absent from the layout, hence the null checks.
        if (backButton != null)
            backButton.setOnClickListener(getOnBackClickedListener());

        if (settingsButton != null){
            settingsButton.setOnClickListener(getOnSettingsClickedListener());
        }

        Intent intent = getIntent();

        String fragmentName = intent.getStringExtra(FRAGMENT_NAME_KEY);

        //The reproduction overview runs in landscape.
        if (LevelOverviewClusterReproduction.getFragmentClassName().equals(
                fragmentName)) {
            // Requested in onCreate, before onStart creates the fragment.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setupOverlayStartGameView();

        //Add AD.
        if (!MySettings.isLegacyUser(getApplicationContext())) {
            // The ad object is created only for non-legacy users. showInterstitialAd tests the
            // same condition first and short-circuits, so it never reads this field for legacy
            // users.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.base_exercice_activity_interstitial_ad_id));
            loadAdd();
        }
    }

    /**
     * Runs on every showNextLessonButton call. The ad appears only for non-legacy users whose
     * launchCount setting exceeds 2 (for example a value of 3), and only once loading has
     * finished. Otherwise the call does nothing, and a later call may try again.
     */
    private void showInterstitialAd() {
        if (adShown) {
            return;
        }

        boolean showAd = !MySettings.isLegacyUser(getApplicationContext()) && com.landabex.dacapo.utils.MySettings.getIntegerSetting(
                com.landabex.dacapo.utils.MySettings.IntegerSetting.launchCount, getApplicationContext()) > 2;

        if (!adShown && showAd && mInterstitialAd.isLoaded() && !adShown) {
            mInterstitialAd.show();
            adShown = true;
        }
    }

    /**
     * Posts the ad request to the main looper after 2000 ms. Because the handler already runs on
     * the main thread, runOnUiThread executes the load immediately there.
     */
    private void loadAdd() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
            }

        };
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(r, 2000);//don't start it immediately
    }

    private View.OnClickListener getOnSettingsClickedListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupSettings().show(getSupportFragmentManager(), "popupSettings");
            }
        };
    }

    protected View settingsButton;

    @Override
    protected void onStart() {
        super.onStart();

        int requestedOrientation = getRequestedOrientation();
        Log.d(getClass().getSimpleName(), "onStart() -> called " + requestedOrientation);

        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra(FRAGMENT_NAME_KEY);

        if (!fragmentAdded) {
            //Construct the fragment reflectivly
            Fragment fragment = createFragment(fragmentName);
            showFragment(fragment);
            fragmentAdded = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private View touchInterseptionView;
    public LinearLayout explanationViewParent;

    /**
     * Add a touch listener to touchInterseptionView.
     * On touch the view fades out and onExerciseBegan()
     * is called.
     */
    private void setupOverlayStartGameView() {
        touchInterseptionView = findViewById(R.id.touch_interseption_view);
        explanationViewParent = (LinearLayout) findViewById(R.id.explanation_view_parent);

        // The listener returns true, so it consumes each touch and the views below get none while
        // the overlay is up. The exercise starts only when the fade-out ends and the overlay
        // becomes GONE.
        touchInterseptionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        touchInterseptionView.setVisibility(View.GONE);
                        onExerciseBegan();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                touchInterseptionView.startAnimation(anim);
                return true;
            }
        });

    }

    /**
     * Passes the start signal to the hosted fragment. The cast requires that FRAGMENT_NAME_KEY
     * named a BaseExerciseFragment subclass.
     */
    protected void onExerciseBegan() {
        ((BaseExerciseFragment)fragment).onExerciseBegan();
    }

    private View.OnClickListener getOnBackClickedListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
    }

    /**
     * Builds the fragment through its public no-argument constructor from a fully qualified class
     * name. If reflection fails, the error is shown and reported, and the method returns whatever
     * the field already held, which is null on the first call.
     */
    private Fragment createFragment(String fragmentName) {
        try {
            fragment = (Fragment) Class.forName(fragmentName).newInstance();
        } catch (InstantiationException e) {
            handleError(e);
        } catch (IllegalAccessException e) {
            handleError(e);
        } catch (ClassNotFoundException e) {
            handleError(e);
        }
        return fragment;
    }

    /**
     * Shows a short toast, prints the stack trace and sends the exception to Firebase crash
     * reporting. Execution then continues in the caller.
     */
    private void handleError(ReflectiveOperationException e) {
        Toast.makeText(this, getString(R.string.error_accured), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
        FirebaseCrash.report(e);
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The transaction uses replace with no back stack entry, so the container holds a single
        // fragment. Back then leaves the activity instead of popping a fragment.
        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Subclasses override this to bind more views and call super first. The fields set here are
     * used unguarded by the lesson button and progress methods.
     */
    protected void setupUIElements() {
        forwardButton = findViewById(R.id.lesson_forward_button);
        backButtonLesson = findViewById(R.id.lesson_back_button);
        progressionView = findViewById(R.id.progress_view);
        parentView = findViewById(R.id.constraint_layout);
        feedbackView = findViewById(R.id.overlay_animation_layout);
        backButton = findViewById(R.id.back_button);
        settingsButton = findViewById(R.id.imageButton2);
    }

    public void setProgress(float percent) {
        progressionView.setProgress(percent);
    }

    /**
     * Set by the first tap on the forward button and blocks further taps. It is cleared when
     * showNextLessonButton(false) finds the button already hidden or when its fade-out ends.
     */
    private boolean interseptClick = false;

    /**
     * Shows the forward button with a slide in from the right, or hides it with a fade-out. The
     * animation is skipped when the button is already in the requested state. Each call also gives
     * showInterstitialAd a chance to run.
     */
    public void showNextLessonButton(boolean visible) {

        isNextButtonVisible = visible;

        if (visible) {
            // Animates only when the button was not visible, so repeated show calls do not replay
            // the slide.
            if (forwardButton.getVisibility() != View.VISIBLE) {
                forwardButton.setVisibility(View.VISIBLE);

                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enter_from_right);
                forwardButton.startAnimation(anim);
            }
        } else {
            if (forwardButton.getVisibility() != View.GONE && forwardButton.getVisibility() != View.INVISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // interseptClick is cleared before the visibility check, so the button
                        // accepts taps again even when a newer show request keeps it on screen.
                        interseptClick = false;
                        if (isNextButtonVisible)
                            return;

                        forwardButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                forwardButton.startAnimation(anim);
            } else {
                interseptClick = false;
            }
        }

        showInterstitialAd();
    }

    protected void showLessonBackButton(boolean visible) {
        backButtonLesson.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setExerciseProgress(float percent) {
        progressionView.setProgress(percent);
    }

    /**
     * Sets visibility and clickability directly, with no animation, and leaves interseptClick and
     * isNextButtonVisible unchanged.
     */
    public void modifyNextLessonButton(boolean visible, boolean clickable) {
        forwardButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        forwardButton.setClickable(clickable);
    }

    public void modifyLastLessonButton(boolean visible, boolean clickable) {
        backButtonLesson.setVisibility(visible ? View.VISIBLE : View.GONE);
        backButtonLesson.setClickable(clickable);
    }

    protected FeedbackOverlayAnimationView feedbackView;

    /**
     * Can be overriden to add different animation feedback.
     */
    public void onFeedback(boolean isCorrect, boolean newExercise) {
    }

    public int getLayoutResource() {
        return R.layout.d_activity_lesson_super;
    }

    /**
     * The previous-lesson listener is attached as given, with no guard. Only the next-lesson
     * listener is wrapped by the interseptClick check.
     */
    public void setLessonNavigationClickListeners(View.OnClickListener onLastLessonButtonClicked,
                                                  View.OnClickListener onNextLessonButtonClickListener) {
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interseptClick == false) {
                    interseptClick = true;
                    onNextLessonButtonClickListener.onClick(v);
                }
            }
        });
        backButtonLesson.setOnClickListener(onLastLessonButtonClicked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes come from ExcerciseCompletedActivity. The default next level is 1 when the
        // key is missing. Past the last level there is none, and the user goes back to the list.
        if (ExcerciseCompletedActivity.RESULT_GO_TO_NEXT_LEVEL == resultCode) {
            // A result without a data intent is ignored, and the activity stays on the current
            // level.
            if (data != null) {
                int nextLevelNumber = data.getIntExtra(ExcerciseCompletedActivity.RESULT_NEXT_LEVEL_KEY,
                        1);
                // Example: after level 3, the big green button returns 4. If the fragment reports
                // that level 4 exists, the activity restarts at level 4; otherwise it finishes.
                // The replay button returns 3, which restarts the same level.
                if (((BaseExerciseFragment) fragment).hasLevel(nextLevelNumber))
                    startLevel(nextLevelNumber);
                else
                    finish();
            }
        } else if (ExcerciseCompletedActivity.RESULT_EXIT_RESULT_CODE == resultCode) {
            this.finish();
        }
    }

    /**
     * Reuses this activity's own launch intent, so FRAGMENT_NAME_KEY and the other extras carry
     * over. Only the explanation flag (set to false) and the level number change. The new instance
     * is started before this one finishes.
     */
    private void startLevel(int levelNumber) {
        Intent intent = getIntent();

        intent.putExtra(FLAG_SHOW_EXPLANATION_TEXT_KEY,
                false);
        intent.putExtra(LEVEL_NUMBER_BUNDLE_KEY, levelNumber);
        startActivity(intent);
        finish();
    }
}
