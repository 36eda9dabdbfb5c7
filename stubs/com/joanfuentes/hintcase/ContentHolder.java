// Stand-in for the HintCase library's hint block holder: the type HintCase.setHintBlock takes. It builds the view
// that the overlay shows.
package com.joanfuentes.hintcase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ContentHolder {

    /** Builds the hint block view, to be added to the given overlay. */
    public abstract View getView(Context context, ViewGroup overlay);
}
