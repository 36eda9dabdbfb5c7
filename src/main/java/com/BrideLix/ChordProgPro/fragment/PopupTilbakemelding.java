/*
 * Shows a feedback dialog with a text field and a send button. Text of three or more characters is
 * pushed to the Firebase Realtime Database together with the app launch count. When the write
 * completes, the dialog thanks the user in a toast and closes.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class PopupTilbakemelding extends DialogFragment {

    private Button button;
    private EditText edit;

    public static PopupTilbakemelding newInstance() {
        PopupTilbakemelding fragment = new PopupTilbakemelding();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_gi_tilbakemelding, container, false);
        //Set the width of the dialog part
        view.setMinimumWidth((int) Math.round((double) (MyUtils.getScreenWidth(getContext())) * 0.9));

        button = view.findViewById(R.id.button);
        edit = view.findViewById(R.id.edit_text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    /**
     * Text shorter than 3 characters closes the dialog without sending anything. For example, "ok"
     * has length 2 and is dropped.
     */
    void submit() {
        if (edit.getText().toString().length() < 3) {
            this.dismiss();
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("message", edit.getText().toString());
        // Records how many times the app has started, alongside the message.
        values.put("launch_num", MySettings.getNumberOfAppStartups(getContext()));
        // push() creates a new child with a generated key, so every submission becomes its own
        // entry and none overwrites another.
        FirebaseDatabase.getInstance().getReference("userWritable/feedbackMeldinger").push().setValue(values, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                // The message is stored either way; a dialog closed meanwhile has nothing to show.
                if (!isAdded()) return;
                Toast.makeText(PopupTilbakemelding.this.getContext(), getString(R.string.thanks_for_feedback) + " :)", Toast.LENGTH_SHORT).show();
                PopupTilbakemelding.this.dismiss();
            }
        });
    }
}
