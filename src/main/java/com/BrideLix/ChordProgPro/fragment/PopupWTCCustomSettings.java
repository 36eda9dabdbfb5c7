/*
 * Lets the player toggle two flags of a CustomChordGameData, root position only and Roman numeral
 * notation, with one switch each. Switch changes go through callbacks into the isRoot and
 * isRomanNumeral fields. When the dialog is dismissed by any route, onDismiss takes
 * gameData.getCopy(), applies those flags and lifeCount to it, and passes it to the caller's
 * callback.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.CustomChordGameData;
import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class PopupWTCCustomSettings extends DialogFragment implements View.OnClickListener {

    private CustomChordGameData gameData;
    private Button submitButton;
    private IOnCallback<CustomChordGameData> onDismiss;
    /**
     * isRoot and isRomanNumeral are written by the switch callbacks and read once, in onDismiss.
     */
    private boolean isRoot;
    private boolean isRomanNumeral;
    int lifeCount;

    /**
     * The Bundle stays empty; the data and callback live only in fields, so a dialog recreated
     * without them closes itself. The flags start from
     * gameData, so an untouched switch reports its original value. lifeCount is passed through
     * unchanged.
     */
    public static PopupWTCCustomSettings newInstance(
            CustomChordGameData gameData,
            IOnCallback<CustomChordGameData> onDismiss
    ) {
        PopupWTCCustomSettings fragment = new PopupWTCCustomSettings();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        fragment.onDismiss = onDismiss;
        fragment.setGameData(gameData);
        fragment.isRomanNumeral = gameData.getIsRomanNumeralNotation();
        fragment.isRoot = gameData.getIsRootPositionOnly();
        fragment.lifeCount = gameData.getLifeCount();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system, the dialog has no game data or callback, so it closes.
        if (gameData == null) {
            dismiss();
            return null;
        }
        final View rootView = inflater.inflate(R.layout.fragment_popup_wtc_settings, container, false);

        //Set the width of the dialog part
        rootView.setMinimumWidth((int) Math.round((double) (MyUtils.getScreenWidth(getContext())) * 0.90));


        View layout1 = rootView.findViewById(R.id.layout1);
        View layout2 = rootView.findViewById(R.id.layout2);

        submitButton = rootView.findViewById(R.id.button_submit);
        submitButton.setOnClickListener(this);


        setTextForLayout(layout1, "Root position only", gameData.getIsRootPositionOnly(), "Limits the player to only play " +
                "each chord in first inversion", onRootSwitchChange);
        setTextForLayout(layout2, "Roman Numeral Notation", gameData.getIsRomanNumeralNotation(), "When this is flipped on you see the chords" +
                " as Roman numerals!", onChordModeChange);
        // Posting the redraw delays it until after the view has been attached and laid out.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                rootView.invalidate();
            }
        });
        return rootView;
    }

    /**
     * Fills one row of title, switch and hint, skipping any view the layout lacks. A null title
     * becomes an empty string and a null hint becomes "No hint". The switch is checked before its
     * listener is attached, so the initial value does not fire onChange.
     */
    private void setTextForLayout(View mainLayout, String mainInfoText, boolean checked, String hintText, IOnCallback<Boolean> onChange) {
        TextView mainInfoTextView = (TextView) mainLayout.findViewById(R.id.main_info_text);
        Switch aSwitch = (Switch) mainLayout.findViewById(R.id.my_switch);
        TextView hintTextView = (TextView) mainLayout.findViewById(R.id.hint_text);

        if (mainInfoTextView != null) mainInfoTextView.setText(mainInfoText != null ? mainInfoText : "");
        if (aSwitch != null) {
            aSwitch.setChecked(checked);
            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (onChange != null) onChange.callback(b);
                }
            });
        }
        if (hintTextView != null) hintTextView.setText(hintText != null ? hintText : "No hint");
    }

    /**
     * Runs whether the dialog closes through the button, back or a tap outside, so the caller is
     * always given the edited settings. The copy, not gameData itself, receives the new values.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismiss != null) {
            CustomChordGameData data = gameData.getCopy();
            data.setSettings(isRoot, isRomanNumeral, lifeCount);
            onDismiss.callback(data);
        }
    }

    public void setGameData(CustomChordGameData gameData) {
        this.gameData = gameData;
    }

    /**
     * Only the submit button is registered with this listener, and its click simply closes the
     * dialog, which triggers onDismiss.
     */
    @Override
    public void onClick(View view) {
        this.dismiss();
    }

    /**
     * Field initializers run at construction, so both callbacks exist before onCreateView passes
     * them to setTextForLayout.
     */
    IOnCallback<Boolean> onRootSwitchChange = new IOnCallback<Boolean>() {
        @Override
        public void callback(Boolean value) {
            isRoot = value;
        }
    };

    IOnCallback<Boolean> onChordModeChange = new IOnCallback<Boolean>() {
        @Override
        public void callback(Boolean value) {
            isRomanNumeral = value;
        }
    };

}
