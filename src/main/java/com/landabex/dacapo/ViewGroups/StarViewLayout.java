/*
 * Row of three Lottie stars that reveal a rating one after another. The constructor inflates the
 * layout chosen by getStarViewLayout into this view and puts the stars in an array. animateStars
 * gives each star a yellow or grey animation in array order. It then posts one runnable per star
 * on the main looper with a growing delay, and each runnable can play a matching sound before
 * starting its star. During layout, every child is kept square at the measured height.
 */
package com.landabex.dacapo.ViewGroups;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.BrideLix.ChordProgPro.R;
import com.airbnb.lottie.LottieAnimationView;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class StarViewLayout extends LinearLayout implements IStarRating{

    LottieAnimationView star1,star2,star3;
    LottieAnimationView[] stars;
    /**
     * Height from the last height spec; onLayout uses it as each star's side.
     */
    private int mHeight;

    /**
     * Read by each posted runnable when it runs, not when it is posted.
     */
    private boolean mSoundEnabled =false;


    public StarViewLayout(Context context) {
        super(context);
        init(context);
    }

    public StarViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StarViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StarViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private int getStarCount(){
        // Always 3, from the array built in init.
        return stars.length;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // LinearLayout measures the children first, and this view's own size is then forced to the
        // full spec sizes whatever the spec mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w =MeasureSpec.getSize(widthMeasureSpec);
         mHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(w, mHeight);


    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int count = getChildCount();

        // keep every star square with the height of this layout. Setting a minimum size requests
        // a new layout, so it is set only when it changes, or every layout asks for another.
        for(int i=0;i<count;i++){
            View v = getChildAt(i);
            if (v.getMinimumHeight() == mHeight) continue;
            v.setMinimumHeight(mHeight);
            v.setMinimumWidth(mHeight);
            v.invalidate();
        }

    }

    private void init(Context context){
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflates into this view; getStarViewLayout may be overridden and is called during
        // construction.
        View view =LayoutInflater.from(context).inflate(getStarViewLayout(),this);
        star1 = view.findViewById(R.id.star1);
        star2 = view.findViewById(R.id.star2);
        star3 = view.findViewById(R.id.star3);
         // Array order is reveal order: star2 first, then star1, then star3; it decides which
         // stars turn yellow first.
         stars  = new LottieAnimationView[]{star2, star1, star3};
    }


    private void playSoundFx(boolean isYellow){
        String name = isYellow?"yellow_star.mp3": "grey_star.mp3";
        MediaPlayer mp = MyUtils.getAutoNullableMediaPlayer(name,getContext());
        mp.start();
    }

    @Override
    public void setSoundEffectsEnabled(boolean enabled) {
        super.setSoundEffectsEnabled(enabled);
        this.mSoundEnabled = enabled;
    }

    @Override
    public void animateStars(int yellowStarCount, boolean soundFx, int duration) {
        // duration is the step between stars: with 400 ms, star i starts at 400 * i, that is at 0,
        // 400 and 800 ms.
        int starCount =getStarCount();
        float delay = duration;
        setNumberOfYellowStars(yellowStarCount,starCount);
          Handler handler = new Handler(Looper.getMainLooper());

        this.mSoundEnabled = soundFx;
        for(int i=0;i<stars.length;i++){
            LottieAnimationView star = stars[i];
            // The first yellowStarCount stars in reveal order are yellow: a count of 0 makes all
            // of them grey, and 3 or more makes all of them yellow.
            boolean isYellow =i<yellowStarCount;
            star.setSoundEffectsEnabled(true);

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if(mSoundEnabled){
                            playSoundFx(isYellow);
                        }
                        star.playAnimation();
                    }
                };
                handler.postDelayed(runnable,(long) (delay*i));
        }

    }

    private void setNumberOfYellowStars(int yellow, int gray){
         // The second argument is the number of stars to set, here all of them; those before index
         // yellow get the yellow asset and the rest the grey one.
         for(int i=0;i<gray;i++){
             LottieAnimationView star = stars[i];
             if(i<yellow){
                 star.setAnimation("my_star.json");
             }else{
                 star.setAnimation("grey_star.json");
             }
         }
    }

    protected int getStarViewLayout(){
        return R.layout.d_star_view_layout;
    }
}
