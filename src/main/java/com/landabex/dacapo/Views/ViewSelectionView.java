/*
 * Builds a square, tappable card whose inner view (parentView) swaps background drawables and
 * elevation to show selected, unselected and wrong states, with text and an illustration slot from
 * the inflated d_view_selection_view layout. Every constructor ends in init, which inflates and
 * wires the card and then calls the subclass's setupTextView. A touch toggles the selection and
 * forwards a click. setSelected, setIsCorrect, setIsSelectable and setSelectedButWrong rewrite the
 * drawable fields and repaint through setCustomVisualBasedOnSelection. Those drawable fields are
 * shared state, so whichever setter ran last decides which drawable a selected card shows.
 */
package com.landabex.dacapo.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.utils.MyDisplayUtils;

public abstract class ViewSelectionView extends LinearLayout   {

    private static final String TAG = "ViewSelectionView";
    private View parentView;
    private View.OnClickListener onClick;
    private TextView textView;

    private boolean mIsSelected = false;
    /**
     * Elevations are in dp and converted to pixels on use; the card sinks from 6 to 2 while
     * pressed and rises back on release.
     */
    private int mUpElevation = 6;
    private int mDownElevation = 2;
    private int mLayoutHeight;
    private int mCardSize;
    private boolean mIsSelectable = true;
    /**
     * drawableCorrectSelected is what a selected card shows while mIsCorrect is true, but several
     * setters overwrite it, even with the wrong drawable, so it does not always hold the selected
     * look.
     */
    private int drawableWrongSelected = R.drawable.rounded_selectable_wrong_selected;
    private int drawableCorrectSelected = R.drawable.rounded_selectable_selected;
    private int drawableUnSelected = R.drawable.rounded_selectable_unselected;

    private boolean mIsCorrect = true;


    public ViewSelectionView(Context context) {
        super(context);
        init(context);
    }

    /**
     *
     * @param context
     * @param size dp
     */
    public ViewSelectionView(Context context, int size) {
        super(context);

        // Converts the dp size to pixels and fixes both the minimum size and the layout params to
        // that square before init runs, so init builds the inner card at this same size.
        mCardSize = MyDisplayUtils.dpToPx(size, getContext());
        setMinimumHeight( mCardSize );
        setMinimumWidth(  mCardSize );

        LayoutParams linLayout = new LayoutParams( mCardSize, mCardSize);

        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here. The 10 dp margin is applied on all four sides.
        int margin = MyDisplayUtils.dpToPx((Activity) getContext(), 10);
        linLayout.setMargins(margin, margin, margin, margin);
        setLayoutParams(linLayout);

        init(context);
    }

    public ViewSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ViewSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    /**
     * Runs from every constructor, so in the constructors without a size mCardSize is still 0 when
     * the inner params are built; setCardSize sizes the card afterwards.
     */
    protected void init(Context context) {


        // Inflating with a null parent discards the layout root's own params, so full-size params
        // are set explicitly before the root is added.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.d_view_selection_view, null);
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(root);


        parentView = (View) findViewById(R.id.parent_view_selection);

        textView = (TextView) findViewById(R.id.selection_text);




        // These inner margins are raw pixels (40), not dp.
        LayoutParams parentParams = new LayoutParams(mCardSize, mCardSize);
        parentParams.setMargins(40, 40, 40, 40);

        parentView.setLayoutParams(parentParams);
        // Turning clipping off here and on the inner card lets the card and its elevation shadow
        // draw past the bounds of their containers.
        setClipChildren(false);
        setClipToPadding(false);

        // Runs while the superclass constructor is still executing, so a subclass's own field
        // initializers have not run yet when setupTextView is called.
        setupTextView(textView);

        ((ViewGroup)parentView).setClipToPadding(false);


        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ViewGroup)parentView).setClipToOutline(false);
        }

        setCustomVisualBasedOnSelection();
    }

    /**
     * Hook for subclasses to style the label; see the call in init for when it runs.
     */
    public abstract void setupTextView(TextView textView);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * When not selectable, the selected and unselected drawables both become the unselected one,
     * so taps still toggle mIsSelected but the card looks the same either way. Calling this also
     * resets drawableCorrectSelected, undoing an earlier setIsCorrect(false).
     */
    public void setIsSelectable(boolean isSelectable)
    {
        mIsSelectable = isSelectable;
        if(mIsSelectable)
        {
            drawableCorrectSelected = R.drawable.rounded_selectable_selected;
            drawableUnSelected = R.drawable.rounded_selectable_unselected;
        }
        else
        {
            drawableCorrectSelected = R.drawable.rounded_selectable_unselected;
            drawableUnSelected = R.drawable.rounded_selectable_unselected;
        }
        setCustomVisualBasedOnSelection();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returns true for every action, so this view keeps the whole gesture; since
        // super.onTouchEvent is never called, the usual click handling does not run and ACTION_UP
        // calls callOnClick itself.
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                Log.d(TAG, "MotionEvent.ACTION_DOWN");
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    parentView.setElevation(MyDisplayUtils.dpToPx( mDownElevation, getContext())
                    );
                }
                break;

            case MotionEvent.ACTION_UP:
                // Each release flips the selection, so tapping a selected card deselects it.
                mIsSelected = !mIsSelected;
                Log.d(TAG, "MotionEvent.ACTION_UP");
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    parentView.setElevation(MyDisplayUtils.dpToPx( mUpElevation, getContext() )
                    );
                    parentView.setBackground(ContextCompat.getDrawable(getContext(),
                                    mIsSelected ? drawableCorrectSelected : drawableUnSelected));

                }
                else
                {
                    parentView.setBackground(getResources().
                            getDrawable(mIsSelected ? drawableCorrectSelected : drawableUnSelected));
                }

                // The listener runs after the new state is painted, so it can read getSelected and
                // see the toggled value.
                if(this.hasOnClickListeners())
                {
                    this.callOnClick();
                }

        }

        return true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mLayoutHeight = this.getHeight();

    }

    /**
     * Appends the given view to the illustration container; repeated calls stack views rather than
     * replacing them.
     */
    public void setView(View view)
    {
        ((ViewGroup)findViewById(R.id.illustation_view_parent))
                .addView(view);
    }

    public void setText(String text)
    {

        // A null text hides the label with GONE so it takes no space; any non-null string, even an
        // empty one, shows it.
        if(text == null)
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public void setSelected(boolean selected) {

        // View's own selected state is left as is because super.setSelected is not called; only
        // mIsSelected and the drawable change.
        mIsSelected = selected;
        setCustomVisualBasedOnSelection();

    }

    /**
     * true restores the selected drawable that matches mIsSelectable; false puts the wrong
     * drawable into the correct slot, so a selected card then shows the wrong look through either
     * branch of the repaint.
     */
    public void setIsCorrect(boolean isCorrect)
    {
        mIsCorrect = isCorrect;
        if(mIsCorrect){
            drawableCorrectSelected = mIsSelectable ? R.drawable.rounded_selectable_selected
                    : R.drawable.rounded_selectable_unselected;
        }
        else
        {
            drawableCorrectSelected = R.drawable.rounded_selectable_wrong_selected;

        }

        setCustomVisualBasedOnSelection();
    }

    public boolean getSelected()
    {
        return mIsSelected;
    }
        /**
         * Selected and correct shows drawableCorrectSelected, selected and not correct shows
         * drawableWrongSelected, and unselected shows drawableUnSelected. Every repaint also
         * resets the elevation to the raised value.
         */
        private void setCustomVisualBasedOnSelection() {

            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                parentView.setElevation(MyDisplayUtils.dpToPx( mUpElevation, getContext()));
            }
                parentView.setBackground(ContextCompat.getDrawable(getContext(),
                        mIsSelected ? (mIsCorrect) ? drawableCorrectSelected : drawableWrongSelected : drawableUnSelected));
        }

        public boolean getIsSelected()
        {
            return mIsSelected;
        }

    /**
     * true swaps in the wrong drawable without changing mIsCorrect; false rebuilds
     * drawableCorrectSelected from the current mIsCorrect and mIsSelectable through setIsCorrect.
     */
    public void setSelectedButWrong(boolean selectedButWrong)
    {
        if(selectedButWrong)
        {
            drawableCorrectSelected = drawableWrongSelected;
            setCustomVisualBasedOnSelection();
        }
        else
        {
            setIsCorrect(mIsCorrect);
        }
    }

    public int getCardSize() {
        return mCardSize;
    }

    /**
     * Takes pixels directly, unlike the size constructor which converts dp, and drops the inner
     * margins to 0. Only the inner card is resized; this view's own params stay as they were.
     */
    public void setCardSize(int cardSize) {
        mCardSize = cardSize;
        LayoutParams parentParams = new LayoutParams(mCardSize, mCardSize);
        parentParams.setMargins(0, 0, 0, 0);

        parentView.setLayoutParams(parentParams);
    }
}
