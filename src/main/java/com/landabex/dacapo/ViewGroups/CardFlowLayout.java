/*
 * Arranges child cards in a grid of mItemsPerRow columns with equal horizontal gaps. onMeasure
 * reads the card size from the first child, measures every visible child against it and adds up
 * the row heights to get this layout's height. onLayout then places the children left to right,
 * wraps after each full row and spreads a short last row evenly. The gap comes from the free
 * width, and rows are spaced by that same gap unless overrideYMargins has set a fixed value. Both
 * passes cast the first child to ViewSelectionView and every child's params to this class's
 * LayoutParams.
 */
package com.landabex.dacapo.ViewGroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.landabex.dacapo.Views.ViewSelectionView;

public class CardFlowLayout extends ViewGroup {

    /**
     * -1 means no override; rows are then separated by the computed horizontal gap.
     */
    private int mYSpacing=-1;
    private int  mCardSize = 0;
    private int mItemsPerRow =2;

    /**
     * Takes effect on the next measure and layout; no new layout is requested here.
     */
    public void setItemsPerRow(int items){
        mItemsPerRow =items;
    }


    /**
     * Fixes, in pixels, the gap above the first row and between rows, in place of the computed
     * horizontal gap; passing -1 goes back to the computed gap.
     */
    public void overrideYMargins(int height){
        mYSpacing = height;
        requestLayout();

    }





    /**
     * Tallest visible child plus its vertical_spacing, saved by the last measure pass.
     */
    private int line_height;

    public static class LayoutParams extends ViewGroup.LayoutParams {

        /** The Horizontal spacing. */
        public final int horizontal_spacing;

        /** The Vertical spacing. */
        public final int vertical_spacing;

        /**
         * Instantiates a new Layout params.
         *
         * @param horizontal_spacing the horizontal spacing
         * @param vertical_spacing the vertical spacing
         */
        public LayoutParams(int horizontal_spacing, int vertical_spacing) {
            // Width and height are given as 0; this layout reads only the two spacing values.
            super(0, 0);
            this.horizontal_spacing = horizontal_spacing;
            this.vertical_spacing = vertical_spacing;
        }
    }

    public void setCardSize(int cardSize){
        mCardSize = cardSize;
    }

    public CardFlowLayout(Context context) {
        super(context);
        init(context);
    }

    public CardFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Lets children draw beyond their own bounds and beyond this view, for example while an
        // animation scales them.
        setClipChildren(false);
        if(android.os.Build.VERSION.SDK_INT>=21) {
            setClipToOutline(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width and height left inside the padding; the measured width set at the end is this
        // reduced value.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()-getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()-getPaddingBottom();
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int count = getChildCount();
        int line_height = 0;

        int xpos = 0;
        int ypos = 0;

        // The first child, if any, must be a ViewSelectionView because of the cast.
        ViewSelectionView antChild = (ViewSelectionView) getChildAt(0);
        if (antChild != null) {
            // Card width plus the first child's right padding and this layout's left padding,
            // overwriting any value from setCardSize. It caps each child's width and feeds the gap
            // formula below.
            mCardSize = antChild.getCardSize() + antChild.getPaddingRight()+getPaddingLeft();
        }

        int childHeightMeasureSpec=0;
        if (mode == MeasureSpec.AT_MOST) {
            // mCardSize here comes from the first child, or from setCardSize or the previous
            // measure when there are no children.
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mCardSize, MeasureSpec.AT_MOST);
        } else if (mode == MeasureSpec.EXACTLY) {
            // With an exact height, the children may take whatever height they need.
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int gridW = mCardSize;

        // Splits the width left after mItemsPerRow cards into mItemsPerRow+1 equal gaps: a width
        // of 1000, a card of 300 and 2 per row give (1000 - 600) / 3 = 133.
        int mx_space =(widthSize - gridW*mItemsPerRow)/(mItemsPerRow+1);
        xpos = mx_space;
        ypos = mYSpacing != -1 ? mYSpacing : mx_space;

        int ideal_dis=mx_space;


        int childrenInThisRow=0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(mCardSize, MeasureSpec.AT_MOST), childHeightMeasureSpec);


                int childw = child.getMeasuredWidth();
                // Height used for the last row when the total height is computed below.
                line_height = Math.max(line_height, child.getMeasuredHeight() + lp.vertical_spacing);


                // After a full row the next child may start a new row; each wrap adds one row
                // spacing plus that child's height to ypos.
                if(childrenInThisRow == mItemsPerRow) {
                    if (xpos + ideal_dis + childw > widthSize) {
                        ypos += (mYSpacing != -1 ? mYSpacing : ideal_dis) + child.getMeasuredHeight();
                    }

                     childrenInThisRow=0;
                }
                 xpos+=childw+lp.horizontal_spacing;

                childrenInThisRow++;
            }
        }


        this.line_height = line_height;

        // EXACTLY keeps the available height, UNSPECIFIED takes the content height, and AT_MOST
        // takes the content height only when it is below the limit.
        int heightSpace =heightSize;
        if (mode == MeasureSpec.UNSPECIFIED){
            heightSpace =(ypos+this.line_height);
        } else if (mode == MeasureSpec.AT_MOST) {
            int maybeHeightSpace = ypos + this.line_height;
            if (maybeHeightSpace < heightSize){
                heightSpace = maybeHeightSpace;
            }
        }
        setMeasuredDimension(widthSize, heightSpace);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params get a spacing of 1 both horizontally and vertically.
        return new LayoutParams(1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Foreign params are replaced, not converted, so their sizes and margins are dropped.
        return new LayoutParams(1, 1);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params pass the check; any others go through generateLayoutParams.
        if (p instanceof CardFlowLayout.LayoutParams) {
            return true;
        }
        return false;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;

        // With no children there is nothing to place, and the first child's width is needed below.
        if(getChildAt(0)==null)return;

        int xpos = 0;
        // Same gap formula as in measuring, but it uses the full width and the first child's
        // measured width instead of the card size.
        int mx_space= (width - getChildAt(0).getMeasuredWidth()*mItemsPerRow)/(mItemsPerRow+1);
        xpos =mx_space;
        int ideal_dis=mx_space;
        if(mYSpacing!=-1){
            ideal_dis =mYSpacing;
        }
        int ypos = ideal_dis;
        int disx=mx_space;
        int childrenInThisRow=0;


        int row = getChildAt(0).getMeasuredWidth();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

               // Counts every child from here to the end, GONE children included.
               int remainingChild = (count - i);



               // spread the children of an incomplete last row evenly
               if(childrenInThisRow==mItemsPerRow && remainingChild<mItemsPerRow){
                   // Example: width 1000, children 300 wide, 2 per row, 3 children. The gap is
                   // 133, so the first two children sit at x 133 and x 566. At the third child one
                   // child remains, so disx becomes (1000 - 300) / 2 = 350, and the wrap check
                   // below moves it down a row to x 350, centred.
                   disx =(getWidth()-row*remainingChild)/(remainingChild+1);
               }

                // Wraps when the next child plus a gap would cross the right edge; ypos moves down
                // by the row spacing plus this child's height.
                if (xpos + disx + childw > width) {
                    ypos += ideal_dis + childh;
                }

                // Once mItemsPerRow children are placed, the next row starts one gap in from the
                // left.
                if(childrenInThisRow>=mItemsPerRow){
                    childrenInThisRow=0;
                    xpos=disx;
                }

                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos+=childw+disx;
                childrenInThisRow++;
            }
        }
    }

}
