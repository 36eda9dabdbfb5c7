/*
 * Static row of small star images: setStars draws size stars, the first amount of them filled and
 * the rest grey, each 20 dp square and centred. Each call replaces the previous stars.
 */
package com.landabex.dacapo.ViewGroups;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.utils.MyDisplayUtils;

public class StarViewLittle extends LinearLayout {
    public StarViewLittle(Context context) {
        super(context);
        init(context);
    }

    public StarViewLittle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StarViewLittle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setGravity(Gravity.CENTER);
    }

    /**
     * Example: amount 2 and size 3 give filled, filled, grey; an amount of 0 or less makes every
     * star grey, and a size of 0 leaves the row empty.
     */
    public void setStars(int amount, int size){
        removeAllViews();
        for(int i=0;i<size;i++){
            ImageView imageView = new ImageView(getContext());

            Drawable drawable = ContextCompat.
                    getDrawable(
                            getContext(),
                            (
                                 ((amount<=i)?R.drawable.ic_starsveating_grey:
                                        R.drawable.ic_starsveating)));
            imageView.setImageDrawable(drawable);
            int radius = MyDisplayUtils.dpToPx(20,getContext());
            LinearLayout.LayoutParams params = new LayoutParams(radius,radius);
            imageView.setLayoutParams(params);
            addView(imageView);
        }
    }

}
