/*
 * A dialog with a title, a message and two buttons that reports the choice as a Boolean.
 * newInstance stores the texts and callback in fields. setButtonText and setNoytralFarge may be
 * called before or after the view exists. onCreateView applies whatever is stored, and when the
 * view already exists each setter also updates it directly. Submit reports true and cancel reports
 * false, each then dismissing the dialog.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.MyApplication;
import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class PopupBinaryPrompt extends DialogFragment {
    public String overskriftText;
    public String forklaringText;
    String cancelBtnText;
    String submitBtnText;
    TextView overskrift;
    TextView forklaring;
    Button cancel;
    Button submit;
    boolean noytralFarge = false;
    IOnCallback<Boolean> callback;
    boolean isInit = false;
    /**
     * -1 means no colors were chosen; only setNoytralFarge replaces it, and it sets both colors at
     * once.
     */
    int buttonColorCancel = -1;
    int buttonColorSubmit = -1;

    /**
     * Texts and callback live in fields, and the arguments Bundle stays empty, so the system does
     * not restore them if it recreates the fragment. A button of a recreated dialog, with no
     * callback, only dismisses it.
     */
    public static PopupBinaryPrompt newInstance(String tittel, String msg, IOnCallback<Boolean> callback) {
        PopupBinaryPrompt frag = new PopupBinaryPrompt();
        Bundle args = new Bundle();
        frag.setArguments(args);
        frag.forklaringText = msg;
        frag.overskriftText = tittel;
        frag.callback = callback;
        return frag;
    }

    /**
     * Stores the texts for onCreateView and, if the buttons already exist, updates them right
     * away.
     */
    public void setButtonText(String okBtnText, String cancelBtnText) {
        this.cancelBtnText = cancelBtnText;
        this.submitBtnText = okBtnText;
        if (submit != null && cancel != null) {
            submit.setText(okBtnText);
            cancel.setText(cancelBtnText);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView  = inflater.inflate(R.layout.fragment_popup_binary_prompt, container, false);
        // Keeps the dialog at least 90% of the screen width, e.g. 972 px on a 1080 px screen.
        int width = MyUtils.getScreenWidth(getContext());
        rootView.setMinimumWidth((int)Math.round(width * .9));

        submit = (Button)rootView.findViewById(R.id.button_submit);
        cancel = (Button)rootView.findViewById(R.id.button_cancel);
        overskrift = (TextView)rootView.findViewById(R.id.overskrift);
        forklaring = (TextView)rootView.findViewById(R.id.forklaring);

        forklaring.setText(this.forklaringText);
        overskrift.setText(this.overskriftText);
        // Custom labels are applied only when both were set; otherwise the layout's own labels
        // stay.
        if (this.submitBtnText != null && this.cancelBtnText != null) {
            submit.setText(this.submitBtnText);
            cancel.setText(this.cancelBtnText);
        }
        // Only the cancel color is checked, since setNoytralFarge always sets both together.
        if (buttonColorCancel != -1){
            submit.setBackgroundColor(buttonColorSubmit);
            cancel.setBackgroundColor(buttonColorCancel);
        }
        setButtonListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set from the first resume on and never cleared, so later setNoytralFarge calls repaint
        // the buttons directly.
        isInit = true;
    }

    private void setButtonListeners() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it sees the choice while the dialog is
                // still attached.
                if (callback != null) callback.callback(true);
                PopupBinaryPrompt.this.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) callback.callback(false);
                PopupBinaryPrompt.this.dismiss();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setNoytralFarge(boolean noytralFarge) {
        this.noytralFarge = noytralFarge;
        int washedOutRed;
        int green;
        // The application context is used so colors resolve even before this fragment is attached.
        Context context = MyApplication.getInstance().getApplicationContext();
        washedOutRed = MyUtils.getColor(R.color.washedOutRed, context);
        green = MyUtils.getColor(R.color.colorPrimary, context);

        buttonColorCancel = washedOutRed;
        buttonColorSubmit = green;

        if (noytralFarge) {
            // Neutral mode paints both buttons in the primary color instead of red for cancel.
            buttonColorCancel = buttonColorSubmit;
        }
        // Once resumed, the buttons are repainted directly. Both buttons are repainted with their
        // stored colors.
        if (!isInit) return;
        submit.setBackgroundColor(buttonColorSubmit);
        cancel.setBackgroundColor(buttonColorCancel);
    }
}
