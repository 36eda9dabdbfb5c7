/*
 * Builds a settings dialog from rows, each bound to one MySettings entry: a switch for a boolean
 * setting and a text field for an integer setting with a range. addBooleanSetting and
 * addIntegerSetting each inflate a row, fill it from the stored value, attach a listener that
 * writes changes back to MySettings, and append the row to views. onCreateView creates the rows
 * and then adds every row in views to settingsContainer in order.
 */
package com.landabex.dacapo.popups;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;

public class PopupSettings extends DialogFragment{

    private LinearLayout settingsContainer;
    /**
     * Rows waiting to be placed in settingsContainer, filled by the add methods and read by
     * onCreateView.
     */
    private ArrayList<ViewGroup> views = new ArrayList<>();

    public PopupSettings() {
        // Required empty public constructor
    }

    public static PopupSettings newInstance(){
        return new PopupSettings();
    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.d_popup_settings, container, false);
        v.setMinimumWidth((int) Math.round(0.9 * MyUtils.getScreenWidth(getContext())));
        settingsContainer = (LinearLayout)v.findViewById(R.id.settings_container);

        addBooleanSetting(MySettings.BooleanSetting.soundFxEnabled,"Sound FX enabled", getContext());
        // The speed is accepted from 30 to 300; the editor listener clamps values outside that
        // range.
        addIntegerSetting(MySettings.IntegerSetting.harmonicQuestionPlaybackSpeed, "Melodic speed(BPM)", getContext(), 30 , 300);

        for (ViewGroup viewGroup : views){
            settingsContainer.addView(viewGroup);
        }

        return v;
    }

    public void addBooleanSetting(final MySettings.BooleanSetting setting, String description, final Context context){
        // The row is inflated without a parent so it can be added to the container later.
        LinearLayout ll = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.d_switch_settings_row, null);
        TextView textView = (TextView)ll.findViewById(R.id.settings_text);
        textView.setText(description);
        SwitchCompat switchCompat = (SwitchCompat)ll.findViewById(R.id.settings_switch);
        switchCompat.setChecked(MySettings.getBooleanSetting(setting,context));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is saved at once; there is no separate save step.
                MySettings.setBooleanSetting(setting,isChecked,context);
            }
        });
        views.add(ll);
    }

    public void addIntegerSetting(final MySettings.IntegerSetting setting, String description, final Context context, final int min, final int max){
        LinearLayout ll = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.d_integer_settings_row, null);
        TextView textView = (TextView)ll.findViewById(R.id.settings_text);
        textView.setText(description);
        final EditText editText = (EditText)ll.findViewById(R.id.edit_text);
        editText.setText("" + MySettings.getIntegerSetting(setting,context));
        // Brings up the phone keypad for entering digits.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Input that does not parse keeps the stored value. If 120 is stored and the text
                // is abc, the field is reset to 120 and 120 is saved again.
                int preVal = MySettings.getIntegerSetting(setting,context);
                int newVal = preVal;
                try {
                    String input = v.getText().toString();
                    newVal = Integer.parseInt(input);
                }
                catch (NumberFormatException e){
                    FirebaseCrash.report(e);
                    editText.setText("" + preVal);
                    Toast.makeText(getContext(), "Not valid", Toast.LENGTH_SHORT).show();
                }
                // Out-of-range input is reported and then clamped. With 30 and 300, 500 becomes
                // 300 and -5 becomes 30, and the clamped value is written back to both the field
                // and the setting.
                if (newVal < min || newVal > max) {
                    Toast.makeText(getContext(), getString(R.string.number_out_of_range), Toast.LENGTH_SHORT).show();
                }
                newVal = Math.max(min,newVal);
                newVal = Math.min(newVal, max);

                editText.setText("" + newVal);
                MySettings.setIntegerSetting(setting, newVal,context);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard through the dialog's view; returning true marks the editor
                // action as handled.
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                return true;
            }
        });
        views.add(ll);
    }

}
