package com.landabex.dacapo.lessons.superFragments;

import android.content.Context;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

/**
 * En baseklasse for alle quiz fragmenter.
 * Her kan vi gi felles oppførsel til alle oppgave
 */
public abstract class BaseTaskFragment extends Fragment {
    private static final String TAG = "BaseTaskFragment";
    private String mQuizId;
    /**
     * Set in onAttach from the host activity and cleared in onDetach, so it is null whenever the
     * fragment is not attached.
     */
    protected ILesson onLessonComplete = null;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public String getQuizId() {
        return mQuizId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ILesson; any other context throws here, so the cast below cannot
        // fail.
        if(!(context instanceof ILesson)) {
            throw new RuntimeException(context.toString() + " must implement ILesson");
        }

        onLessonComplete = (ILesson)context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(onLessonComplete != null) {
            onLessonComplete = null;
        }
    }

    /**
     * Hver oppgave har et identifiserende objekt. Her lagres deres id ved opprettelsen.
     * @param quizId A unique id that identifies a task
     */
    public void setId(String quizId) {
        // Subclasses build resource names from this id, such as quizId + "_title".
        mQuizId = quizId;
    }
}
