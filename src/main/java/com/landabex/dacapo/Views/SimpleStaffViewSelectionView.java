/*
 * Selection view whose illustration area holds a SimpleStaff instead of an arbitrary view, and
 * whose label text is blanked. During init it empties the illustration container, inflates the
 * staff layout, keeps the staff for getStaff, and adds the layout to fill the container.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.BrideLix.ChordProgPro.R;

public class SimpleStaffViewSelectionView extends ViewSelectionView {

    public SimpleStaffViewSelectionView(Context context) {
        super(context);
    }

    public SimpleStaffViewSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleStaffViewSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SimpleStaffViewSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Assigned in init from the inflated layout.
     */
    SimpleStaff staff;

    public SimpleStaff getStaff() {
        return staff;
    }

    @Override
    public void setView(View view) {
        // The illustration slot belongs to the staff, so replacing it with another view throws.
        throw new RuntimeException("Not supported in this View");
    }

    @Override
    public void setupTextView(TextView textview) {
        textview.setText("");
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        ViewGroup parent = (ViewGroup) findViewById(R.id.illustation_view_parent);
        // Removes whatever the base init placed in the container before the staff is added.
        parent.removeAllViews();
        // Inflated with a null root, so the next lines set its layout params explicitly.
        ViewGroup staffLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.d_selection_simplestaff, null);
        staff = (SimpleStaff) staffLayout.findViewById(R.id.simpleStaff);
        staffLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        parent.addView(staffLayout);
    }


}
