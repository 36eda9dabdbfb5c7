/*
 * Shows the result of an exercise. It reads stars, time, mistakes and level number from its
 * launching intent, adds a time row and a mistakes row to the table, and counts the level as
 * passed when at least one star was given. Its buttons return a result code to the caller (next
 * level, replay of the same level, or exit) and close the screen.
 */
package com.landabex.dacapo.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.ViewGroups.KeyValueAnimatedTextView;

public class ExcerciseCompletedActivity extends CompletedActivityAbstract {
    /**
     * Bundle key that should be set with the time in seconds.
     */
    public static final String TIME_SEC_KEY = "TIME_SEC_KEY";
    public static final String MISTAKES_KEY = "MISTAKES_KEY";
    /**
     * set to zero is no stars.
     */
    public static String STARS_KEY = "STARS_KEY";
    public static final String LEVEL_NUMBER_KEY = "LEVEL_NUMBER_KEY";
    public static final String RESULT_NEXT_LEVEL_KEY = "RESULT_NEXT_LEVEL_KEY";

    /**
     * Read by BaseExerciseActivity.onActivityResult. Code 1 carries a level number under
     * RESULT_NEXT_LEVEL_KEY, and code 2 makes that activity finish too.
     */
    public static final int RESULT_GO_TO_NEXT_LEVEL = 1;
    public static final int RESULT_EXIT_RESULT_CODE = 2;

    @Override
    protected void setupHeaderTextView(TextView headerText) {
        // no op
    }

    @Override
    protected void addTableRows(KeyValueAnimatedTextView table){
        Intent intent = getIntent();
        int mistakes = intent.getIntExtra(MISTAKES_KEY,0);

        // Missing extras show as 0. The time is printed as given, so 42 becomes "42 sek". The
        // mistakes row enters from the opposite side, with a delay argument of 500.
        table.addRow("Time", getIntent().getIntExtra(TIME_SEC_KEY,0) + " sek",true, R.anim.enter_from_left,0);
        table.addRow("Mistakes", mistakes + "",true, R.anim.enter_from_right,500);
    }

    @Override
    protected boolean levelPassed() {
        return getNumberOfYellowStars() > 0;
    }

    @Override
    protected void setupButtons(final Button greenButton2, final Button greenButton,final Button exitButton) {

        // The listeners are attached only after 2000 ms, so taps in the first two seconds do
        // nothing.
        Runnable r = new Runnable() {
            @Override public void run() {
                greenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Next level is the stored level plus 1, and a missing key defaults to 1,
                        // giving 2. greenButton2 below sends the level unchanged, which replays
                        // it.
                        intent.putExtra(RESULT_NEXT_LEVEL_KEY, getIntent().getIntExtra(LEVEL_NUMBER_KEY,1) + 1);
                        setResult(RESULT_GO_TO_NEXT_LEVEL, intent);
                        finish();
                    }
                });

                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();

                        setResult(RESULT_EXIT_RESULT_CODE, intent);
                        finish();
                    }
                });

                greenButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_NEXT_LEVEL_KEY, getIntent().getIntExtra(LEVEL_NUMBER_KEY,1));
                        setResult(RESULT_GO_TO_NEXT_LEVEL, intent);
                        finish();
                    }
                });
            }

        };
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(r,2000);//don't start it immediately
    }

    @Override
    public int getNumberOfYellowStars() {
        // With no stars extra this returns 0, so levelPassed reports a failed level.
        return getIntent().getIntExtra(STARS_KEY,0);
    }

}
