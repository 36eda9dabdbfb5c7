/*
 * True-or-false quiz slide that appends one full-width, two-cycle sine view, 150 dp tall, after
 * the base class's own content.
 */
package com.landabex.dacapo.quiz;

import android.widget.LinearLayout;

import com.landabex.dacapo.Views.SineView;
import com.landabex.dacapo.quiz.superFragments.QuizTrueOrFalse;
import com.landabex.dacapo.utils.MyDisplayUtils;

public class QuizChapter1Slide4 extends QuizTrueOrFalse {


    @Override
    protected void setupIllustration(LinearLayout linearLayout) {
        super.setupIllustration(linearLayout);
        SineView sine = new SineView(getContext());
        sine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyDisplayUtils.dpToPx(getActivity(),150)));
        sine.setCyclesForWidth(2);
        linearLayout.addView(sine);
    }
}
