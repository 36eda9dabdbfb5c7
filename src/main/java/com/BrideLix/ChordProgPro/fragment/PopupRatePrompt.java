/*
 * Inflates fragment_popup_rate_prompt at ninety percent of the screen width. Both buttons are
 * routed to the fragment's own onClick, which tells them apart by view id. The rating bar is held
 * in a field only so that onClick can read the stars.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;

/**
 * Asks the player to rate the app. The stars given are stored with MySettings.setUserRating, so
 * the start-up prompt does not come back; "Rate" also opens the store page. "Not now" stores 0.
 */
public class PopupRatePrompt extends DialogFragment implements View.OnClickListener {
    RatingBar ratingBar;

    public static PopupRatePrompt newInstance() {
        return new PopupRatePrompt();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_rate_prompt, container, false);
        view.setMinimumWidth((int) Math.round(MyUtils.getScreenWidth(getContext()) * .9));
        ratingBar = view.findViewById(R.id.rate_prompt_rating_bar);
        view.findViewById(R.id.rate_prompt_submit_button).setOnClickListener(this);
        view.findViewById(R.id.rate_prompt_not_now_button).setOnClickListener(this);
        return view;
    }

    /**
     * Any click that is not the submit button is handled as "Not now".
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rate_prompt_submit_button) {
            // getRating can be 0 when no star was chosen, which stores the same value as "Not
            // now".
            MySettings.setUserRating(getContext(), ratingBar.getRating());
            MySettings.setSetting(MySettings.PREF_USER_OPENED_RATING_LINK, MySettings.TRUE, getContext());
            // The store page opens only after the rating and the opened-link flag are saved.
            MyUtils.openRatingsPage(getContext());
        } else {
            MySettings.setUserRating(getContext(), 0f);
        }
        // Runs after either branch. The state-loss variant closes the dialog even if the host's
        // state was already saved.
        dismissAllowingStateLoss();
    }
}
