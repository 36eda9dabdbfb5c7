/*
 * Sets up the aural interval-recognition exercise on top of IntervalAbstractFragment by filling in
 * the hooks that the base class calls. getLevelParams sends a level number through the static
 * table in getParamsForLevel. getCurrentQuestion and getQuestionsList both read the inherited
 * harmonicQuestions list. calculateStarRating turns the session's mistake count into zero to three
 * stars through calculateStarCount. A static counter, shared by every instance in the process,
 * lets only the first explanation overlay that passes its guards get the help text.
 */
package com.landabex.dacapo.intervalExercises;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landabex.dacapo.data.CollectionGuessingLevelParams;
import com.landabex.dacapo.data.IntervalRecognitionLevelParams;
import com.landabex.dacapo.musicUtils.Intervals;

import java.util.ArrayList;

public class IntervalRecognitionFragment extends IntervalAbstractFragment {
    /**
     * Shared by every instance because it is static, so it counts across fragments and not per
     * screen. setupExplanationOverlayView reads it and raises it from 0 to 1 the first time it
     * adds the help text. Nothing in this class sets it back, so every later overlay built in the
     * same process skips the text. Because it is public, other code can read or reset it, and a
     * reset makes the next overlay show the text again.
     */
    public static int timesCreatedInSession = 0;

    private String currentGuessForStats;
    /**
     * getGameId returns this string unchanged, so whatever the base class or its callers key on
     * this exercise follows this exact value.
     */
    public static final String ID = "IntervalRecognitionAural";

    /**
     * Runs the inherited feedback first, so any colouring or sound the base class does for the
     * guess happens before the extra step here.
     */
    @Override
    protected void onGuessFeedback(boolean guessWasCorrect) {
        super.onGuessFeedback(guessWasCorrect);

        // Only a correct guess reaches the activity call. A wrong guess adds nothing here, and
        // this method only ever passes true, so it never hides the next-lesson button. That fits
        // the help text, which lets the user keep comparing intervals after the right answer.
        if (guessWasCorrect) {
            mActivity.showNextLessonButton(true);
        }
    }

    /**
     * Looks up the question at the inherited currentQuestionIndex in harmonicQuestions. The same
     * list is used whatever interval type the level asks for, because there is no branch on type
     * here.
     */
    @Override
    protected Object getCurrentQuestion() {
        // ArrayList.get throws IndexOutOfBoundsException when the index is negative or not below
        // the list's size. The index must therefore stay inside the list that getQuestionsList
        // also returns.
        return harmonicQuestions.get(currentQuestionIndex);
    }

    /**
     * Hands back the field itself, not a copy. Any change made through the returned raw ArrayList
     * changes what getCurrentQuestion sees at the same index.
     */
    @Override
    protected ArrayList getQuestionsList() {
        return harmonicQuestions;
    }

    /**
     * Passes the session's mistake count to the static calculateStarCount. For example, 7 mistakes
     * gives 2 stars, because 7 is above 5 but not above 10.
     */
    @Override
    public int calculateStarRating() {
        return calculateStarCount(sessionStats.getMistakesCount());
    }

    @Override
    public void setupExplanationOverlayView(LinearLayout container) {
        // The base setup always runs first, even when this method returns early below. Anything
        // added here is therefore appended after whatever the base class put in the container.
        super.setupExplanationOverlayView(container);

        // This returns early when the container is missing or the explanation is switched off. The
        // base setup above has still run in that case.
        if (container == null || !isExplanationVisible()) {
            return;
        }
        // This guard is the once-per-process limit. The first call that reaches it raises the
        // shared counter to 1 before building the view, and every later call, in this or any other
        // instance, returns here.
        if (timesCreatedInSession > 0) { return; }
        timesCreatedInSession++;
        // The TextView is built from the fragment's current context from getContext.
        TextView explanation = new TextView(getContext());
        // The text fills the container's full width, and its height wraps the text, so the view
        // grows to fit the four paragraphs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        explanation.setLayoutParams(params);
        // The instructions describe the flow the code implements: a correct guess leads to the
        // next-lesson button in onGuessFeedback. Comparing intervals after a correct answer does
        // not add mistakes, and mistakes are what calculateStarCount scores.
        explanation.setText("Press the button with the interval corresponding to the interval you think you hear!\n\n" +
                "If you are correct the button lights up green. If you're incorrect the button turns red. Either way you get to hear the interval you pressed!\n\n" +
                "When you have guessed correctly a button appears in the corner. Click this to play the next interval!\n\n" +
                "You can compare the intervals as much as you want before moving on without affecting your overal score!");
        // Gravity centres the content inside the view's box. The text alignment on the next line
        // centres each wrapped line, so together they keep the paragraphs centred.
        explanation.setGravity(Gravity.CENTER);
        explanation.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // The view goes at the end of the container, after any children the base setup added.
        container.addView(explanation);
    }

    /**
     * Makes the header visible and gives it a fixed title. The header TextView must not be null,
     * or the first call throws a NullPointerException.
     */
    @Override
    protected void setupHeadertext(TextView headertext) {
        headertext.setVisibility(View.VISIBLE);
        headertext.setText("Interval recognition");
    }

    /**
     * Returns the static table's answer unchanged, including null for any level outside 1 to 51.
     * The raw return type drops the Interval type argument that getParamsForLevel carries.
     */
    @Override
    protected IntervalRecognitionLevelParams getLevelParams(int level) {
        return getParamsForLevel(level);
    }


    /**
     * A static table, callable without an instance, holding 51 levels in seventeen groups of
     * three. Each group shares one interval set and plays it ascending, then descending, then
     * harmonic. So level n gets ASCENDING when n mod 3 is 1, DESCENDING when it is 2, and HARMONIC
     * when it is 0. For example, level 14 is 3 times 4 plus 2, so it gets DESCENDING with the
     * fourth and fifth set of levels 13 to 15. Each level passes exactly one interval type.
     */
    public static IntervalRecognitionLevelParams<Intervals.Interval> getParamsForLevel(int clickedLevel) {
        switch (clickedLevel) {
            // Levels 1 to 3 ask the user to tell a minor second from a major second. The sets that
            // follow grow from two choices up to thirteen at levels 49 to 51.
            case 1:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSecond, Intervals.Interval.MajorSecond},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 2:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSecond, Intervals.Interval.MajorSecond},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 3:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSecond, Intervals.Interval.MajorSecond},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});

            // Levels 4 to 6 keep the major second and swap the minor second for a major third.
            case 4:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MajorThird, Intervals.Interval.MajorSecond},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 5:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MajorThird, Intervals.Interval.MajorSecond},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 6:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MajorThird, Intervals.Interval.MajorSecond},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});

            // Levels 7 to 9 contrast the minor and major third.
            case 7:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorThird, Intervals.Interval.MajorThird},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 8:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorThird, Intervals.Interval.MajorThird},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 9:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorThird, Intervals.Interval.MajorThird},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
            // Levels 10 to 12 contrast the unison with the octave.
            case 10:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 11:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 12:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
            // Levels 13 to 15 contrast the perfect fourth and perfect fifth.
            case 13:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectFourth, Intervals.Interval.PerfectFifth},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 14:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectFourth, Intervals.Interval.PerfectFifth},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 15:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectFourth, Intervals.Interval.PerfectFifth},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
            // Levels 16 to 18 add the octave to the fourth and fifth set, giving three choices.
            case 16:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectFourth, Intervals.Interval.PerfectFifth, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 17:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectFourth, Intervals.Interval.PerfectFifth, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 18:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectFourth, Intervals.Interval.PerfectFifth, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
            // Levels 19 to 21 contrast the minor and major sixth.
            case 19:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 20:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 21:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
            // Levels 22 to 24 contrast the minor and major seventh.
            case 22:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 23:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 24:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
            // Levels 25 to 27 contrast the minor second with the diminished fifth.
            case 25:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSecond, Intervals.Interval.DiminishedFifth},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 26:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSecond, Intervals.Interval.DiminishedFifth},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 27:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSecond, Intervals.Interval.DiminishedFifth},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});

            // Levels 28 to 30 merge the sixths of levels 19 to 21 with the sevenths of levels 22
            // to 24, giving four choices.
            case 28:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 29:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 30:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});

            // Levels 31 to 33 use three intervals: major seventh, diminished fifth and minor
            // seventh. They are listed in that order, not by size.
            case 31:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MajorSeventh, Intervals.Interval.DiminishedFifth,
                                Intervals.Interval.MinorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 32:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MajorSeventh, Intervals.Interval.DiminishedFifth,
                                Intervals.Interval.MinorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 33:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MajorSeventh, Intervals.Interval.DiminishedFifth,
                                Intervals.Interval.MinorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
            // Levels 34 to 36 add the minor second to the set of levels 31 to 33, giving four
            // choices.
            case 34:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSecond, Intervals.Interval.DiminishedFifth,
                                Intervals.Interval.MajorSeventh, Intervals.Interval.MinorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 35:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSecond, Intervals.Interval.DiminishedFifth,
                                Intervals.Interval.MajorSeventh, Intervals.Interval.MinorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 36:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.MinorSecond, Intervals.Interval.DiminishedFifth,
                                Intervals.Interval.MajorSeventh, Intervals.Interval.MinorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});

            // Levels 37 to 39 use seven intervals: unison, minor second, diminished fifth, both
            // sixths and both sevenths. The major sixth is listed before the minor sixth.
            case 37:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorSecond, Intervals.Interval.DiminishedFifth,
                                Intervals.Interval.MajorSixth, Intervals.Interval.MinorSixth, Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 38:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorSecond, Intervals.Interval.DiminishedFifth,
                                Intervals.Interval.MajorSixth, Intervals.Interval.MinorSixth, Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 39:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorSecond, Intervals.Interval.DiminishedFifth,
                                Intervals.Interval.MajorSixth, Intervals.Interval.MinorSixth, Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});

            // Levels 40 to 42 use seven intervals: unison, major third, fourth, fifth, both sixths
            // and octave.
            case 40:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 41:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 42:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});

            // Levels 43 to 45 use nine intervals: the set of levels 40 to 42 plus the minor third
            // and minor seventh.
            case 43:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorThird, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 44:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorThird, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 45:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorThird, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});

            // Levels 46 to 48 use eleven intervals: the set of levels 43 to 45 plus the minor
            // second and major seventh. Only the major second and diminished fifth are left out.
            case 46:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorSecond, Intervals.Interval.MinorThird, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 47:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorSecond, Intervals.Interval.MinorThird, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 48:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorSecond, Intervals.Interval.MinorThird, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});

            // Levels 49 to 51 use thirteen intervals, which is every interval constant that
            // appears anywhere in this table.
            case 49:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorSecond, Intervals.Interval.MajorSecond, Intervals.Interval.MinorThird, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.DiminishedFifth, Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
            case 50:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorSecond, Intervals.Interval.MajorSecond, Intervals.Interval.MinorThird, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.DiminishedFifth, Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
            case 51:
                return new IntervalRecognitionLevelParams<>(
                        clickedLevel,
                        new Intervals.Interval[] {Intervals.Interval.PerfectUnison, Intervals.Interval.MinorSecond, Intervals.Interval.MajorSecond, Intervals.Interval.MinorThird, Intervals.Interval.MajorThird, Intervals.Interval.PerfectFourth,
                                Intervals.Interval.DiminishedFifth, Intervals.Interval.PerfectFifth, Intervals.Interval.MinorSixth, Intervals.Interval.MajorSixth,
                                Intervals.Interval.MinorSeventh, Intervals.Interval.MajorSeventh, Intervals.Interval.PerfectOctave},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
            // Any level number outside 1 to 51, including zero and negatives, falls through to
            // here and then returns null. getLevelParams passes that null on, so its callers must
            // handle it.
            default:
                break;
        }
        return null;
    }

    /**
     * The thresholds are inclusive upper bounds, checked from the lowest up, and the first match
     * wins. For example, 5 gives 3 stars, 6 gives 2, 10 gives 2, 15 gives 1 and 16 gives 0. A
     * negative count passes the first test and also gives 3.
     */
    public static int calculateStarCount(int mistakesCount) {
        // 0-5 mistakes = 3 stars
        // 6-10 mistakes = 2 stars
        // 11-15 mistakes = 1 stars
        // 16-> mistakes = no stars
        if (mistakesCount <= 5) {
            return 3;
        } else if (mistakesCount <= 10) {
            return 2;
        } else if (mistakesCount <= 15) {
            return 1;
        }
        // Reached only when the count is above 15, so an int this large, up to Integer.MAX_VALUE,
        // scores zero stars.
        return 0;
    }

    /**
     * Returns the ID constant, so the id for this exercise is set in one place.
     */
    @Override
    public String getGameId() {
        return ID;
    }
}
