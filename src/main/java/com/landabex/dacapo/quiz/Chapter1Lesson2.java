/*
 * Lesson slide that fills its base class's hooks with a treble-clef image and one sentence above
 * and one below it.
 */
package com.landabex.dacapo.quiz;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.lessons.superFragments.SimpleIllustrationLessonTextAboveBelowe;

public class Chapter1Lesson2 extends SimpleIllustrationLessonTextAboveBelowe {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after the base class has built the view; the second argument, 200, is passed
        // straight to the base class setter.
        setImageRecourceId(R.drawable.g_clef, 200);
    }

    /**
     * The base setup runs first, so the text set here replaces anything it wrote.
     */
    @Override
    protected void setupDescriptionAboveStaff(TextView textView) {
        super.setupDescriptionAboveStaff(textView);
        textView.setText("This a treble clef");
    }

    /**
     * As above, the base setup runs first so this text overrides it.
     */
    @Override
    protected void setupDescriptionBelowStaff(TextView textView) {
        super.setupDescriptionBelowStaff(textView);
        textView.setText("The treble clef is also called the G-clef because it marks where we can find the note G");
    }
}
