// Stand-in for Google Mobile Ads (AdMob) AdView: an empty FrameLayout so layouts can hold it. It shows nothing and
// loadAd does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Does nothing: no ad is ever loaded or shown. */
    public void loadAd(AdRequest adRequest) {
    }
}
