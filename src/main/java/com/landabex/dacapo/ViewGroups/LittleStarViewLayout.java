/*
 * Star rating that differs from StarViewLayout only in the layout it inflates, and that layout
 * must still contain views with the ids star1, star2 and star3.
 */
package com.landabex.dacapo.ViewGroups;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.BrideLix.ChordProgPro.R;

public class LittleStarViewLayout extends StarViewLayout {

    public LittleStarViewLayout(Context context) {
        super(context);
    }

    public LittleStarViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LittleStarViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LittleStarViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getStarViewLayout() {
        return R.layout.d_smal_star_view_layout;
    }

}
