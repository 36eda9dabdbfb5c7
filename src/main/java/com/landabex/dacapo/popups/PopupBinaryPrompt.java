/*
 * Shows a yes/no dialog with a heading, an explanation and two buttons, and reports the choice
 * through an IOnCallback as true for submit or false for cancel before dismissing itself.
 * newInstance puts the texts and the callback straight into fields. setButtonText and
 * setNoytralFarge can be called before or after the view exists: each stores its values, and
 * onCreateView applies whatever is stored when it builds the view. Once onResume has set isInit,
 * setNoytralFarge paints the existing buttons directly instead.
 */
package com.landabex.dacapo.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.utils.MyUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class PopupBinaryPrompt extends DialogFragment {


    public String forklaringText;
    public String overskriftText;

    TextView overskrift;
    TextView forklaring;

    Button submit;
    Button cancel;
    String submitBtnText;
    String cancelBtnText;
    IOnCallback<Boolean> callback;
    boolean noytralFarge = false;
    /**
     * Set in onResume; setNoytralFarge only touches the buttons once this is true.
     */
    boolean isInit = false;
    /**
     * -1 means no color has been chosen yet. onCreateView tests only buttonColorCancel, because
     * setNoytralFarge always sets both colors together.
     */
    int buttonColorCancel = -1;
    int buttonColorSubmit = -1;

    public PopupBinaryPrompt() {
        // Required empty public constructor
    }

    public static PopupBinaryPrompt newInstance(String overskriftText, String forklaringText, IOnCallback<Boolean> callback) {
        PopupBinaryPrompt f = new PopupBinaryPrompt();
        Bundle args = new Bundle();
        f.setArguments(args);
        f.forklaringText = forklaringText;
        f.overskriftText = overskriftText;
        f.callback = callback;
        return f;
    }

    /**
     * btn1 labels submit and btn2 labels cancel. Before onCreateView the buttons are null, so the
     * texts are only stored for onCreateView to apply.
     */
    public void setButtonText(String btn1, String btn2) {
        this.cancelBtnText = btn2;
        this.submitBtnText = btn1;
        if (submit != null && cancel != null) {
            submit.setText(btn1);
            cancel.setText(btn2);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.d_fragment_popup_binary_prompt, container, false);
        // The minimum width is 90% of the screen width, rounded, so a 1080 px screen gives 972 px.
        v.setMinimumWidth((int) Math.round(0.9 * MyUtils.getScreenWidth(getContext())));
        submit = (Button) v.findViewById(R.id.button_submit);
        cancel = (Button) v.findViewById(R.id.button_cancel);
        overskrift = (TextView) v.findViewById(R.id.overskrift);
        forklaring = (TextView) v.findViewById(R.id.forklaring);
        forklaring.setText(forklaringText);

        overskrift.setText(overskriftText);
        // The stored labels replace the layout's own text only when both were given.
        if (submitBtnText != null && cancelBtnText != null) {
            submit.setText(submitBtnText);
            cancel.setText(cancelBtnText);

        }
        if (buttonColorCancel != -1) {
            submit.setBackgroundColor(buttonColorSubmit);
            cancel.setBackgroundColor(buttonColorCancel);
        }

        setButtonListeners();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        isInit = true;
    }

    /**
     * Each button reports its choice to callback, if there is one, and then dismisses.
     */
    private void setButtonListeners() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, while the dialog is still attached.
                if (callback != null) callback.callback(true);
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.callback(false);
                dismiss();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Gir avbryt-knappen samme farge som bekreft-knappen når bool er true
     *
     * @param bool om knappene skal ha nøytral farge
     */
    public void setNoytralFarge(boolean bool) {
        this.noytralFarge = bool;
        // The colors are resolved through getContext(), so the fragment must be attached when this
        // is called.
        buttonColorCancel = ContextCompat.getColor(getContext(), R.color.d_washed_out_red);
        buttonColorSubmit = ContextCompat.getColor(getContext(), R.color.d_lightGreen);
        if (bool) {
            buttonColorCancel = buttonColorSubmit;
        }
        // Until onResume has run, the colors are only stored, and onCreateView applies them if it
        // runs afterwards.
        if (!isInit) {
            return;
        }
        submit.setBackgroundColor(buttonColorSubmit);
        cancel.setBackgroundColor(buttonColorCancel);

    }
}
