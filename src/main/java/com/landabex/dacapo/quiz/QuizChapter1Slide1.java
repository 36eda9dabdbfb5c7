/*
 * True-or-false quiz slide whose illustration is a full-width sine view, 100 dp tall, drawn with
 * two cycles across its width and appended after whatever the base class adds.
 */
package com.landabex.dacapo.quiz;

import android.widget.LinearLayout;

import com.landabex.dacapo.Views.SineView;
import com.landabex.dacapo.quiz.superFragments.QuizTrueOrFalse;
import com.landabex.dacapo.utils.MyDisplayUtils;

public class QuizChapter1Slide1 extends QuizTrueOrFalse {


    @Override
    protected void setupIllustration(LinearLayout linearLayout) {
        super.setupIllustration(linearLayout);
        SineView sine = new SineView(getContext());
        sine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyDisplayUtils.dpToPx(getActivity(),100)));
        sine.setCyclesForWidth(2);
        linearLayout.addView(sine);
    }
}
