package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.LevelPlayedStats;
import com.BrideLix.ChordProgPro.utils.MyUtils;

/**
 * Popup shown when a level of the level mode is complete. It shows the level number, the accuracy,
 * the mistakes and the time of the finished play. Continue closes it and sends GO_BACK, which
 * leaves the game screen.
 */
public class PopupLevelComplete extends DialogFragment {
    private static final String ARG_LEVEL_NUMBER = "levelNumber";
    private static final String ARG_ACCURACY = "accuracy";
    private static final String ARG_MISTAKES = "mistakes";
    private static final String ARG_TIME = "time";

    Button continueButton;

    /**
     * The stats are copied into the arguments, so the popup shows the play as it was when this was
     * called.
     */
    public static PopupLevelComplete newInstance(LevelPlayedStats levelPlayedStats) {
        PopupLevelComplete fragment = new PopupLevelComplete();
        Bundle args = new Bundle();
        args.putInt(ARG_LEVEL_NUMBER, levelPlayedStats.getLevelNumber());
        args.putFloat(ARG_ACCURACY, levelPlayedStats.getRoundedPercentCorrect());
        args.putInt(ARG_MISTAKES, levelPlayedStats.getMistakesCount());
        args.putString(ARG_TIME, levelPlayedStats.getTimeString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_level_complete, container, false);
        view.setMinimumWidth((int) Math.round(MyUtils.getScreenWidth(getContext()) * .9));

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int levelNumber = args.getInt(ARG_LEVEL_NUMBER);
        // Rounded percent, e.g. 75.0 is shown as "75%".
        int accuracy = Math.round(args.getFloat(ARG_ACCURACY));
        int mistakes = args.getInt(ARG_MISTAKES);
        String time = args.getString(ARG_TIME, "");

        ((TextView) view.findViewById(R.id.level_complete_title)).setText("Level " + levelNumber + " complete");
        ((TextView) view.findViewById(R.id.level_complete_accuracy)).setText("Accuracy: " + accuracy + "%");
        ((TextView) view.findViewById(R.id.level_complete_mistakes)).setText("Mistakes: " + mistakes);
        ((TextView) view.findViewById(R.id.level_complete_time)).setText("Time: " + time);

        continueButton = view.findViewById(R.id.level_complete_continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                EventTracker.getIntance().dispatchEvent(Event.GO_BACK, null);
            }
        });
        return view;
    }
}
