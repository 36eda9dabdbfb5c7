package com.BrideLix.ChordProgPro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;

/**
 * Asks the player to rate the app with 1 to 5 stars. The rating is stored with
 * MySettings.setUserRating, so the start-up prompt does not come back. Four or five stars open the
 * store page; fewer open the feedback popup instead. "Not now" stores a rating of 0, which stops the
 * prompt on start-up while still letting MainActivity.checkAndPromptRatingsPage ask again.
 */
public class PopupRatePrompt extends DialogFragment {
    /**
     * Ratings from this value up are sent on to the store page.
     */
    static final float STORE_RATING_THRESHOLD = 4f;
    RatingBar ratingBar;
    Button submitButton;
    Button notNowButton;

    public static PopupRatePrompt newInstance() {
        PopupRatePrompt fragment = new PopupRatePrompt();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_rate_prompt, container, false);
        view.setMinimumWidth((int) Math.round(MyUtils.getScreenWidth(getContext()) * .9));

        ratingBar = view.findViewById(R.id.rate_prompt_rating_bar);
        submitButton = view.findViewById(R.id.rate_prompt_submit_button);
        notNowButton = view.findViewById(R.id.rate_prompt_not_now_button);

        // The rate button is usable only once at least one star is chosen.
        submitButton.setEnabled(ratingBar.getRating() > 0);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                submitButton.setEnabled(rating > 0);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRating(ratingBar.getRating());
            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (context != null) {
                    MySettings.setUserRating(context.getApplicationContext(), 0f);
                }
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    private void submitRating(float rating) {
        Context context = getContext();
        if (context == null || rating <= 0) {
            return;
        }
        Context appContext = context.getApplicationContext();
        MySettings.setUserRating(appContext, rating);

        if (rating >= STORE_RATING_THRESHOLD) {
            MySettings.setSetting(MySettings.PREF_USER_OPENED_RATING_LINK, "true", appContext);
            // The activity context, so the store page fallback can start without a new task flag.
            MyUtils.openRatingsPage(context);
        } else {
            // A low rating asks what could be better instead of sending the player to the store.
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                PopupTilbakemelding.newInstance().show(fragmentManager, "popupTilbakemelding");
            }
        }
        dismissAllowingStateLoss();
    }
}
