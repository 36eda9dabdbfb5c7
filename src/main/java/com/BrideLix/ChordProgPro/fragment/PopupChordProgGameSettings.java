/*
 * Shows the gameplay settings for the chord-progression game: two switches, plus two groups that
 * each hold a roman-numeral/absolute radio pair, a scale seekbar and a scale label. Every change
 * is written straight to MySettings. In onViewCreated each widget is first set from its stored
 * value, and only then are the field listeners attached. On a change those listeners save the new
 * value, and for the radio pairs they show the seekbar only in absolute mode. The scale lists
 * follow the major or minor mode of infoAudioFile, which must come from newInstance before the
 * view is built. On dismissal the optional onClose callback runs and an UPDATE_REQUEST_EVENT is
 * dispatched through EventTracker.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.ArrayList;

public class PopupChordProgGameSettings extends DialogFragment {

    /**
     * Layout holding the second radio pair, seekbar and scale label; its widgets write the keys
     * ending in _GUESSES.
     */
    LinearLayout guessedButtons;
    InfoAudioFile infoAudioFile;
    /**
     * Layout holding the first radio pair, seekbar and scale label; its widgets write
     * PREF_KEY_CHORD_MODE and PREF_KEY_SELECTED_SCALE.
     */
    LinearLayout guessingInterface;

    /**
     * Scale names for the current mode, indexed by seekbar progress; set in setupGuessingButtons
     * and left null when the mode is neither major nor minor.
     */
    private ArrayList<String> guessingScales;
    private TextView scaleTextViewGuessing;
    private ArrayList<String> guessedScales;
    private TextView scaleTextViewGuessed;
    private SwitchCompat isReplaySimpleProgression;
    private SwitchCompat isGameOverGame;
    /**
     * Optional; onDismiss calls it with true. Like infoAudioFile it lives only on this instance
     * and is not restored with the fragment.
     */
    private IOnCallback<Boolean> onClose;

    public PopupChordProgGameSettings() {
    }

    /**
     * infoAudioFile is set on this instance rather than put in the arguments bundle. Setup reads
     * its mode to choose the scale list; a dialog recreated without it closes itself.
     */
    public static PopupChordProgGameSettings newInstance(InfoAudioFile infoAudioFile) {
        PopupChordProgGameSettings fragment = new PopupChordProgGameSettings();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.infoAudioFile = infoAudioFile;
        return fragment;
    }


    /**
     * Maps seekbar progress to a scale name by index and saves it on every change, drags included,
     * so the stored setting always matches the label. It also fires with fromUser false when
     * setup's setProgress changes the progress.
     */
    SeekBar.OnSeekBarChangeListener gussingSeekbar = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String chord = guessingScales.get(progress);
            scaleTextViewGuessing.setText(chord);
            MySettings.setSetting("PREF_KEY_SELECTED_SCALE", chord, getContext());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same pattern as gussingSeekbar, but it updates the guessed label and saves under
     * PREF_KEY_SELECTED_SCALE_GUESSES; its index lookup reads guessingScales.
     */
    SeekBar.OnSeekBarChangeListener guessedSeekbarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String chord = guessingScales.get(progress);
            scaleTextViewGuessed.setText(chord);
            MySettings.setSetting("PREF_KEY_SELECTED_SCALE_GUESSES", chord, getContext());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system, the dialog has no audio file to set up from, so it closes.
        if (infoAudioFile == null) {
            dismiss();
            return null;
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_popup_settings_gameplay, container, false);

        // For example, a screen 1080 px wide gives a minimum width of round(972.0) = 972.
        double selectListLevelWidth = MyUtils.getScreenWidth(getContext()) * .9;
        view.setMinimumWidth((int) Math.round(selectListLevelWidth));
        return view;
    }
    /**
     * Attached by setupGuessingButtons to the guessingInterface radio pair and writes
     * PREF_KEY_CHORD_MODE. A call with isChecked false writes nothing but still recomputes the
     * seekbar visibility.
     */
    OnCheckedChangeListener onGuessedButtonsRadioButtonChange = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            switch (id) {
                case R.id.setting_roman_numeral:
                    if (isChecked) {
                        MySettings.setSetting("PREF_KEY_CHORD_MODE", Chord.ChordMode.romanNumerals.toString(), getContext());
                    }
                    break;
                case R.id.setting_absolute_chords:
                    if (isChecked) {
                        MySettings.setSetting("PREF_KEY_CHORD_MODE", Chord.ChordMode.absolute.toString(), getContext());
                    }
                    break;
            }
            // Visibility follows the stored mode rather than isChecked, so a call for an unchecked
            // button leaves the seekbar matching the last saved choice.
            String mode = MySettings.getSetting("PREF_KEY_CHORD_MODE", getContext());
            boolean isAbsolute = mode.equals(Chord.ChordMode.absolute.toString());

            // View.findViewById returns the view itself when its own id matches, so the second
            // lookup yields the same seekbar.
            SeekBar seekbar = guessingInterface.findViewById(R.id.seekbar).findViewById(R.id.seekbar);
            seekbar.setVisibility(isAbsolute ? View.VISIBLE : View.GONE);
            getView().invalidate();
        }

    };
    /**
     * Attached by setupGuessedButtons to the guessedButtons radio pair; same logic as the listener
     * above, but it writes and reads PREF_KEY_CHORD_MODE_GUESSES.
     */
    OnCheckedChangeListener onGussingInterfaceButtonChange = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            switch (id) {
                case R.id.setting_roman_numeral:
                    if (isChecked) {
                        MySettings.setSetting("PREF_KEY_CHORD_MODE_GUESSES", Chord.ChordMode.romanNumerals.toString(), getContext());
                    }
                    break;
                case R.id.setting_absolute_chords:
                    if (isChecked) {
                        MySettings.setSetting("PREF_KEY_CHORD_MODE_GUESSES", Chord.ChordMode.absolute.toString(), getContext());
                    }
                    break;
            }
            String mode = MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES", getContext());
            boolean isAbsolute = mode.equals(Chord.ChordMode.absolute.toString());

            SeekBar seekbar = guessedButtons.findViewById(R.id.seekbar).findViewById(R.id.seekbar);
            seekbar.setVisibility(isAbsolute ? View.VISIBLE : View.GONE);
            getView().invalidate();
        }

    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Guessed Buttons setup
        guessedButtons = view.findViewById(R.id.settings_guessedChords);

        guessingInterface = view.findViewById(R.id.setting_guessingInterface);

        // setupGuessingButtons fills guessingScales, which both seekbar listeners read, so it runs
        // before setupGuessedButtons.
        setupCompatSwitch(view);
        setupGuessingButtons();
        setupGuessedButtons();
    }

    /**
     * Each switch is set from its stored boolean before its listener is attached, so the initial
     * setChecked writes nothing back.
     */
    private void setupCompatSwitch(View view) {
        // is replay simple progression
        isReplaySimpleProgression = view.findViewById(R.id.isReplayingSimple);
        boolean isChecked = MySettings.getBooleanSetting(MySettings.BooleanSetting.replaySimpleChordsInMainGame, getContext());
        isReplaySimpleProgression.setChecked(isChecked);
        isReplaySimpleProgression.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MySettings.setBooleanSetting(MySettings.BooleanSetting.replaySimpleChordsInMainGame, isChecked, getContext());
            }
        });

        isGameOverGame = view.findViewById(R.id.isGameOverGame);
        boolean isCheckGameOver = MySettings.getBooleanSetting(MySettings.BooleanSetting.MainGameGameOverEnabled, getContext());
        isGameOverGame.setChecked(isCheckGameOver);
        isGameOverGame.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MySettings.setBooleanSetting(MySettings.BooleanSetting.MainGameGameOverEnabled, isChecked, getContext());
            }
        });
    }

    private void setupGuessedButtons() {
        String guessedChordModeString = MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES", getContext());
        RadioButton absoluteButton = guessedButtons.findViewById(R.id.setting_absolute_chords);
        RadioButton romanNumeralButton = guessedButtons.findViewById(R.id.setting_roman_numeral);
        boolean isAbsolute = guessedChordModeString.equals(Chord.ChordMode.absolute.toString());
        // Roman numerals is checked only when the stored string equals romanNumerals, so a value
        // matching neither mode leaves both buttons unchecked and the seekbar hidden.
        romanNumeralButton.setChecked(guessedChordModeString.equals(Chord.ChordMode.romanNumerals.toString()));
        absoluteButton.setChecked(isAbsolute);
        // Listeners go on after the initial setChecked calls, so loading the stored state does not
        // write it back.
        romanNumeralButton.setOnCheckedChangeListener(onGussingInterfaceButtonChange);
        absoluteButton.setOnCheckedChangeListener(onGussingInterfaceButtonChange);
        SeekBar seekbar = guessedButtons.findViewById(R.id.seekbar);
        int seekbarVis = isAbsolute ? View.VISIBLE : View.GONE;
        seekbar.setVisibility(seekbarVis);
        seekbar.setOnSeekBarChangeListener(guessedSeekbarListener);

        scaleTextViewGuessed = guessedButtons.findViewById(R.id.scale);
        String selectedScaleGuesses = MySettings.getSetting("PREF_KEY_SELECTED_SCALE_GUESSES", getContext());

        // The list is chosen from the audio file's mode by the same branches as in
        // setupGuessingButtons.
        Scale.Mode mode = infoAudioFile.getModeEnum();
        if (mode.equals(Scale.Mode.major)) {
            guessedScales = MyUtils.ConcatLists(Scale.getSharpMajorScales(), Scale.getFlatMajorScales());
        } else if (mode.equals(Scale.Mode.minor)) {
            guessedScales = MyUtils.ConcatLists(Scale.getSharpMinorScales(), Scale.getFlatMinorScales());
        }
        if (guessedScales != null) {
            // A max of size minus one keeps every progress a valid index; for example, a list of
            // 24 names gives a max of 23.
            seekbar.setMax(guessedScales.size() - 1);
        }
        // indexOf gives -1 for a stored name not in the list, and SeekBar clamps that to 0, so the
        // first scale is shown.
        seekbar.setProgress(guessedScales.indexOf(selectedScaleGuesses));
    }

    private void setupGuessingButtons() {
        String chordModeString = MySettings.getSetting("PREF_KEY_CHORD_MODE", getContext());
        RadioButton absoluteButton = guessingInterface.findViewById(R.id.setting_absolute_chords);
        RadioButton romanNumeralButton = guessingInterface.findViewById(R.id.setting_roman_numeral);
        boolean isAbsolute = chordModeString.equals(Chord.ChordMode.absolute.toString());
        // Unlike the guessed group, any stored mode other than absolute checks roman numerals
        // here.
        romanNumeralButton.setChecked(!isAbsolute);
        absoluteButton.setChecked(isAbsolute);
        romanNumeralButton.setOnCheckedChangeListener(onGuessedButtonsRadioButtonChange);
        absoluteButton.setOnCheckedChangeListener(onGuessedButtonsRadioButtonChange);
        SeekBar seekbar = guessingInterface.findViewById(R.id.seekbar).findViewById(R.id.seekbar);
        int seekbarVis = isAbsolute ? View.VISIBLE : View.GONE;
        seekbar.setVisibility(seekbarVis);
        seekbar.setOnSeekBarChangeListener(gussingSeekbar);

        scaleTextViewGuessing = guessingInterface.findViewById(R.id.scale);
        String selectedScale = MySettings.getSetting("PREF_KEY_SELECTED_SCALE", getContext());

        // Cleared first so the list always reflects the current mode; only the major and minor
        // branches below replace it.
        guessingScales = null;
        Scale.Mode mode = infoAudioFile.getModeEnum();
        if (mode.equals(Scale.Mode.major)) {
            guessingScales = MyUtils.ConcatLists(Scale.getSharpMajorScales(), Scale.getFlatMajorScales());
        } else if (mode.equals(Scale.Mode.minor)) {
            guessingScales = MyUtils.ConcatLists(Scale.getSharpMinorScales(), Scale.getFlatMinorScales());
        }
        if (guessingScales != null) {
            seekbar.setMax(guessingScales.size() - 1);
        }
        seekbar.setProgress(guessingScales.indexOf(selectedScale));
        getView().invalidate();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onClose != null) {
            onClose.callback(true);
        }
        // A recreated dialog closes before its setup, with no setting changed to announce.
        if (infoAudioFile == null) return;
        // Dispatched after every normal close, whether or not any setting changed.
        EventTracker.getIntance().dispatchEvent("UPDATE_REQUEST_EVENT", null);
    }

    public void setOnClose(IOnCallback<Boolean> onClose) {
        this.onClose = onClose;
    }
}
