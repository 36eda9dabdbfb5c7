/*
 * Selectable quiz slide building four cards sized by getCardSize, laid out two per row. The first
 * holds a two-cycle sine and the other three hold five-cycle sines. Only the first wave stays
 * interactive, and only the second card gets a text label. Cards are added in order, so the
 * two-cycle card comes first on the first row.
 */
package com.landabex.dacapo.quiz;

import android.view.ViewGroup;

import com.landabex.dacapo.ViewGroups.CardFlowLayout;
import com.landabex.dacapo.Views.CustomizableSelectionView;
import com.landabex.dacapo.Views.SineView;
import com.landabex.dacapo.quiz.superFragments.QuizSelectable;

public class QuizChapter1Slide6 extends QuizSelectable {

    private int cardSize = 50;

    @Override
    protected void setupIllustration(ViewGroup linearLayout) {
        CustomizableSelectionView pos1 = new CustomizableSelectionView(getContext(), getCardSize());
        SineView sine1 = new SineView(getContext());
        sine1.setCyclesForWidth(2);
        pos1.setView(sine1);
        addCardToContainer(pos1);

        // The non-interactive flag is set on the wave after it has been placed in its card, the
        // same order used for the third and fourth cards.
        CustomizableSelectionView pos2 = new CustomizableSelectionView(getContext(), getCardSize());
        SineView sine2 = new SineView(getContext());
        sine2.setCyclesForWidth(5);
        pos2.setView(sine2);
        pos2.setText("test");
        sine2.setIsInteractive(false);
        addCardToContainer(pos2);

        CustomizableSelectionView pos3 = new CustomizableSelectionView(getContext(), getCardSize());
        SineView sine3 = new SineView(getContext());
        sine3.setCyclesForWidth(5);
        pos3.setView(sine3);
        sine3.setIsInteractive(false);
        addCardToContainer(pos3);

        CustomizableSelectionView pos4 = new CustomizableSelectionView(getContext(), getCardSize());
        SineView sine4 = new SineView(getContext());
        sine4.setCyclesForWidth(5);
        pos4.setView(sine4);
        sine4.setIsInteractive(false);
        addCardToContainer(pos4);

        ((CardFlowLayout)linearLayout).setItemsPerRow(getItemsPerRow());

    }

    @Override
    public boolean disableCheckbutton(){
        return false;
    }

    /**
     * Four cards at two per row give two rows. The value takes effect through the CardFlowLayout
     * cast at the end of setupIllustration.
     */
    @Override
    protected int getItemsPerRow() {
        return 2;
    }
}
