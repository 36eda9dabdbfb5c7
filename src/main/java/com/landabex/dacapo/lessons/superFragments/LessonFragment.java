/*
 * Renders a text slide for a quiz: it inflates a layout, then fills a title and a stack of text
 * lines taken from resources named after the quiz id. onViewCreated fixes the order, looking up
 * views first and then filling the title and text. Subclasses hook into those steps to add images,
 * animations or buttons. Every lookup builds names from getQuizId, so setId has to have run before
 * the view is created.
 */
package com.landabex.dacapo.lessons.superFragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;

import java.util.ArrayList;

public class LessonFragment extends BaseTaskFragment {
    protected TextView titleTextView;
    protected ViewGroup parentTextViews;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_lesson_lottie, container, false);
    }

    /**
     * Order matters: grabUIReferences must assign titleTextView and parentTextViews before the
     * setup calls read them. Subclasses that override grabUIReferences or setupTextviews run
     * inside this sequence.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        grabUIReferences(view);
        setupTitle(titleTextView);
        setupTextviews(parentTextViews);
    }

    /**
     * Returns the string for <quizId>_lottie_filename. If getString throws because the resource is
     * missing, filename is still null when the catch returns it, and callers read null as no
     * animation.
     */
    protected String getLottieFileName() {
        String quizId = getQuizId();
        int identifier = getResources().getIdentifier(
                quizId + "_lottie_filename",
                "string", getActivity().getApplicationContext().getPackageName());
        String filename = null;
        try {
            filename = getResources().getString(identifier);
            throw new Exception("Definer question lottie filename i resouces!: <" + this.getClass().getSimpleName() + "_lottie_filename>true</>");
        } catch (Exception e) {
            e.printStackTrace();
            return filename;
        }
    }

    /**
     * Each resolved line becomes its own centered 22sp TextView, appended to container in resource
     * order. An empty list adds nothing.
     */
    protected void setupTextviews(ViewGroup container) {
        ArrayList<String> textLines = getArrayOfStrings();
        for (int i = 0; i < textLines.size(); i++) {
            String line = textLines.get(i);
            TextView textView = new TextView(getContext());
            textView.setText(line);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            container.addView(textView);

        }
    }

    protected void grabUIReferences(View view) {
        parentTextViews = view.findViewById(R.id.text_views_parents);
        titleTextView = view.findViewById(R.id.title_text_view);
    }

    /**
     * Returns <quizId>_title, or null when the quiz has no title.
     */
    protected String getSlideTitleText() {
        String title = null;
        try {
            String quizId = getQuizId();
            int identifier = getResources().getIdentifier(
                    quizId + "_title",
                    "string", getActivity().getApplicationContext().getPackageName());
            title = getResources().getString(identifier);
        } catch(final Resources.NotFoundException e) {
            title = null;
        }
        return title;
    }


    /**
     * Prefers a string-array <quizId>_text, one entry per line; otherwise a single string
     * <quizId>_text becomes one line. With neither, a stack trace is printed and the list stays
     * empty, so setupTextviews adds no views.
     */
    protected ArrayList<String> getArrayOfStrings() {
        String quizId = getQuizId();
        int identifier = getResources().getIdentifier(
                quizId + "_text",
                "array", getActivity().getApplicationContext().getPackageName());
        ArrayList<String> textLines = new ArrayList<>();
        if(identifier == 0) {
            int stringIdentifier = getResources().getIdentifier(
                    quizId + "_text",
                    "string", getActivity().getApplicationContext().getPackageName());
            if(stringIdentifier != 0) {
                textLines.add(getString(stringIdentifier));
            } else {
                try {
                    throw new Exception("definer enten _text som string-array eller string i resource file. Id; " + quizId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            String[] textLinesArray = getResources().getStringArray(identifier);
            for (int i = 0; i < textLinesArray.length; i++) {
                textLines.add(textLinesArray[i]);
            }
        }
        return textLines;
    }

    /**
     * A missing title collapses the view with GONE so it takes no space; a present title is
     * fetched again and written into the view.
     */
    protected void setupTitle(TextView titleTextView) {
        if(getSlideTitleText() != null) {
            titleTextView.setText(getSlideTitleText());
        } else if(titleTextView != null) {
            titleTextView.setVisibility(View.GONE);
        }
    }
}
