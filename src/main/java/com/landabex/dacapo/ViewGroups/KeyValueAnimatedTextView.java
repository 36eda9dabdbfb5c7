/*
 * Vertical list of key/value rows, each inflated from a layout and appended at the end. A row is
 * either added at once or animated in. In the animated case the animation resource gets a start
 * offset of delay milliseconds, and a runnable on the main looper plays the configured sound after
 * the same delay, so the sound and the entrance start together.
 */
package com.landabex.dacapo.ViewGroups;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class KeyValueAnimatedTextView extends LinearLayout implements ITableView {

    private boolean mSoundEffectsEnabled =false;
    private String soundFxName;

    public KeyValueAnimatedTextView(Context context) {
        super(context);
        init(context);
    }

    public KeyValueAnimatedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeyValueAnimatedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueAnimatedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        setOrientation(VERTICAL);
    }

    /**
     * Stores the sound asset name and the on/off switch; rows already posted read both only when
     * their runnable runs.
     */
    public void setSoundFx(String soundFx, boolean enabled){
        mSoundEffectsEnabled = enabled;
        soundFxName = soundFx;
    }

    @Override
    public void addRow(String title,  String body, boolean animate, int resource, int delay) {
        // Inflated without a parent, so addView gives the row this LinearLayout's default params:
        // full width and wrap height in vertical orientation.
        View view = LayoutInflater.
                from(getContext()).inflate(R.layout.d_key_value_layout,null);
        TextView key = view.findViewById(R.id.key);
        key.setText(title);
        TextView value = view.findViewById(R.id.value);
        value.setText(body);
        if(!animate){
            addView(view);
        }else{

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(mSoundEffectsEnabled){
                        MediaPlayer mp = MyUtils.getAutoNullableMediaPlayer(soundFxName,getContext());
                        mp.start();
                    }
                }
            };
            // Posted with the same delay as the animation's start offset below.
            new Handler(Looper.getMainLooper()).postDelayed(runnable,delay);
            Animation animation = AnimationUtils.loadAnimation(getContext(),resource);
            // The animation starts only once the view is attached and drawn, and then waits a
            // further delay milliseconds.
            animation.setStartOffset(delay);
            view.setAnimation(animation);
             addView(view);
            view.animate();
         }
    }


}
