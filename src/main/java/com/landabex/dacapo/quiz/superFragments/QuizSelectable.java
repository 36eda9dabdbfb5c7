/*
 * Selectable-card quiz. A subclass fills the illustration area with ViewSelectionView cards
 * through addCardToContainer, and each card's click listener keeps selections as the list of
 * selected card indexes. If disableCheckbutton is true, the check button is hidden and each click
 * reports at once using the first selected index. Otherwise the check button decorates every card
 * with the answer key and reports whether the selections equal the parsed correct indexes. Card
 * size is computed from the screen width and getItemsPerRow before setupIllustration runs.
 */
package com.landabex.dacapo.quiz.superFragments;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Views.ImageViewSelectionView;
import com.landabex.dacapo.Views.ViewSelectionView;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.ArrayList;

public abstract class QuizSelectable extends QuizFragment implements View.OnClickListener{

    private ViewGroup illustrationParentLayout;
    private Button checkButton;
    /**
     * Side length in pixels of each square card; it is set in onViewCreated before subclasses
     * build cards.
     */
    protected int mCardSize;
    /**
     * Indexes of the currently selected cards in selection order; each index appears at most once.
     */
    private ArrayList<Integer> selections = new ArrayList<>();
    private boolean mIsLessonComplete = false;

    protected abstract void setupIllustration(ViewGroup illustrationParent);
    public abstract boolean disableCheckbutton();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.d_fragment_quiz_selectable, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        checkButton = (Button) view.findViewById(R.id.button1);
        illustrationParentLayout = (ViewGroup) view.findViewById(R.id.illustration_parent);
        // Must come before setupIllustration, because createImageSelectionView sizes cards from
        // mCardSize.
        mCardSize = getCardSize();

        setupIllustration(illustrationParentLayout);

        setupButtons(checkButton);

    }

    public ViewGroup getIllustrationParentLayout() {
        return illustrationParentLayout;
    }

    protected int getCardSize() {
        return getRecomendedSizeForRowCount(getItemsPerRow());
    }


    protected ViewSelectionView createImageSelectionView(String identifier, Drawable answer) {
        ImageViewSelectionView vas = new ImageViewSelectionView(getContext(), mCardSize);
        vas.setImageDrawable(answer);
        if (identifier != null) {
            vas.setText(identifier);
        }

        return vas;
    }

    @Override
    protected Object getCorrectAnswer() {
        String answerString = (String) super.getCorrectAnswer();
        ArrayList<Integer> dto = new ArrayList<>();
        String[] arrayOfString = answerString.split(",");
        for (int i = 0; i < arrayOfString.length; i++) {
            dto.add(Integer.parseInt(arrayOfString[i]));

        }

        return dto;
    }

    public void addCardToContainer(final ViewSelectionView vas){
        vas.setLayoutParams(new LinearLayout.LayoutParams(getCardSize(), getCardSize()));
        vas.setCardSize(getCardSize());

        // A card's index is the child count before it is added, so the first card gets 0 and the
        // next 1. The index is fixed here, so cards must only be appended.
        final int index = illustrationParentLayout.getChildCount();
        vas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectedView) {
                ViewSelectionView viewSelect = (ViewSelectionView) selectedView;
                // The list follows the card's getIsSelected state at click time, adding or
                // removing its index.
                if(viewSelect.getIsSelected()){
                    if(selections.indexOf(index) == -1) selections.add(index);
                }else{
                    if(selections.indexOf(index) != -1) selections.remove((Integer )index);
                }

                if(disableCheckbutton()){
                    ArrayList<Integer> corrects = (ArrayList<Integer>) getCorrectAnswer();

                    // Only the first entry of selections is judged, so immediate mode fits single
                    // answers: with correct [1], selecting card 1 reports true.
                    boolean isCorrect = corrects.indexOf(selections.get(0)) != -1;
                    viewSelect.setIsCorrect(isCorrect);
                    onChecked(isCorrect);
                }
            }
        });

       illustrationParentLayout.addView(vas);
    }

    public void onChecked(boolean selectionOK) {
        // Reports the class's simple name as the identifier, where the other quiz types report
        // getQuizId().
        onLessonComplete.onSegmentComplete(selectionOK, getClass().getSimpleName(), getFeedbackStringForAnswer());
    }

    private void setupButtons(Button checkButton2) {
        // With immediate checking, the button is hidden and gets no listener.
        if (!disableCheckbutton()) {
            checkButton2.setOnClickListener(checkButtonClicked);
        } else {
            checkButton2.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener checkButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ArrayList<Integer> guesses = getGuessedIndexes();
            ArrayList<Integer> correctAnswers = (ArrayList<Integer>) getCorrectAnswer();

            // Every card is decorated: correct ones are selected and marked correct, and wrong
            // guesses are marked as wrong, so the whole key is shown whatever the result.
            for (int i = 0; i < getIllustrationParentLayout().getChildCount(); i++) {
                ViewSelectionView vas = (ViewSelectionView) getIllustrationParentLayout().getChildAt(i);
                boolean shouldBeSelected = correctAnswers.indexOf(i) != -1;
                boolean isGuessed = guesses.indexOf(i) != -1;
                if (!vas.getIsSelected() && shouldBeSelected) {
                    vas.setSelected(true);
                }
                //decorate wrong guess
                if (!shouldBeSelected && isGuessed) {
                    vas.setSelectedButWrong(true);
                }
                vas.setIsCorrect(shouldBeSelected); //decorate all correct
            }

            //wrong number of selections
            if (selections.size() != correctAnswers.size()) {
                // A count mismatch fails at once: correct [1, 3] with only card 1 selected reports
                // false.
                onChecked(false);
                return;
            }


            // With equal counts and no duplicates, finding every correct index among the
            // selections means the sets match. Selections [3, 1] against [1, 3] report true,
            // because order is ignored.
            for (int i = 0; i < correctAnswers.size(); i++) {
                int index = correctAnswers.get(i);

                if (selections.indexOf(index) == -1) {
                    onChecked(false);
                    return;
                }
            }

            onChecked(true);
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }


    public int getRecomendedSizeForRowCount(int rowCount){
        // A 1080-pixel screen with 2 items per row gives 540 per slot; removing 25% leaves 405 for
        // the card and 135 of free space per slot.
        float size = MyUtils.getScreenWidth(getContext())/rowCount; //Full screen
        float nonOcupiedSpace = size * 0.25f; // 25 %
        return (int)(size - nonOcupiedSpace);
    }

    protected int getItemsPerRow() {
        return 2;
    }

    public ArrayList<Integer> getGuessedIndexes() {
        return selections;
    }

    //overide to change betwen textview style of presentation
    protected void setupQuestionTextView(TextView questionTextView) {
        questionTextView.setText(getArrayOfStrings().toString());
    }

    /**
     * Finds multiple choice string - ressources,
     * must be defined as <string-array=="ressourceId_options"></>
     *
     * @return array strings defining the options
     */
    protected String[] getAnswerOption() {
        try {
            // A missing "<quizId>_options" array makes getStringArray throw, and the exception is
            // rethrown with an example of the expected resource.
            int id = getResources().getIdentifier(getQuizId() + "_options", "array", getActivity().getApplicationContext().getPackageName());
            return getResources().getStringArray(id);

        } catch (Resources.NotFoundException e) {
            throw new Resources.NotFoundException("Definer array resrouce!: <string-array=\"" + getQuizId() + "_options\"><item>option1</item></>");
        }
    }
}
