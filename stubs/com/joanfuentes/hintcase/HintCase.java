// Stand-in for the HintCase library's HintCase: show() adds a plain semi-transparent FrameLayout over the whole root
// view, holding the hint block placed below the target (or above it when the target sits in the lower half).
// A tap anywhere on the overlay removes it and then calls the OnClosedListener. No highlight and no animation.
package com.joanfuentes.hintcase;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HintCase {

    public interface OnClosedListener {
        void onClosed();
    }

    private static final int OVERLAY_COLOR = 0xB3000000;

    private final View rootView;
    private View target;
    private ContentHolder hintBlock;
    private OnClosedListener onClosedListener;
    private FrameLayout overlay;

    /** rootView is the view the overlay covers (a ViewGroup, usually the window's decor view). */
    public HintCase(View rootView) {
        this.rootView = rootView;
    }

    /** The shape and the clickable flag are ignored: only the target's position is used. */
    public HintCase setTarget(View target, Shape shape, boolean isTargetClickable) {
        this.target = target;
        return this;
    }

    /** Ignored: the stand-in does not animate. */
    public HintCase setShapeAnimators(ShapeAnimator showAnimator, ShapeAnimator hideAnimator) {
        return this;
    }

    public HintCase setHintBlock(ContentHolder hintBlock) {
        this.hintBlock = hintBlock;
        return this;
    }

    public HintCase setOnClosedListener(OnClosedListener onClosedListener) {
        this.onClosedListener = onClosedListener;
        return this;
    }

    /** Adds the overlay to the root view. Does nothing if it is already showing or the root is no ViewGroup. */
    public void show() {
        if (overlay != null || !(rootView instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) rootView;
        overlay = new FrameLayout(root.getContext());
        overlay.setBackgroundColor(OVERLAY_COLOR);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        if (hintBlock != null) {
            overlay.addView(hintBlock.getView(root.getContext(), overlay), blockLayoutParams(root));
        }
        root.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void close() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        if (onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    private FrameLayout.LayoutParams blockLayoutParams(ViewGroup root) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (target == null) {
            params.gravity = Gravity.CENTER;
            return params;
        }
        int[] targetPos = new int[2];
        int[] rootPos = new int[2];
        target.getLocationInWindow(targetPos);
        root.getLocationInWindow(rootPos);
        int targetTop = targetPos[1] - rootPos[1];
        int rootHeight = root.getHeight();
        if (rootHeight > 0 && targetTop + target.getHeight() / 2 > rootHeight / 2) {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = Math.max(0, rootHeight - targetTop);
        } else {
            params.gravity = Gravity.TOP;
            params.topMargin = Math.max(0, targetTop + target.getHeight());
        }
        return params;
    }
}
