package com.landabex.dacapo.quiz.superFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;

/**
 * This is most simple quiz version,
 * subclasses fill the content view group.
 */
public abstract class QuizSimple extends QuizFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.d_fragment_quiz_simple, container, false);

        return view;
    }

    /**
     * The subclass content is added after the inherited text-view setup has run.
     */
    protected void setupTextviews(ViewGroup parent) {
        super.setupTextviews(parent);
        setupContentViewGroup(parent);
    }

    /**
     * @param parentView the view group to add the content to
     */
    protected abstract void setupContentViewGroup(ViewGroup parentView);

}
