/*
 * Selectable quiz slide offering two cards of size 100: a two-cycle sine and a five-cycle sine,
 * the second made non-interactive. The container is cast to CardFlowLayout so the row width can be
 * set from getItemsPerRow.
 */
package com.landabex.dacapo.quiz;

import android.view.ViewGroup;

import com.landabex.dacapo.ViewGroups.CardFlowLayout;
import com.landabex.dacapo.Views.CustomizableSelectionView;
import com.landabex.dacapo.Views.SineView;
import com.landabex.dacapo.quiz.superFragments.QuizSelectable;

public class QuizChapter1Slide5 extends QuizSelectable {

    @Override
    protected void setupIllustration(ViewGroup linearLayout) {

        // The card and wave variables are reused for the second card, so the first card must be
        // added before they are reassigned. The closing cast throws ClassCastException unless the
        // container is a CardFlowLayout.
        CustomizableSelectionView selectableView = new CustomizableSelectionView(getContext(), 100);

        SineView sine = new  SineView(getContext());
        sine.setCyclesForWidth(2);
        selectableView.setView(sine);
        addCardToContainer(selectableView);

        selectableView = new CustomizableSelectionView(getContext(), 100);

        sine = new  SineView(getContext());
        sine.setCyclesForWidth(5);
        selectableView.setView(sine);
        sine.setIsInteractive(false);
        addCardToContainer(selectableView);

        ((CardFlowLayout)linearLayout).setItemsPerRow(getItemsPerRow());


    }

    @Override
    public boolean disableCheckbutton(){
        return true;
    }
}
