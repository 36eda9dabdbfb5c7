/*
 * Multiple-choice quiz screen. It inflates a layout with an illustration area and a continue
 * button, and optionally shows an image named by the "<quizId>_media" string. A subclass builds
 * the options inside the inherited parentTextViews layout. Pressing continue runs the subclass's
 * goThroughAnswers and reports the result, quiz id and feedback text through the inherited
 * onLessonComplete listener. Correct answers come from the "<quizId>_answer" string as
 * comma-separated option indexes, parsed here into a list.
 */
package com.landabex.dacapo.quiz.superFragments;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.bumptech.glide.Glide;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.ArrayList;

/**
 * Multiple choice quiz; the options are defined in an array resource.
 */
public abstract class QuizMultipleChoice extends QuizFragment {

    private LinearLayout illustrationParent;
    private Button continueButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.d_fragment_quiz_multiple_choice_text, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // References must be set before the setup calls below, which add views to
        // illustrationParent and wire continueButton.
        grabUiReferences(view);

        setupMediaIllustrationView(illustrationParent);
        // parentTextViews comes from the superclass; this cast throws ClassCastException unless
        // the layout makes it a LinearLayout.
        setupMultipleChoice((LinearLayout) parentTextViews);

        continueButton.setOnClickListener(controllAnswer);
    }

    /**
     * answers
     * @return answers should be formed like "1,2,3" where the digits symboilize the index of the correct answer(s)
     */
    @Override
    protected Object getCorrectAnswer() {
        String answerString = (String) super.getCorrectAnswer();
        ArrayList<Integer> dto = new ArrayList<>();
        // "0,2" becomes [0, 2]. Entries are not trimmed, so "0, 2" makes Integer.parseInt throw
        // NumberFormatException, and so does an empty answer string.
        String[] arrayOfString = answerString.split(",");
        for (int i = 0; i < arrayOfString.length; i++) {
            dto.add(Integer.parseInt(arrayOfString[i]));
        }
        return dto;
    }


    /**
     * Finds multiple choice string - ressources,
     * must be defined as <string-array=="ressourceId_options"></>
     * @return array strings defining the options
     */
    protected String[] getAnswerOption(){
        try {
            // Options live in the "<quizId>_options" string-array; a missing array makes
            // getStringArray throw, and the exception is rethrown with a hint message.
            int id = getResources().getIdentifier(getQuizId() + "_options", "array", getActivity().getApplicationContext().getPackageName());
            return getResources().getStringArray(id);

        } catch (Resources.NotFoundException e) {
            throw new Resources.NotFoundException("Definer array resrouce!: <" + getQuizId() + "_options>true</>");
        }
    }


    /**
     * @return media string like <string=="mediaId_media">image:SomeResource</>, or null if none is defined
     */
    protected String getMediaResourceString() {
        try {
            // Media is optional: a missing "<quizId>_media" string is swallowed and null is
            // returned, so setupMediaIllustrationView adds nothing.
            int id = getResources().getIdentifier(getQuizId() + "_media", "string", getActivity().getApplicationContext().getPackageName());
            return getResources().getString(id);
        } catch (Resources.NotFoundException e) {
        }
        return null;
    }

    /**
     * Loads the media illustration; only images are supported.
     * @param illustrationParent layout the illustration is added to
     */
    protected void setupMediaIllustrationView(LinearLayout illustrationParent) {
        String mediaResource = getMediaResourceString();
        if(mediaResource == null)return;

        // Text before the first colon picks the media type and the rest is the source:
        // "Image:cover.png" gives type "Image" and source "cover.png". Any type other than image
        // (case-insensitive) adds no view.
        String sliceOfText = mediaResource.substring(0, mediaResource.indexOf(":"));
        String slideOfString = mediaResource.substring(mediaResource.indexOf(":")+1, mediaResource.length());

        if("image".equals(sliceOfText.toLowerCase())){
            Toast.makeText(getContext(), "LoadImage next", Toast.LENGTH_SHORT).show();
            ImageView i = new ImageView(getContext());
            i.setBackgroundResource(android.R.color.white);

            Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.rounded_image_corners);
            i.setBackground(background);

            // Elevation and outline clipping exist only from API 21; clipping to the outline cuts
            // the image to the background drawable's shape.
            if (Build.VERSION.SDK_INT >= 21) {
                i.setElevation(5f);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                i.setClipToOutline(true);
            }

            // Sized to 80% of the screen width with a 2:1 aspect: a 1080-pixel-wide screen gives
            // 864 × 432.
            int width = (int) (MyUtils.getScreenWidth(getContext()) * 0.8f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width * 0.5f));
            i.setLayoutParams(params);
            ((LinearLayout)illustrationParent).addView(i);
            // Glide loads the source string asynchronously into the view that was just attached.
            Glide.with(getContext()).load(slideOfString).into(i);
        }
    }

    /**
     * Implement in order to setup options.
     * @param mParentLayout this linearLayout ought to be used
     */
    protected abstract void setupMultipleChoice(LinearLayout mParentLayout);

    /**
     * evaluates answers
     * @return if correct
     */
    protected abstract boolean goThroughAnswers();

    /**
     * @return selected indexes.
     */
    protected abstract ArrayList<Integer> getSelectedOptionIndexes();

    /**
     * listener for evaluate button
     */
    private View.OnClickListener controllAnswer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // goThroughAnswers runs first, so a subclass can decorate and reset its options before
            // the result, quiz id and feedback are reported.
            onLessonComplete.onSegmentComplete(goThroughAnswers(), getQuizId(), getFeedbackStringForAnswer());
        }
    };

    private void grabUiReferences(View view) {
        // Both ids must exist in d_fragment_quiz_multiple_choice_text; a missing one leaves a null
        // that fails when onViewCreated uses it.
        illustrationParent = (LinearLayout) view.findViewById(R.id.illustration_parent);
        continueButton = (Button) view.findViewById(R.id.continue_button);
    }
}
