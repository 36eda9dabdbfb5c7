/*
 * Screen where a typed promo code is checked against Firebase Realtime Database. On submit, the
 * lowercased code is looked up in two independent asynchronous single-value reads: as a child of
 * promoCodes/discountCodes, and as the value at promoCodes/freeCodes/<code>. A free code whose
 * value is true grants access. The code is then set to false in the database, the early-adopter
 * setting is stored, and a non-cancelable prompt offers a review before the activity finishes. Two
 * flags record which lookup failed, and the invalid message appears only after both have failed,
 * whichever read finishes last.
 */
package com.BrideLix.ChordProgPro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class PromocodeActivity extends AppCompatActivity implements View.OnClickListener{
    Button submit;

    private Button exit;
    EditText editText;
    /**
     * Kept in a field because giveFreeAccess later writes to the same node to use up the code.
     */
    private DatabaseReference freeReferences;

    /**
     * Set by the failing lookup's callback and reset on each submit; codeIsInvalid reads both
     * flags.
     */
    private boolean discountInvalid = false;
    private boolean freeCodeInvalid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promocode);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        toolbar.setVisibility(View.GONE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Enter your promocode");

        submit = findViewById(R.id.button_submit);

        exit = findViewById(R.id.exit_button);

        editText = findViewById(R.id.edit_text);

        submit.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context, such as the
     * application context.
     */
    public static void LaunchActivity(Context context) {
        Intent activity = new Intent(context, PromocodeActivity.class);
        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_submit) {

            FirebaseDatabase database = FirebaseDatabase.getInstance();

            final DatabaseReference discountReferences = database.getReference("promoCodes/discountCodes");
            // Lowercasing means "ABC" and "abc" look up the same key, so stored codes only match
            // if their keys are lowercase.
            final String inputText = editText.getText().toString().toLowerCase();

            // Empty input only shows a toast, and no database reads are made.
            if (inputText.length() <= 0) {
                Toast.makeText(PromocodeActivity.this, "Please input a code!", Toast.LENGTH_SHORT).show();
            } else {
                // Resetting both flags keeps a failure from an earlier submit from counting toward
                // this one.
                discountInvalid = false;
                freeCodeInvalid = false;

                freeReferences = database.getReference("promoCodes/freeCodes/" + inputText);

                discountReferences.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Any child under discountCodes with this key counts as valid, whatever
                        // its value.
                        if (dataSnapshot.child(inputText).exists()) {
                            codeIsValid(inputText);
                        } else {
                            discountInvalid = true;
                            codeIsInvalid(inputText);
                        }
                    }

                    // A cancelled read sets neither flag, so if either lookup is cancelled the
                    // invalid toast cannot appear for this submit.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

                freeReferences.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The free code must exist and hold true. A code already used (stored as
                        // false) takes the else branch and counts as a failed lookup.
                        if (dataSnapshot.exists() && (Boolean) dataSnapshot.getValue()) {
                            giveFreeAccess(inputText);
                        } else {
                            freeCodeInvalid = true;
                            codeIsInvalid(inputText);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

            }
        } else {
            onBackPressed();
        }
    }

    // Only reports an invalid code once both the discount and the free code lookups failed
    private void codeIsInvalid(String inputText) {

        if (freeCodeInvalid && discountInvalid) {
            Toast.makeText(PromocodeActivity.this, "This code is invalid! Try again!", Toast.LENGTH_SHORT).show();
            editText.setText("");
        }
    }

    private void giveFreeAccess(String inputText) {
        editText.setText("");
        // Writing false uses up the code, so a later submit of the same code fails the free-code
        // check.
        freeReferences.setValue(false);

        MySettings.setIsEarlyAdopter(getApplicationContext(), true);

        PopupBinaryPrompt prompt = PopupBinaryPrompt.newInstance("Premium access", "Enjoy your freebie! " +
                "\n\nIf you want to support my project please leave me a rating and review so I can keep doing this", new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean haveBeenClicked) {
                // When the prompt's callback reports true, the ratings page opens; in both cases
                // the activity then finishes.
                if(haveBeenClicked){
                    MyUtils.openRatingsPage(getApplicationContext());
                }

                finish();
            }
        });

        prompt.setButtonText("Leave Review","No Thanks");

        // Not cancelable, so the only way out of the dialog is through the callback above, which
        // finishes the activity.
        prompt.setCancelable(false);

        prompt.show(getSupportFragmentManager(),"PopupPremiumAccess");
    }

    /**
     * A matching discount code only produces this toast; inputText is not used.
     */
    private void codeIsValid(String inputText) {
        Toast.makeText(PromocodeActivity.this, "Code is valid", Toast.LENGTH_SHORT).show();
    }
}
