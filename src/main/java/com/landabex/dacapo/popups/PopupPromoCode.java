/*
 * Asks for a promo code in a dialog and hands the entered text, unchecked, to the IOnCallback
 * given to newInstance. Pressing the keyboard's action key hides the soft keyboard, reports the
 * text and dismisses the dialog. The submit button reports the text but leaves the dialog open,
 * and the exit button only dismisses it. Both paths call the callback directly, so an instance
 * needs a non-null callback from newInstance.
 */
package com.landabex.dacapo.popups;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.utils.MyUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class PopupPromoCode extends DialogFragment implements View.OnClickListener{

    Button submit;
    EditText editText;
    private Button exit;
    private IOnCallback<String> onCodeEntered;

    public PopupPromoCode() {
        // Required empty public constructor
    }

    public static PopupPromoCode newInstance( IOnCallback<String> onCodeEntered) {
        PopupPromoCode f = new PopupPromoCode();
        f.onCodeEntered = onCodeEntered;
        return f;
    }

    public void init (){

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.d_promo_code_layout, container, false);
        // The width floor is 90% of the screen width, as in the other popups.
        v.setMinimumWidth((int) Math.round(0.9 * MyUtils.getScreenWidth(getContext())));
        submit = (Button) v.findViewById(R.id.button_submit);
        exit = (Button) v.findViewById(R.id.exit_button);
        editText = (EditText)v.findViewById(R.id.edit_text);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action lands here, whatever its actionId. The keyboard is hidden
                // through the fragment's own view before the dialog goes away.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                String codeStr = v.getText().toString();
                onCodeEntered.callback(codeStr);

                //Tell fragment manager that we dont need this anymore
                dismissAllowingStateLoss();

                // Returning true marks the action as handled.
                return true;
            }
        });


        submit.setOnClickListener(this);
        exit.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Any view other than submit, which here is the exit button, falls through to dismissal.
        if (v.getId() == R.id.button_submit) {
            String codeStr = editText.getText().toString();
            onCodeEntered.callback(codeStr);
        }
        else dismissAllowingStateLoss();
    }
}
