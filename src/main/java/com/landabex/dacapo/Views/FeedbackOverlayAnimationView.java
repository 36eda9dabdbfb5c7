/*
 * Overlay that reports an answer: a Lottie slide-in for correct or incorrect, then a header, a
 * description, a next arrow and a flag button, and a slide-out when next is tapped. initNew builds
 * every child in code and hides the overlay, and onLayout places each child by explicit
 * coordinates. showFeedback(boolean, String, boolean) clears and rebuilds the children, darkens
 * the background, picks the animation and texts, optionally vibrates and plays sounds, and 800 ms
 * later animates in the secondary views. Tapping the arrow calls the next handler and then
 * animateOut, which slides the overlay down, hides it, rebuilds its children and reports the end
 * through the ended callback.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.airbnb.lottie.LottieAnimationView;
import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.utils.MyDisplayUtils;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class FeedbackOverlayAnimationView extends ViewGroup implements IFeedback {
    private LottieAnimationView animationCorrectView;
    private LottieAnimationView animationIncorrectView;
    private Vibrator vibrator;
    /**
     * initNew reads both names, so a name set through the setters takes effect at the next
     * rebuild.
     */
    private String correctAnimationName = "possitive_slidein.json";
    private String incorrectAnimationName = "negative_slidein.json";
    /**
     * Stored so that initNew can attach it to each rebuilt flag button; it is null until
     * setOnFlagClick is called.
     */
    private View.OnClickListener onFlagClicked;
    private View.OnClickListener onNextClicked;
    private IOnCallback<Boolean> onAnimationEnded;

    private TextView descriptionTextView;
    TextView headerText;
    TextView textView;
    private LottieAnimationView submitButton;
    private ImageButton flagButton;

    private int mButtonSize;
    /**
     * Milliseconds between showFeedback and the reveal of the header, description, arrow animation
     * and flag.
     */
    private long mAnimationDelayChildViews = 800;
    private boolean viewAttached = false;

    public FeedbackOverlayAnimationView(Context context) {
        super(context);
        initNew(getContext());
    }

    public FeedbackOverlayAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initNew(getContext());
    }

    public FeedbackOverlayAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initNew(getContext());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FeedbackOverlayAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initNew(getContext());
    }

    /**
     * Children are added in this order and drawn in it, so the buttons and texts appear above both
     * animations.
     */
    private void initNew(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        animationCorrectView = new LottieAnimationView(context);
        animationIncorrectView = new LottieAnimationView(context);

        animationCorrectView.setAnimation(correctAnimationName);
        animationIncorrectView.setAnimation(incorrectAnimationName);
        addView(animationCorrectView);
        addView(animationIncorrectView);

        headerText = new TextView(context);
        // onLayout reads none of the layout params set on children here, because it gives every
        // child explicit bounds.
        headerText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        headerText.setTextColor(ContextCompat.getColor(context, R.color.d_green));
        headerText.setText("Correct");
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        headerText.setTypeface(Typeface.MONOSPACE);
        headerText.setTypeface(null, Typeface.BOLD);
        headerText.setVisibility(INVISIBLE);
        addView(headerText);

        descriptionTextView = new TextView(context);
        descriptionTextView.setTextColor(ContextCompat.getColor(context, R.color.d_darkGrey));
        descriptionTextView.setText("Frequency is measurred in hertz! This is multiline text probably");
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        descriptionTextView.setTypeface(Typeface.MONOSPACE);
        descriptionTextView.setVisibility(INVISIBLE);
        addView(descriptionTextView);

        // This size is both the width and the height of the arrow and flag buttons, and onLayout
        // uses it as the offset that pins them to the bottom corners.
        mButtonSize = MyDisplayUtils.dpToPx(50, getContext());

        submitButton = new LottieAnimationView(getContext());
        submitButton.setPadding(10, 10, 10, 10);
        submitButton.setAnimation("arrow.json");
        submitButton.setLayoutParams(new LinearLayout.LayoutParams(mButtonSize, mButtonSize));
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onNextClicked != null) {
                    onNextClicked.onClick(v);
                }

                // The background color comes from showFeedback; setting its alpha to 0 removes the
                // dark tint before the slide-out starts.
                getBackground().setAlpha(0);
                animateOut();
            }
        });
        addView(submitButton);

        flagButton = new ImageButton(getContext());
        flagButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        flagButton.setBackgroundResource(android.R.color.transparent);
        flagButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_flag));
        flagButton.setLayoutParams(new LinearLayout.LayoutParams(mButtonSize, mButtonSize));
        flagButton.setVisibility(GONE);
        flagButton.setOnClickListener(onFlagClicked);

        addView(flagButton);

        // The overlay stays hidden until showFeedback makes it visible.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The animations get a square whose side is the view's width, placed 10 px below the
        // bottom edge: for a 1080x1920 view, top is 1920 - 1080 + 10 = 850 and bottom is 1930.
        int barBuffer = getHeight();
        int parentHeight = getWidth();

        int size = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
        // Only the correct animation is measured; the incorrect one shares its bounds.
        animationCorrectView.measure(size, size);

        int topAnimation = getHeight() - parentHeight + 10;
        int rightAnimation = getWidth();
        int bottomAnimation = getHeight() + 10;
        int l1 = 0;

        animationCorrectView.layout(l1, topAnimation, rightAnimation, bottomAnimation);
        animationIncorrectView.layout(l1, topAnimation, rightAnimation, bottomAnimation);

        // The arrow sits in the bottom-right square of side mButtonSize and the flag in the
        // bottom-left one.
        l = getWidth() - mButtonSize;
        t = getHeight() - mButtonSize;
        r = getWidth();
        b = getHeight();

        submitButton.layout(l, t, r, b);

        l = 0;
        t = getHeight() - mButtonSize;
        r = mButtonSize;
        b = getHeight();

        flagButton.layout(l, t, r, b);

        int margin = MyDisplayUtils.dpToPx(20, getContext());
        l = margin;
        // The header starts at 76% of the height and is inset 20dp on each side; for a view 1920
        // px tall, top is 1459.
        int top = (int) (getHeight() * 0.76f);
        int right = getWidth() - margin;
        int bottom = top + headerText.getMeasuredHeight();

        headerText.layout(l, top, right, bottom);

        top = top + headerText.getMeasuredHeight();
        // The description starts under the header and is 88% of the width wide, minus the left
        // margin; its bottom adds the overlay's measured height and the description's current
        // height to the header's bottom.
        bottom = bottom + (getMeasuredHeight() + descriptionTextView.getHeight());
        right = (int) (getWidth() * 0.88f);

        descriptionTextView.layout(l, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(headerText != null) {
            // The header is measured here because onLayout reads its measured height; it gets the
            // parent's width spec and at most 100dp of height.
            headerText.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MyDisplayUtils.dpToPx(100, getContext()), MeasureSpec.AT_MOST));
        }
    }


    public void showFeedback(boolean correct, String headerText, boolean playSound) {
        // Each call starts from fresh children, which resets texts and visibilities and applies
        // any animation names set since the last build.
        removeAllViews();
        initNew(getContext());
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.d_darkBlue));
        // Alpha 150 of 255 leaves the dark blue about 59% opaque.
        getBackground().setAlpha(150);
        if(correct) {
            this.headerText.setText("Correct");
            this.headerText.setTextColor(ContextCompat.getColor(getContext(), R.color.d_green));
            animationIncorrectView.setVisibility(INVISIBLE);
            animationCorrectView.setVisibility(VISIBLE);
        } else {
            if (vibrator != null) {
                // Vibrates for 50 ms on wrong answers only; vibrator is null when the service is
                // unavailable.
                vibrator.vibrate(50);
            }

            this.headerText.setText("Wooops!");
            this.headerText.setTextColor(ContextCompat.getColor(getContext(), R.color.d_washed_out_red));
            animationCorrectView.setVisibility(INVISIBLE);
            animationIncorrectView.setVisibility(VISIBLE);
        }

        // The String argument goes into the description view, not the header, whose text the
        // branch above sets from correct.
        descriptionTextView.setText(headerText);
        if(correct) {
            animationIncorrectView.setVisibility(INVISIBLE);
            animationCorrectView.playAnimation();
        } else {
            animationCorrectView.setVisibility(INVISIBLE);
            animationIncorrectView.playAnimation();
        }

        setVisibility(VISIBLE);


        if(playSound) {
            MediaPlayer mp = MyUtils.getAutoNullableMediaPlayer(correct? "grey_star.mp3" : "fx_wrong.mp3", getContext());
            mp.start();
        }

        // The handler posts to the main looper so the delayed runnable can touch views. The
        // runnable reads the fields when it runs, so it acts on whichever children the latest
        // initNew created.
        Handler  handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                submitButton.playAnimation();
                flagButton.setVisibility(View.VISIBLE);

                Animation animationLeft =  AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_left);
                Animation animationRight  =  AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right);

                // The flag and the description are given the same left-entry animation object.
                flagButton.setAnimation(animationLeft);

                FeedbackOverlayAnimationView.this.headerText.setVisibility(VISIBLE);
                FeedbackOverlayAnimationView.this.headerText.setAnimation(animationRight);
                if (playSound) {
                    MediaPlayer mp =
                            MyUtils.getAutoNullableMediaPlayer("swosh.mp3", getContext());
                    mp.start();
                }

                descriptionTextView.setVisibility(VISIBLE);
                descriptionTextView.setAnimation(animationLeft);
            }
        }, mAnimationDelayChildViews);
     }

    /**
     * When the slide-out ends, the overlay is hidden, its children are removed, the ended callback
     * fires, and then the children are rebuilt, so the overlay has no children while the callback
     * runs.
     */
    public void animateOut() {
        Animation animation  =  AnimationUtils.loadAnimation(getContext(), R.anim.exit_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.INVISIBLE);

                FeedbackOverlayAnimationView.this.animationCorrectView.setAnimation(correctAnimationName);
                FeedbackOverlayAnimationView.this.animationIncorrectView.setAnimation(incorrectAnimationName);

                removeAllViews();
                if (onAnimationEnded != null) {
                    onAnimationEnded.callback(true);
                }

                initNew(getContext());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    @Override
    public void showFeedback(boolean correct) {

    }

    @Override
    public void showFeedback(boolean correct, boolean playSoundFx) {

    }

    /**
     * The current views keep their animation; the new name is used the next time initNew runs.
     */
    @Override
    public void setCorrectAnimationName(String name) {
        correctAnimationName = name;
    }

    @Override
    public void setIncorrectAnimationName(String name) {
        incorrectAnimationName = name;
    }

    @Override
    public void setCorrectSound(String filename) {

    }

    @Override
    public void setIncorrectSound(String filename) {

    }

    @Override
    public void setOnAnimationStarted(IOnCallback<Boolean> onCallback) {

    }

    @Override
    public void setOnAnimationEnded(IOnCallback<Boolean> onCallback) {
        // animateOut calls this with true once the slide-out ends.
        onAnimationEnded = onCallback;
    }

    /**
     * Set the on flag click callback
     * @param clickHandler
     */
    @Override
    public void setOnFlagClick(OnClickListener clickHandler) {
        onFlagClicked = clickHandler;
        // Also attached to the current flag button at once; later rebuilds reattach it from
        // onFlagClicked.
        flagButton.setOnClickListener(onFlagClicked);
    }

    /**
     * set the submit click callback
     * @param clickHandler
     */
    @Override
    public void setOnNextClick(OnClickListener clickHandler) {
        // The arrow's listener reads this at click time, so a new handler applies without a
        // rebuild.
        onNextClicked = clickHandler;
    }

}
