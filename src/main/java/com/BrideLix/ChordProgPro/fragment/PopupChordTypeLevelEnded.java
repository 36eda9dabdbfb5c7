/*
 * Shows the end of a chord-type level as a message, two configurable buttons and a list of stat
 * rows. Callers set the button texts, click listeners, message and stats on the instance before it
 * is shown. onCreateView inflates the layout, and onViewCreateSetup copies those fields into the
 * views once, so setter calls made later change only the fields. Stats are kept in statmap in the
 * order they are added, and each becomes one inflated row. Each button runs its listener, if one
 * is set, and then dismisses the dialog.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.Analytics.AnalyticsHelper;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.LevelPlayedStats;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Map;

public class PopupChordTypeLevelEnded extends DialogFragment {
    /**
     * Empty by default, so the buttons show no label unless setButtonText ran before the view was
     * built.
     */
    String button1Text = "";
    String button2Text = "";
    Button button1;
    Button button2;
    LinearLayout statsParentView;

    View.OnClickListener onClickListener1;
    View.OnClickListener onClickListener2;

    private String text;
    /**
     * Key/value pairs in insertion order. The list is never cleared, so each setStat or
     * setLevelPlayedStats call adds more rows, duplicates included.
     */
    ArrayList<Map.Entry<String, String>> statmap = new ArrayList<>();

    public static PopupChordTypeLevelEnded newInstance() {
        PopupChordTypeLevelEnded fragment = new PopupChordTypeLevelEnded();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_popup_chordtype_game_over, container, false);
        onViewCreateSetup(view);
        return view;
    }

    /**
     * Shared with subclasses, which inflate their own layout and then call this. For example, a
     * 1080x1920 px screen gives a minimum size of 972x1536.
     */
    protected void onViewCreateSetup(View view) {
        double popupWidth = MyUtils.getScreenWidth(getContext()) * .9;
        double popupHeight = MyUtils.getScreenHeight(getContext()) * .8;
        view.setMinimumWidth((int) Math.round(popupWidth));
        view.setMinimumHeight((int) Math.round(popupHeight));


        button1 = view.findViewById(R.id.button1);
        button2 = view.findViewById(R.id.button2);

        button1.setText(button1Text);
        button2.setText(button2Text);

        // A null message leaves whatever text the layout already shows.
        if (text != null) {
            ((TextView) view.findViewById(R.id.text)).setText(text);
        }
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener1 != null) {
                    onClickListener1.onClick(v);
                }
                // dismissAllowingStateLoss closes the dialog even after the host has saved its
                // state, where plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener2 != null) {
                    onClickListener2.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
        statsParentView = view.findViewById(R.id.stats_parent_view);
        // Rows are added only here, so stats must already be in statmap when the view is built.
        setStats();
    }
    private void setStats() {
        for (Map.Entry<String, String> entry : statmap) {
            addStatToView(entry.getKey(), entry.getValue());
        }
    }


    public void setButtonText(String button1Text, String button2Text) {
        this.button1Text = button1Text;
        this.button2Text = button2Text;
    }

    public void setOnButtonClick(View.OnClickListener clickListener1, View.OnClickListener clickListener2) {
        this.onClickListener1 = clickListener1;
        this.onClickListener2 = clickListener2;
    }

    private void addStatToView(String type, String count) {
        // Inflating against statsParentView gives the row its layout params; with attachToRoot
        // false it is attached by the addView call below.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflate the item
        View myView = inflater.inflate(R.layout.item_view_row_level_complete, statsParentView, false);
        // Fill in your details
        TextView key = myView.findViewById(R.id.key);
        TextView value = myView.findViewById(R.id.value);
        key.setText(type);
        value.setText(count);
        statsParentView.addView(myView);
    }

    private void setStat(String key, String value) {
        // The entry captures key and value from the parameters; setValue ignores its argument and
        // returns null, so an entry cannot change once added.
        statmap.add(new Map.Entry<String, String>() {

            @Override
            public String getKey() {
                return key;
            }

            @Override
            public String getValue() {
                return value;
            }

            @Override
            public String setValue(String newValue) {
                return null;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setLevelPlayedStats(LevelPlayedStats levelPlayedStats, FirebaseAnalytics firebaseAnalytics) {
        // For example, a rounded value of 85 gives "85%".
        String percentCorrectString = levelPlayedStats.getRoundedPercentCorrect() + "%";
        String timeString = levelPlayedStats.getTimeString();
        setStat("Accuracy", percentCorrectString);
        setStat("Time", timeString);
        // Analytics is logged only when an instance is passed in; the stats are stored either way.
        if (firebaseAnalytics != null) {
            // Log event
            AnalyticsHelper.levelEndenEvent(getContext(), levelPlayedStats, firebaseAnalytics);
        }
    }

    public void setText(String id) {
        this.text = id;
    }
}
