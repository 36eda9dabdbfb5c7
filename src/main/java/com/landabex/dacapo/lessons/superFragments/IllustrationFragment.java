/*
 * Sizes illustration views from per-quiz string resources named after the quiz id, keeping an
 * aspect ratio while filling a percentage of the available width or height. The ratio,
 * height-percentage and width-percentage getters each look up one resource and fall back to a
 * default when it is absent. The two sizing methods combine those values with either the screen
 * dimensions or a laid-out parent's size. Further getters supply an optional url and audio
 * reference for subclasses.
 */
package com.landabex.dacapo.lessons.superFragments;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class IllustrationFragment extends LessonFragment{
    protected static final int DEFAULT_WIDTH = -1;
    protected static final int DEFAULT_HEIGHT = -1;

    /**
     * A height percentage wins over a width percentage, and with neither the view takes the full
     * maxWidth; the other side follows from the ratio. Example with ratio 16x9, maxHeight 2000 and
     * a height sum of 30: height = 2000/100*30 = 600, scale = 600/9 ≈ 66.67, width =
     * (int)(16*66.67) = 1066. The params are LinearLayout params centered horizontally.
     */
    protected void setupIllustrationDimensionsBasedOnScreen(View view, float maxWidth, float maxHeight, int[] ratios) {
        int height;
        int width;
        float widthRatio = ratios[0];
        float heightRatio = ratios[1];

        // Each call to getAnimationHeightSum repeats the resource lookup.
        if(getAnimationHeightSum() != -1) {
            height = (int)(maxHeight / 100f * getAnimationHeightSum());
            float scaleFactor = (float)height / heightRatio;
            width = (int)(widthRatio * scaleFactor);
        } else if(getAnimationWidthSum() != -1) {
            width = (int)(maxWidth / 100f * getAnimationWidthSum());
            float scaleFactor = (float)width / widthRatio;
            height = (int)(heightRatio * scaleFactor);
        } else {
            // Fallback example: maxWidth 1080 with ratio 16x9 gives scale 67.5, width 1080 and
            // height (int)607.5 = 607.
            float scaleFactor = maxWidth / widthRatio;
            height = (int)(heightRatio * scaleFactor);
            width = (int)(widthRatio * scaleFactor);
        }

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width, height);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(linearLayoutParams);
    }

    /**
     * Uses the same precedence as the screen-based variant but measures against the parent's
     * current size, so it yields a zero-sized view if the parent has not been laid out yet. Unlike
     * that variant, it sets no gravity on the params.
     */
    protected void setupIllustrationDimensionsAfterLayout(View view, ViewGroup parent, int[] ratios) {
        int height;
        int width;
        float widthRatio = ratios[0];
        float heightRatio = ratios[1];
        if(getAnimationHeightSum() != -1) {
            height = (int)(parent.getHeight() / 100f * getAnimationHeightSum());
            float scaleFactor = (float)height / heightRatio;
            width = (int)(widthRatio * scaleFactor);
        } else if(getAnimationWidthSum() != -1) {
            width = (int)(parent.getWidth() / 100f * getAnimationWidthSum());
            float scaleFactor = (float)width / widthRatio;
            height = (int)(heightRatio * scaleFactor);
        } else {
            float scaleFactor = parent.getWidth()/widthRatio;
            height = (int)(heightRatio * scaleFactor);
            width = (int)(widthRatio * scaleFactor);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    /**
     * Reads <quizId>_widthsum as an integer percentage of the width. A missing resource makes
     * getIdentifier return 0, and the getString lookup on 0 throws NotFoundException. That case
     * and unparsable text both yield the -1 sentinel, which the sizing methods treat as not set.
     */
    protected int getAnimationWidthSum() {
        String quizId = getQuizId();
        int percentageOfParentWidth = -1;
        try {
            int identifier = getResources().getIdentifier(
                    quizId + "_widthsum",
                    "string", getActivity().getApplicationContext().getPackageName());
            String widthString = getResources().getString(identifier);
            if (widthString != null) {
                try {
                    percentageOfParentWidth = Integer.parseInt(widthString);
                } catch (NumberFormatException e) {
                    percentageOfParentWidth = -1;
                }
            } else {
                percentageOfParentWidth = -1;
            }
        } catch(final Resources.NotFoundException e) {
            percentageOfParentWidth = -1;
        }

        return percentageOfParentWidth;
    }

    /**
     * Height counterpart of getAnimationWidthSum, reading <quizId>_heightsum with the same -1
     * fallbacks. When both sums are set, height takes precedence in sizing.
     */
    protected int getAnimationHeightSum() {
        String quizId = getQuizId();
        int percentageOfParentHeihgt = -1;
        try {
            int identifier = getResources().getIdentifier(
                    quizId + "_heightsum",
                    "string", getActivity().getApplicationContext().getPackageName());
            String heightString = getResources().getString(identifier);
            if (heightString != null) {
                try {
                    percentageOfParentHeihgt = Integer.parseInt(heightString);
                } catch (NumberFormatException e) {
                    percentageOfParentHeihgt = -1;
                }
            } else {
                percentageOfParentHeihgt = -1;
            }
        } catch(final Resources.NotFoundException e) {
            percentageOfParentHeihgt = -1;
        }

        return percentageOfParentHeihgt;
    }

    /**
     * Parses <quizId>_ratio written as width x height, e.g. "16x9" gives {16, 9}. A missing
     * resource gives a square 10x10 ratio; only NotFoundException is caught.
     */
    protected int[] getIllustrationAspectRatio() {
        String quizId = getQuizId();
        int identifier = getResources().getIdentifier(
                quizId + "_ratio",
                "string", getActivity().getApplicationContext().getPackageName());
        int[] ratios = new int[2];
        try {
            String ratioString = getResources().getString(identifier);
            String[] ratiosAsString = ratioString.split("x");
            for(int i=0;i<ratiosAsString.length; i++) {
                ratios[i] = Integer.parseInt(ratiosAsString[i]);
            }
        } catch(final Resources.NotFoundException e) {
            ratios[0] = 10;
            ratios[1] = 10;
        }
        return ratios;
    }

    /**
     * Returns <quizId>_url, or null when the quiz defines none; SimpleImageLesson treats null as
     * no image.
     */
    protected String getUrl() {
        String quizId = getQuizId();
        int identifier = getResources().getIdentifier(
                quizId + "_url",
                "string", getActivity().getApplicationContext().getPackageName());
        String url = null;
        try {
            url = getResources().getString(identifier);
        } catch(final Resources.NotFoundException e) {
            url = null;
        }
        return url;
    }

    /**
     * Returns <quizId>_audio, or null when absent; SimpleLottieLesson passes it to the media
     * player factory in onStart.
     */
    protected String getAudio() {
        String quizId = getQuizId();
        int identifier = getResources().getIdentifier(
                quizId + "_audio",
                "string", getActivity().getApplicationContext().getPackageName());
        String url = null;
        try {
            url = getResources().getString(identifier);
        } catch(final Resources.NotFoundException e) {
            url = null;
        }
        return url;
    }
}
