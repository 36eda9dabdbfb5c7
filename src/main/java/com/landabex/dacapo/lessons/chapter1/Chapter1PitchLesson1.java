/*
 * Shows the first pitch lesson. It puts this lesson's two strings into the parent's text slots
 * above and below the illustration, then swaps whatever the parent put in the imageViewWrapper
 * container for a SineView that fills the width and is 400 pixels tall. The swap runs after
 * super.onViewCreated, so the container already holds the parent's content when it is cleared.
 */
package com.landabex.dacapo.lessons.chapter1;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Views.SineView;
import com.landabex.dacapo.lessons.superFragments.SimpleIllustrationLessonTextAboveBelowe;

public class Chapter1PitchLesson1 extends SimpleIllustrationLessonTextAboveBelowe {


    @Override
    protected void setupDescriptionAboveStaff(TextView aboveStaffTextView){
        super.setupDescriptionAboveStaff(aboveStaffTextView);
        aboveStaffTextView.setText(R.string.chapter1_lesson1_pitch_part1);
    }
    @Override
    protected void setupDescriptionBelowStaff(TextView belowStaffTextView){
        super.setupDescriptionBelowStaff(belowStaffTextView);
        belowStaffTextView.setText(R.string.chapter1_lesson1_pitch_part2);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout wrapper = ((LinearLayout) view.findViewById(R.id.imageViewWrapper));
        // Removes the parent's default illustration so that the sine view is the container's only
        // child.
        wrapper.removeAllViews();
        SineView sineView = new SineView(getContext());
        // The height of 400 is in raw pixels, so the drawing's physical size changes with screen
        // density.
        sineView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                400
        ));
        wrapper.addView(sineView);
    }
}
