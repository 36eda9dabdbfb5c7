/*
 * Base for lessons drawn on a music staff with text above and below. After inflation it finds the
 * staff and both text views, then calls the setupStaff hook followed by the two description hooks.
 * Each hook is empty here for subclasses to fill, and this class reads no quiz resources itself.
 */
package com.landabex.dacapo.lessons.superFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Views.SimpleStaff;

public class SimpleStaffLesson extends BaseTaskFragment {
    protected SimpleStaff simpleStaff;

    protected TextView descriptionAboveStaff;
    protected TextView descriptionBelowStaff;

    /**
     * Creates a lesson with an empty argument bundle attached.
     */
    public static SimpleStaffLesson newInstance(String quizId, String fragmentTag) {
        SimpleStaffLesson lesson = new SimpleStaffLesson();
        Bundle bundle = new Bundle();
        lesson.setArguments(bundle);

        return lesson;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_simple_lesson, container, false);
    }

    /**
     * The hooks run only after all three views are found, staff first, so the description hooks
     * can rely on a staff that is already set up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        simpleStaff = view.findViewById(R.id.staff);
        descriptionAboveStaff = view.findViewById(R.id.descriptionAboveStaff);
        descriptionBelowStaff = view.findViewById(R.id.descriptionBelowStaff);
        simpleStaff = view.findViewById(R.id.staff);

        setupStaff(simpleStaff);
        setupDescriptionAboveStaff(descriptionAboveStaff);
        setupDescriptionBelowStaff(descriptionBelowStaff);
    }

    protected void setupDescriptionAboveStaff(TextView descriptionAboveStaff) {

    }

    protected void setupDescriptionBelowStaff(TextView descriptionBelowStaff) {

    }


    protected void setupStaff(SimpleStaff staff) {

    }
}
