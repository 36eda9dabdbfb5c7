/*
 * Shows a settings dialog that edits four stored values: two key notes and two chord notation
 * modes, all kept in MySettings. One slider picks each note from a single list built from both
 * chromatic spellings. Each slider updates a pending field as it moves, and those fields are saved
 * only when the submit button is pressed; submitting also dispatches two redraw events and closes
 * the dialog. The mode buttons in each group write their mode to settings as soon as they are
 * clicked. resetAlphaBasedOnSettings then re-reads the settings and shows the chosen button of
 * each group at full opacity.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.musicUtils.ChromaticScale;
import com.BrideLix.ChordProgPro.utils.DiatonicFunctionAdapter;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.ArrayList;

public class PopupSettingsLevelMode extends DialogFragment implements View.OnClickListener {

    Button romanNumerals1;
    Button absoluteChord1;
    Button relativeFunction1;

    Button romanNumerals2;
    Button absoluteChord2;
    Button relativeFunction2;

    TextView scaleTextView;
    AppCompatSeekBar seekbar1, seekbar2;
    TextView slider1TextView, slider2TextView;
    TextView slider1ValueTextView, slider2ValueTextView;
    Button keepPlayingBtn;
    /**
     * currentScaleGuesses is driven by the first slider ("Scale 1") and currentScale by the
     * second. Both hold unsaved choices until submit writes them to settings.
     */
    private String currentScale, currentScaleGuesses;


    Context context;

    /**
     * The Context is kept only in a field, and nothing is put into the fragment's arguments.
     */
    public static PopupSettingsLevelMode newInstance(Context context) {
        PopupSettingsLevelMode fragment = new PopupSettingsLevelMode();
        //Set the context
        fragment.context = context;
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.popup_quick_settings_playmode, container, false);
        //Set the width of the dialog part
        rootView.setMinimumWidth((int) Math.round((double) (MyUtils.getScreenWidth(getContext())) * 0.95));
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Both button groups contain the same button ids
        ViewGroup buttonParent1 = (ViewGroup) view.findViewById(R.id.buttonParent1);
        ViewGroup buttonParent2 = (ViewGroup) view.findViewById(R.id.buttonParent2);

        // Each group is searched from its own parent. This is how the same ids resolve to six
        // different buttons.
        romanNumerals1 = (Button) buttonParent1.findViewById(R.id.select_romanNumerals);
        absoluteChord1 = (Button) buttonParent1.findViewById(R.id.select_absoluteChords);
        relativeFunction1 = (Button) buttonParent1.findViewById(R.id.select_relative);

        romanNumerals2 = (Button) buttonParent2.findViewById(R.id.select_romanNumerals);
        absoluteChord2 = (Button) buttonParent2.findViewById(R.id.select_absoluteChords);
        relativeFunction2 = (Button) buttonParent2.findViewById(R.id.select_relative);


        // Both sliders reuse one included layout with identical inner ids, so each child is found
        // through its slider container.
        seekbar1 = (AppCompatSeekBar) view.findViewById(R.id.slider1).findViewById(R.id.seekbar);
        seekbar2 = (AppCompatSeekBar) view.findViewById(R.id.slider2).findViewById(R.id.seekbar);
        keepPlayingBtn = (Button) view.findViewById(R.id.button_submit);

        slider1TextView = view.findViewById(R.id.slider1).findViewById(R.id.scale_slider_title_text_view);
        slider2TextView = view.findViewById(R.id.slider2).findViewById(R.id.scale_slider_title_text_view);
        slider1ValueTextView = view.findViewById(R.id.slider1).findViewById(R.id.scale_slider_value);
        slider2ValueTextView = view.findViewById(R.id.slider2).findViewById(R.id.scale_slider_value);
        slider1TextView.setText("Scale 1");
        slider2TextView.setText("Scale 2");


        // Builds the note list that the sliders index into. All flat-scale names come first, in
        // order, followed by each sharp-scale name not already present. A name found in both
        // lists, such as "C", therefore appears once, and a slider position is an index into this
        // combined list.
        final ArrayList<String> allNotes = new ArrayList<>();
        for (int i = 0; i < ChromaticScale.chromaticFlatScale.size(); i++) {
            allNotes.add(ChromaticScale.chromaticFlatScale.get(i));
        }

        for (int i = 0; i < ChromaticScale.chromaticSharpScale.size(); i++) {
            if (allNotes.indexOf(ChromaticScale.chromaticSharpScale.get(i)) == -1) {
                allNotes.add(ChromaticScale.chromaticSharpScale.get(i));
            }
        }

        // The maximum is size - 1, so every progress value is a valid index into allNotes.
        seekbar1.setMax(allNotes.size() - 1);
        seekbar2.setMax(allNotes.size() - 1);
        seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires on programmatic setProgress calls, not only on user drags. It
                // keeps the label and the pending value in step.
                slider1ValueTextView.setText(allNotes.get(progress));
                currentScaleGuesses = (allNotes.get(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                slider2ValueTextView.setText(allNotes.get(progress));
                currentScale = (allNotes.get(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // These values may be null when nothing has been stored yet.
        currentScale = (MySettings.getSetting("PREF_KEY_SELECTED_SCALE", getContext()));
        currentScaleGuesses = (MySettings.getSetting("PREF_KEY_SELECTED_SCALE_GUESSES", getContext()));


        // indexOf returns -1 for a missing or null note, and SeekBar clamps a negative progress to
        // 0. Such a value therefore lands on the first note of the list.
        seekbar1.setProgress(
                allNotes.indexOf(currentScaleGuesses)
        );

        seekbar2.setProgress(
                allNotes.indexOf(currentScale)
        );
        // Progress 0 fires no change callback, so the labels and fields are set from the sliders here.
        slider1ValueTextView.setText(allNotes.get(seekbar1.getProgress()));
        currentScaleGuesses = allNotes.get(seekbar1.getProgress());
        slider2ValueTextView.setText(allNotes.get(seekbar2.getProgress()));
        currentScale = allNotes.get(seekbar2.getProgress());
        // Forces both sliders to redraw with the progress and labels set above.
        seekbar1.invalidate();
        seekbar2.invalidate();

        resetAlphaBasedOnSettings();
    }

    /**
     * Dims all six mode buttons to 0.5 and registers this fragment as their click listener again,
     * along with the submit button. It then lights the stored mode of each group at 1.0. A missing
     * mode is first written as a default: romanNumerals for the first group and absolute for the
     * guesses group. The value returned by setSetting is used as the mode. Any stored value other
     * than absolute or romanNumerals lights the relative button.
     */
    private void resetAlphaBasedOnSettings() {
        romanNumerals1.setAlpha(0.5f);
        absoluteChord1.setAlpha(0.5f);
        relativeFunction1.setAlpha(0.5f);
        romanNumerals2.setAlpha(0.5f);
        absoluteChord2.setAlpha(0.5f);
        relativeFunction2.setAlpha(0.5f);

        romanNumerals1.setOnClickListener(this);
        absoluteChord1.setOnClickListener(this);
        relativeFunction1.setOnClickListener(this);

        romanNumerals2.setOnClickListener(this);
        absoluteChord2.setOnClickListener(this);
        relativeFunction2.setOnClickListener(this);

        keepPlayingBtn.setOnClickListener(this);

        String chordMode = MySettings.getSetting("PREF_KEY_CHORD_MODE", getContext());
        if (chordMode == null) {
            chordMode = MySettings.setSetting("PREF_KEY_CHORD_MODE", DiatonicFunctionAdapter.ChordMode.romanNumerals.toString(), getContext());
        }
        if (chordMode.equals(DiatonicFunctionAdapter.ChordMode.absolute.toString())) {
            absoluteChord1.setAlpha(1.0f);
        } else if (chordMode.equals(DiatonicFunctionAdapter.ChordMode.romanNumerals.toString())) {
            romanNumerals1.setAlpha(1.0f);
        } else {
            relativeFunction1.setAlpha(1.0f);
        }

        String guessesChordMode = MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES", getContext());
        if (guessesChordMode == null) {
            guessesChordMode = MySettings.setSetting("PREF_KEY_CHORD_MODE_GUESSES", DiatonicFunctionAdapter.ChordMode.absolute.toString(), getContext());
        }
        if (guessesChordMode.equals(DiatonicFunctionAdapter.ChordMode.absolute.toString())) {
            absoluteChord2.setAlpha(1.0f);
        } else if (guessesChordMode.equals(DiatonicFunctionAdapter.ChordMode.romanNumerals.toString())) {
            romanNumerals2.setAlpha(1.0f);
        } else {
            relativeFunction2.setAlpha(1.0f);
        }
    }


    /**
     * Reloads currentScale from settings, replacing any unsaved choice made on the second slider.
     * If nothing is stored, "C" is written and the returned value is used.
     */
    String getCurrentScale() {
        currentScale = (MySettings.getSetting("PREF_KEY_SELECTED_SCALE", getContext()));
        if (currentScale == null) {
            currentScale = (MySettings.setSetting("PREF_KEY_SELECTED_SCALE", "C", getContext()));
        }
        return currentScale;
    }


    @Override
    public void onClick(View view) {
        // Submit saves both pending notes, asks listeners of "chordButtons" to redraw the guesses
        // view and then the main view, and closes the dialog. Closing the dialog any other way
        // leaves both notes unsaved.
        if (view.getId() == R.id.button_submit) {
            MySettings.setSetting("PREF_KEY_SELECTED_SCALE", currentScale, getContext());
            MySettings.setSetting("PREF_KEY_SELECTED_SCALE_GUESSES", currentScaleGuesses, getContext());
            EventTracker.getIntance().dispatchEvent(Event.INVALIDATE_VIEW_GUESSES, "chordButtons");
            EventTracker.getIntance().dispatchEvent(Event.INVALIDATE_VIEW, "chordButtons");
            this.dismiss();

        } else {
            // The button's grandparent decides the group, so each mode button must sit exactly one
            // layout level below buttonParent1 or buttonParent2. Any grandparent other than
            // buttonParent1 is treated as the guesses group.
            View parentOfView = (View) view.getParent().getParent();
            if (parentOfView.getId() == R.id.buttonParent1) {
                //User works with chord mode
                if (view.getId() == R.id.select_romanNumerals) {
                    MySettings.setSetting("PREF_KEY_CHORD_MODE", DiatonicFunctionAdapter.ChordMode.romanNumerals.toString(), getContext());
                } else if (view.getId() == R.id.select_absoluteChords) {
                    MySettings.setSetting("PREF_KEY_CHORD_MODE", DiatonicFunctionAdapter.ChordMode.absolute.toString(), getContext());
                } else {
                    MySettings.setSetting("PREF_KEY_CHORD_MODE", DiatonicFunctionAdapter.ChordMode.relative.toString(), getContext());
                }
            } else {
                //User works with the chord mode of the guesses
                if (view.getId() == R.id.select_romanNumerals) {
                    MySettings.setSetting("PREF_KEY_CHORD_MODE_GUESSES", DiatonicFunctionAdapter.ChordMode.romanNumerals.toString(), getContext());
                } else if (view.getId() == R.id.select_absoluteChords) {
                    MySettings.setSetting("PREF_KEY_CHORD_MODE_GUESSES", DiatonicFunctionAdapter.ChordMode.absolute.toString(), getContext());
                } else {
                    MySettings.setSetting("PREF_KEY_CHORD_MODE_GUESSES", DiatonicFunctionAdapter.ChordMode.relative.toString(), getContext());
                }
            }
            // Re-reads the settings so that the button just saved becomes the highlighted one.
            resetAlphaBasedOnSettings();
        }

    }
}
