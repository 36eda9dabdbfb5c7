/*
 * Screen shown after a free code has been redeemed, with like, rate and exit buttons; only the
 * exit listener acts, closing the screen.
 */
package com.landabex.dacapo.purchase.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.R;

public class FreeAccessGranted extends AppCompatActivity {

    private Button likeButton;
    private Button rateButton;
    private Button exit_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three button ids must exist in this layout, because the lookups below are used
        // without null checks.
        setContentView(R.layout.d_free_access_granted);

        likeButton = findViewById(R.id.like_button);
        rateButton = findViewById(R.id.rate_button);
        exit_button = findViewById(R.id.exit_button);

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The purchase screen finishes itself before starting this one, so finish() here returns
        // the user to whatever was beneath it.
        exit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
