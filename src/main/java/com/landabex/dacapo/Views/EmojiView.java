/*
 * Lottie view that plays a chosen emoji animation. Each Emoticon constant maps to an animation
 * asset filename, and setEmoticon loads that file and starts playback that runs back and forth.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class EmojiView extends LottieAnimationView {

    public enum Emoticon {
        HAPPY("emoji_tongue.json"), SUPRISED_NEGATIVE("emoji_shock.json");

        private String filename;

        Emoticon(String filename) {
            this.filename = filename;
        }

        public String getFilename() {
            return filename;
        }
    }

    public EmojiView(Context context) {
        super(context);
        init(context);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init(context);
    }

    private void init(Context context) {
    }

    public void setEmoticon(Emoticon emoticon) {
        setAnimation(emoticon.getFilename());
        setRepeatMode(LottieDrawable.REVERSE);
        // Ten repeats after the first run give 11 passes; with REVERSE the passes alternate
        // direction, so the 11th runs forward.
        setRepeatCount(10);
        playAnimation();
    }

}
