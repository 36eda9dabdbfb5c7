/*
 * True-or-false quiz slide comparing two labelled sine views of equal height, A with 5 cycles and
 * B with 15 across the same width.
 */
package com.landabex.dacapo.quiz;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.landabex.dacapo.Views.SineView;
import com.landabex.dacapo.quiz.superFragments.QuizTrueOrFalse;
import com.landabex.dacapo.utils.MyDisplayUtils;

public class QuizChapter1Slide3 extends QuizTrueOrFalse {


    @Override
    protected void setupIllustration(LinearLayout linearLayout) {
        super.setupIllustration(linearLayout);
        // Converted once and shared, so both waves get the same 50 dp height.
        int sineHeight = MyDisplayUtils.dpToPx(50, getContext());

        SineView sineA = new SineView(getContext());
        sineA.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sineHeight));
        TextView aLabel = new TextView(getContext());
        aLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        aLabel.setText("Illustration A");
        // Each label is added before its wave, so it precedes that wave in the container's order.
        linearLayout.addView(aLabel);
        linearLayout.addView(sineA);

        SineView sineB = new SineView(getContext());
        sineB.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sineHeight));
        TextView bLabel = new TextView(getContext());
        bLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bLabel.setText("Illustration B");
        linearLayout.addView(bLabel);
        linearLayout.addView(sineB);

        // With the same width, 15 cycles pack three times as many waves as 5.
        sineA.setCyclesForWidth(5);
        sineB.setCyclesForWidth(15);
    }
}
