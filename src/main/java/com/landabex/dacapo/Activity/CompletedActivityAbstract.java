package com.landabex.dacapo.Activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.R;
import com.airbnb.lottie.LottieAnimationView;
import com.landabex.dacapo.ViewGroups.KeyValueAnimatedTextView;
import com.landabex.dacapo.ViewGroups.StarViewLayout;
import com.BrideLix.ChordProgPro.utils.MyUtils;

/**
 * Abstract Activity that can be overriden to show results from exercises or lessons.
 */
public abstract class CompletedActivityAbstract extends AppCompatActivity {

    private Button exitButton;
    private Button greenButton2;
    private Button greenButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click sound starts before the layout is inflated.
        MediaPlayer mp = MyUtils.getAutoNullableMediaPlayer("fast_repeating_clicks.mp3",getApplicationContext());
        mp.start();

        setContentView(R.layout.d_activity_quiz_completed);
        TextView headerText = (TextView)findViewById(R.id.header_text);
        final StarViewLayout stars = (StarViewLayout) findViewById(R.id.starview_layout);
        final KeyValueAnimatedTextView table = (KeyValueAnimatedTextView)findViewById(R.id.quizstat_table);
        greenButton = (Button)findViewById(R.id.green_button);
        greenButton2 = (Button)findViewById(R.id.green_button2);
        exitButton = (Button)findViewById(R.id.red_button);

        // A failed level swaps the trophy for the failed animation; a passed level keeps the
        // layout's default.
        if (!levelPassed()) {
            LottieAnimationView thropy = (LottieAnimationView)findViewById(R.id.thropy);
            thropy.setAnimation("failed_exam.json");
            thropy.playAnimation();
            headerText.setText(getString(R.string.level_failed));
        } else {
            headerText.setText(R.string.level_completed);
        }

        // Runs after the default header text is set, so subclasses can overwrite it.
        setupHeaderTextView(headerText);

        setupButtons(greenButton2,greenButton,exitButton);

        // Stars, sound effect and table rows start 1500 ms after onCreate. They are posted on the
        // main looper so the views can be touched.
        Runnable r = new Runnable() {
            @Override public void run() {
                stars.animateStars(getNumberOfYellowStars(),true,500);
                table.setSoundFx("swosh.mp3",true);
                addTableRows(table);
            }

        };
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(r,1500);//don't start it immediately
    }

    /**
     * See how many stars it was given.
     */
    public abstract int getNumberOfYellowStars();

    /**
     * See if the level was played sucessfully.
     */
    protected abstract boolean levelPassed();

    /**
     * Subclass-specific method for adding activity-specific animated rows to the table.
     */
    protected abstract void addTableRows(KeyValueAnimatedTextView table);

    /**
     * Some completed screens might want some customization here: say, definate a big metric.
     */
    protected abstract void setupHeaderTextView(TextView headerText);

    /**
     * Setup buttons navigation methods for user.
     * The buttons are passed in order green2-green-exit.
     */
    protected abstract void setupButtons(Button greenButton,Button greenButtonBig, Button exitButton);

    @Override
    protected void onStop() {
        super.onStop();
    }
}
