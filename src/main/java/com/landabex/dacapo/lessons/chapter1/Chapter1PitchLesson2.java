/*
 * Same screen as the first pitch lesson, but with the slide-2 strings in the above and below text
 * slots. onViewCreated clears the parent's imageViewWrapper container and puts in a SineView that
 * fills the width and is 400 pixels tall. The container is cleared only after super.onViewCreated
 * has filled it.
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

public class Chapter1PitchLesson2 extends SimpleIllustrationLessonTextAboveBelowe {


    @Override
    protected void setupDescriptionAboveStaff(TextView aboveStaffTextView){
        super.setupDescriptionAboveStaff(aboveStaffTextView);
        aboveStaffTextView.setText(R.string.chapter1_slide2_pitch_part1);
    }

    @Override
    protected void setupDescriptionBelowStaff(TextView belowStaffTextView){
        super.setupDescriptionBelowStaff(belowStaffTextView);
        belowStaffTextView.setText(R.string.chapter1_slide2_pitch_part2);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout wrapper = ((LinearLayout) view.findViewById(R.id.imageViewWrapper));
        // Drops the parent's default illustration so that only the sine view is shown.
        wrapper.removeAllViews();
        SineView sineView = new SineView(getContext());
        // The height is 400 raw pixels, not density-independent units.
        sineView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                400
        ));
        wrapper.addView(sineView);
    }
}
