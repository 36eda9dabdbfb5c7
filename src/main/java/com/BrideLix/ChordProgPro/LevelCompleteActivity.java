/*
 * Shows the end-of-level screen with play time, mistakes and hit rate read from the launching
 * intent, and buttons to go to the next level, replay, remove ads or exit. For users who are not
 * legacy users, it loads an interstitial ad when the screen opens. Pressing Next shows that ad,
 * and closing it advances the level. startLevel logs a "level_started" analytics event and reuses
 * that same bundle as the extras for the gameplay screen. It picks the target screen from the pack
 * size for legacy users, or from a fixed free-level limit for others. Every path that leaves the
 * screen calls finishAffinity, so the old activity stack is cleared first.
 */
package com.BrideLix.ChordProgPro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.data.PackInfo;
import com.BrideLix.ChordProgPro.gamePlay.ChordProgGamePlayActivity;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LevelCompleteActivity extends AppCompatActivity implements View.OnClickListener {

    TextView levelCompletTextView;
    LinearLayout textRad1;
    LinearLayout textRad2;
    LinearLayout textRad3;
    ImageView throphy;
    private ImageButton nextButton;
    private ImageButton replayButton;
    Button exitButton;
    Button removeAdsButton;
    /**
     * levelNumber and packId are read once in onCreate and later used by startLevel to work out
     * the target level.
     */
    private int levelNumber;
    private String packId;
    /**
     * Created only for users who are not legacy users and stays null otherwise; showAd is reached
     * only on that non-legacy path.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_complete);
        setTitle("");
        this.getSupportActionBar().hide();

        levelCompletTextView = (TextView) findViewById(R.id.level_x_complete_text_view);

        // The launching intent must carry extras, or getExtras returns null and the reads below
        // throw; an absent int key reads as 0.
        final Bundle extras = getIntent().getExtras();
        final float playTime = extras.getInt("playTime");
        levelNumber = extras.getInt("levelNumber");
        final int mistakesInLevel = extras.getInt("mistakesInLevel");
        final int totalNumberOfGuesses = extras.getInt("totalGuesses");

        packId = extras.getString("packId");

        levelCompletTextView.setText(String.format(getString(R.string.level_x_complete) , levelNumber ));

        textRad1 = (LinearLayout) findViewById(R.id.rad1);
        textRad2 = (LinearLayout) findViewById(R.id.rad2);
        textRad3 = (LinearLayout) findViewById(R.id.rad3);


        // getPlayTimeString divides by 1000, so playTime is treated as milliseconds: 45000 shows
        // as "45 seconds".
        setText(textRad1, getString(R.string.time), getPlayTimeString(Math.round(playTime)));
        setText(textRad2, getString(R.string.mistakes), mistakesInLevel + "");
        // Hit rate is (1 - mistakes/guesses) * 100, rounded: 2 mistakes in 8 guesses gives 1 -
        // 0.25 = 0.75, so "75%". With 0 guesses and 0 mistakes the float division is NaN, and
        // Math.round turns that into 0, so it shows "0%".
        setText(textRad3, getString(R.string.hitrate) , Math.round( ( 1f-(mistakesInLevel/(float)totalNumberOfGuesses) )   * 100   ) + "%");

        throphy = (ImageView) findViewById(R.id.throphy);

        nextButton = (ImageButton) findViewById(R.id.next_level_button);
        replayButton = (ImageButton) findViewById(R.id.replayButton);
        removeAdsButton = (Button) findViewById(R.id.remove_ads_button);
        exitButton = (Button) findViewById(R.id.exit_button);

        throphy.setAnimation( AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_view));

        exitButton.setOnClickListener(this);

        removeAdsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);

        nextButton.setOnClickListener(this);

        // Legacy users see no ad and no remove-ads button; MainActivity labels these same users
        // "paying_user" in analytics.
        if (MySettings.isLegacyUser(getApplicationContext()) == false) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            //Create ad listener
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing the ad is what moves the user on to the next level, so the ad takes
                    // the place of the direct jump.
                    startLevel(1);
                }
            };

            mInterstitialAd.setAdListener(adListener);

            // Loading starts as soon as the screen opens, so the ad may be ready by the time Next
            // is pressed.
            requestNewInterstitial();
        }
        else {
            removeAdsButton.setVisibility(View.GONE);
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Takes milliseconds despite the parameter name; the value is divided by 1000 and rounded to
     * whole seconds.
     */
    private String getPlayTimeString(float secondsTime) {
        float minutes = secondsTime/60f;
        int roundedMinutes = Math.round(minutes);

        return Math.round(secondsTime/1000f) + " seconds";
    }

/*changes the string in the textviews*/
    public void setText(LinearLayout rad, String key, String value){
        ((TextView) rad.findViewById(R.id.key)).setText(key);
        ((TextView) rad.findViewById(R.id.value)).setText(value);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so each button registered as a listener in onCreate needs a case
        // here to do anything.
        switch (v.getId())
        {
            case R.id.next_level_button:
                // Legacy users advance immediately, while others go through showAd, which either
                // shows the ad or advances directly.
                if (MySettings.isLegacyUser(getApplicationContext()) == true) {
                    startLevel(1);
                }
                else {
                    showAd();
                }
                break;
            case R.id.replayButton:
                startLevel(0);
                break;
            case R.id.remove_ads_button:
                openRemoveAdsActivity();
                break;
            case R.id.exit_button:
                exitGame();
                break;
        }
    }

    /**
     * Shows an ad , or plays level if no ad has loaded yet
     */
    private void showAd() {
        // If no ad has finished loading, the level starts at once instead of waiting; onAdClosed
        // handles advancing when an ad is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            startLevel(1);
        }


        // The "ad" event is logged whether or not an ad was actually shown, with the startup count
        // and the current level.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString("startups", MySettings.getNumberOfAppStartups(getApplicationContext()));
        bundle.putInt("level_number", levelNumber);
        mFirebaseAnalytics.logEvent("ad", bundle);
    }

    private void exitGame() {
        final Context context = getApplicationContext();
        final Intent startUpIntent = new Intent(context, MainActivity.class);
        // Clears this task's activity stack before starting the main screen, so Back from there
        // cannot return to the finished level.
        this.finishAffinity();
        startActivity(startUpIntent);
    }

    private void openRemoveAdsActivity() {
        final Context context = getApplicationContext();
        startActivity(new Intent(context, SubscriptionPurchaseActivity.class));
        this.finishAffinity();
    }


    /**
     * levelsUpFromThisLevel is 0 for replay and 1 for next, and is added to levelNumber for both
     * the log entry and the gameplay extras.
     */
    private void startLevel(int levelsUpFromThisLevel) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        Bundle bundleToLogEventLevelStarted = new Bundle();
        bundleToLogEventLevelStarted.putString("packId", packId);
        bundleToLogEventLevelStarted.putInt("levelnum", levelNumber + levelsUpFromThisLevel);
        mFirebaseAnalytics.logEvent("level_started" , bundleToLogEventLevelStarted);

        Intent intent = null;
        int numbersOfLevels = PackInfo.getNumbersOfLevelsInPack(packId);
        if (MySettings.isLegacyUser(getApplicationContext()) == true) {
            // The target level is compared with the pack size. In a 10-level pack, "next" on
            // level 10 goes to AllLevelsCompletedActivity, while "replay" plays level 10 again.
            if (numbersOfLevels >= levelNumber + levelsUpFromThisLevel)
                intent = new Intent(getApplicationContext(), ChordProgGamePlayActivity.class);
            else {
                intent = new Intent(getApplicationContext(), AllLevelsCompletedActivity.class);

            }
        }
        else {
            // The free limit is level 10 in the "starter" pack and level 3 in any other pack. For
            // example, Next on starter level 10 targets 11, which is over 10, so the user is sent
            // to the subscription screen instead.
            if ((levelNumber + levelsUpFromThisLevel <= 10 && packId.equals("starter") ) ||(levelNumber + levelsUpFromThisLevel <= 3 && !packId.equals("starter") )) {
                intent = new Intent(getApplicationContext(), ChordProgGamePlayActivity.class);
            }
            else {
                exitGame();
                SubscriptionPurchaseActivity.LaunchActivity(getApplicationContext());
                // Returning here is required because intent is still null on this path and the
                // lines below would throw.
                return;
            }
        }

        // The gameplay activity receives the logged bundle as extras, carrying "packId" and
        // "levelnum", the target level number.
        intent.putExtras(bundleToLogEventLevelStarted);
        finishAffinity();
        startActivity(intent);
    }
}
