/*
 * Chapter card that inflates one layout holding a title, a progress view, a small star row and a
 * Lottie animation, and fills them in through setters. Every constructor runs init, which adds the
 * inflated layout, sizes the card at 120dp high with fixed margins and padding, turns off clipping
 * and starts with zero stars. setIds stores the lesson and quiz ids. Releasing a touch anywhere on
 * the card opens LessonActivity with the lesson id, so setIds must run before the user can tap.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.BrideLix.ChordProgPro.R;
import com.airbnb.lottie.LottieAnimationView;
import com.landabex.dacapo.Activity.LessonActivity;
import com.landabex.dacapo.ViewGroups.StarViewLittle;
import com.landabex.dacapo.utils.MyDisplayUtils;

public class ChapterCardView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    private LottieAnimationView lottieAnimationView;
    private ProgressionView progressView;
    private TextView chapterTitleTextView;
    private StarViewLittle startView;
    Button lessonButton;
    Button quizButton;

    private int mStarCount = 0;
    private boolean mIsSelected = false;

    private String mLessonId;
    private String mQuizId;

    private String mChapterTitle;

    public ChapterCardView(Context context) {
        super(context);
        init(context);
    }

    public ChapterCardView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ChapterCardView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ChapterCardView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        init(context);
    }

    protected void init(Context context) {
        // Inflating with a null parent drops the root's layout params from XML, so MATCH_PARENT
        // params are set explicitly before the view is added.
        View view = LayoutInflater.from(context).inflate(R.layout.d_chapter_card_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(view);

        chapterTitleTextView = (TextView) findViewById(R.id.chapter_title);


        // The height is 120dp converted to pixels, while margins and padding are raw pixels.
        // The density only changes the height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyDisplayUtils.dpToPx(120, getContext()));

        layoutParams.setMargins(40,40,40,40);
        setLayoutParams(layoutParams);
        setPadding(30,30,30,30);
        // Clipping is turned off on the card and on the inflated root so children can draw into
        // the padding and beyond the card's bounds.
        setClipChildren(false);
        setClipToPadding(false);

       ViewGroup group = (ViewGroup) view;
       group.setClipToPadding(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            group.setClipToOutline(false);
            setClipToOutline(false);
        }
        progressView = (ProgressionView) view.findViewById(R.id.progress_view);
        startView = (StarViewLittle) view.findViewById(R.id.start_view);
        // Must follow the lookup above, because setStars dereferences startView.
        setStars(0);

        // Looked up on the card itself; setLottieAnimation skips its work if the layout has no
        // such view.
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottie_animation);

        setOnClickListener(this);
        setOnTouchListener(this);
    }

    public void setStars(int starCount) {
        mStarCount = starCount;
        startView.setStars(mStarCount, 3);
    }

    /**
     * The quiz id comes first in the argument order; only the lesson id is read in this class, by
     * onTouch.
     */
    public void setIds(String quizId, String lessonId) {
        mLessonId = lessonId;
        mQuizId = quizId;
    }

    public void setLottieAnimation(String name) {
        if (lottieAnimationView != null) {
            lottieAnimationView.setAnimation(name);
            lottieAnimationView.playAnimation();
        }
    }

    public void setProgress(float progress) {
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    public void setChapterTitle(String title) {
        mChapterTitle = title;

        if (chapterTitleTextView != null) {
            chapterTitleTextView.setText(mChapterTitle);
        }
    }

    /**
     * Only records the flag; super is not called, so the view's built-in selected state and
     * drawable state stay unchanged.
     */
    @Override public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_view:

                break;
        }
    }

    /**
     * Returning true consumes every event, so the view's own touch handling and the click listener
     * set in init never fire; the activity launch on ACTION_UP is the card's only reaction to
     * taps.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Intent intent = new Intent(getContext(), LessonActivity.class );
            // mLessonId is null here if setIds was never called.
            intent.putExtra("TASK_KEY", mLessonId);
            getContext().startActivity(intent);
        }

        return true;
    }
}
