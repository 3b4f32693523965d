package com.pelvavex.live.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a bar view a "height" property, so an ObjectAnimator can animate its layout height.
 */
public class ZGLChartViewWrapper {

    public View mTarget;

    public ZGLChartViewWrapper(View target) {
        mTarget = target;
    }

    /**
     * Read by ObjectAnimator as the start value when only the end value is given.
     */
    public int getHeight() {
        ViewGroup.LayoutParams params = mTarget.getLayoutParams();
        return params == null ? mTarget.getHeight() : params.height;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = mTarget.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        mTarget.requestLayout();
    }
}
