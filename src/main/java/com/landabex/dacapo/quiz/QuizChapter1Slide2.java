/*
 * True-or-false quiz slide that appends one full-width sine view. Its height of 400 is in raw
 * pixels, because it is not converted from dp, and the cycle count is left at the view's default.
 */
package com.landabex.dacapo.quiz;

import android.widget.LinearLayout;

import com.landabex.dacapo.Views.SineView;
import com.landabex.dacapo.quiz.superFragments.QuizTrueOrFalse;

public class QuizChapter1Slide2 extends QuizTrueOrFalse {


    @Override
    protected void setupIllustration(LinearLayout linearLayout) {
        super.setupIllustration(linearLayout);
        SineView sine = new SineView(getContext());
        sine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        linearLayout.addView(sine);
    }
}
