/*
 * Shows an image between two description texts. After inflation it finds the image view and both
 * text views, then hands each text view to a hook that is empty here for subclasses to fill.
 * Subclasses set the picture with the asset or resource helpers once the views exist.
 */
package com.landabex.dacapo.lessons.superFragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;

import java.io.IOException;
import java.io.InputStream;

public class SimpleIllustrationLessonTextAboveBelowe extends BaseTaskFragment {
    ImageView imageView;
    protected TextView descriptionAboveIllustration;
    protected TextView descriptionBelowIllustration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_simple_image_lesson_fragement, container, false);
    }

    /**
     * The views are looked up before the hooks run, so each hook receives the inflated view, or
     * null if the layout lacks that id.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.imageView);
        descriptionAboveIllustration = view.findViewById(R.id.descriptionAboveStaff);
        descriptionBelowIllustration = view.findViewById(R.id.descriptionBelowStaff);
        setupDescriptionAboveStaff(descriptionAboveIllustration);
        setupDescriptionBelowStaff(descriptionBelowIllustration);
    }

    protected void setupDescriptionAboveStaff(TextView descriptionAboveStaff) {

    }

    protected void setupDescriptionBelowStaff(TextView descriptionBelowStaff) {
    }   


    /**
     * Decodes an asset file into a drawable; try-with-resources closes the stream. An unreadable
     * file only prints a stack trace and leaves the current image. imageView must already be
     * assigned, so call this after onViewCreated.
     */
    protected void setImageFromAssets(String fileName) {
        Drawable d;
        try (InputStream is = getActivity().getAssets().open(fileName)) {
            d = Drawable.createFromStream(is, null);
            imageView.setImageDrawable(d);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a drawable resource, caps the view's height at maxHeight pixels, then invalidates the
     * view so it redraws.
     */
    protected void setImageRecourceId(int recourceId, int maxHeight) {
        imageView.setImageResource(recourceId);
        imageView.setMaxHeight(maxHeight);
        imageView.invalidate();
    }
}
