/*
 * Text slide with an optional remote picture: while view references are gathered, a quiz url, if
 * present, sizes the image view from the screen and aspect ratio, then Glide loads it.
 */
package com.landabex.dacapo.lessons.superFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.bumptech.glide.Glide;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class SimpleImageLesson extends IllustrationFragment {
    private ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_simple_image_lesson, container, false);
    }

    /**
     * Runs inside onViewCreated before the title and text are set up, so the image is sized and
     * requested first. With no url, the image view keeps its layout state.
     */
    @Override
    protected void grabUIReferences(View view) {
        super.grabUIReferences(view);
        imageView = view.findViewById(R.id.image_view);

        String url = getUrl();
        if(url != null) {
            final int[] ratio = getIllustrationAspectRatio();
            // The screen width and height act as the bounds for the percentage rules in
            // setupIllustrationDimensionsBasedOnScreen.
            setupIllustrationDimensionsBasedOnScreen(imageView, MyUtils.getScreenWidth(getContext()), MyUtils.getScreenHeight(getContext()), ratio);
            Glide.with(getContext())
                    .load(url)
                    .into(imageView);
        }
    }
}
