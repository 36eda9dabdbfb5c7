/*
 * Closing screen shown once every level is done. It shows a thank-you text chosen by user type,
 * logs an analytics event, and offers review, exit and feedback buttons. Extras are read in
 * onStart rather than onCreate, so they are read again each time the screen comes back to the
 * foreground. The review and exit buttons both start MainActivity and close this screen with
 * finishAffinity; only the review button also opens the ratings page.
 */
package com.BrideLix.ChordProgPro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.fragment.PopupTilbakemelding;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AllLevelsCompletedActivity extends AppCompatActivity implements View.OnClickListener {

    TextView thankYouMsg;
    Button leaveReviewButton;
    Button exitButton;
    Button feedbackButton;
    private int levelNumber;
    private String packId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_levels_completed);

        this.thankYouMsg = findViewById(R.id.thank_you_msg);
        this.leaveReviewButton = findViewById(R.id.leave_review_button);
        this.exitButton = findViewById(R.id.exit_button);
        this.feedbackButton = findViewById(R.id.feedback_button);

        this.leaveReviewButton.setOnClickListener(this);
        this.exitButton.setOnClickListener(this);
        this.feedbackButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, and packId stays null when the intent has
            // no extras at all.
            levelNumber = bundle.getInt("levelnum");
            packId = bundle.getString("packId");
        }

        // Legacy users count as premium and get the premium thank-you text; every other user gets
        // the free one.
        if (MySettings.isLegacyUser(getApplicationContext())) {
            setupPremiumUserView();
        } else {
            setupFreeUserView();
        }

        // Log to firebase
        FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle logBundle = new Bundle();
        logBundle.putString("startups", MySettings.getNumberOfAppStartups(getApplicationContext()));
        // Bundle values here are strings, so a missing pack id is sent as the text "null" rather
        // than left out.
        logBundle.putString("packId", packId == null ? "null" : packId);
        fbAnalytics.logEvent("all_levels_completed", logBundle);

    }

    private void setupFreeUserView() {

        thankYouMsg.setText(R.string.thank_you_for_playing_free_user);

    }

    private void setupPremiumUserView() {

        thankYouMsg.setText(R.string.thank_you_for_playing_premium_user);

    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        // The feedback dialog opens on top of this screen, which stays open. Every other button
        // registered in onCreate leaves the screen.
        if (viewId == R.id.feedback_button) {
            PopupTilbakemelding feedbackDialog = PopupTilbakemelding.newInstance();
            feedbackDialog.show(getSupportFragmentManager(), "popupTilbakeMelding");
        } else {


            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // finishAffinity closes this screen and the activities beneath it that share its
            // affinity, so pressing back from MainActivity does not return to the finished levels.
            finishAffinity();

            if (R.id.leave_review_button == viewId) {
                // This runs after leaving and uses the application context, so it does not depend
                // on the activity just finished.
                MyUtils.openRatingsPage(getApplicationContext());
            }

        }


    }
}
