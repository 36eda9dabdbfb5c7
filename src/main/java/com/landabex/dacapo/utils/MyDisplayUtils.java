/*
 * Converts between density-independent pixels and screen pixels using the default display's
 * densityDpi, scaled against DisplayMetrics.DENSITY_DEFAULT. Both conversions use integer
 * arithmetic, so results are truncated toward zero.
 */
package com.landabex.dacapo.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class MyDisplayUtils {

    public static int dpToPx(Activity activity, int dp)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Multiplying before dividing keeps precision: 10 dp at 480 dpi gives 4800 / 160 = 30 px.
        return (dp * displayMetrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static int dpToPx(int dp, Context context){
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        return (dp * dm.densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static int pxToDp(Context context, int px) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Inverse of dpToPx, also truncated: 45 px at 320 dpi gives 7200 / 320 = 22 dp, not 22.5.
        return (px * DisplayMetrics.DENSITY_DEFAULT) / dm.densityDpi;
    }

}
