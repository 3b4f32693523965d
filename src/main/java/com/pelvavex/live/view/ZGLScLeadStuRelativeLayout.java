/*
 * A RelativeLayout that overrides its measured height with 0.8 of its measured width, making the
 * width-to-height ratio five to four whatever height its parent offers.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 连麦学生的视图,4:5
 */

public class ZGLScLeadStuRelativeLayout extends RelativeLayout {

    public ZGLScLeadStuRelativeLayout(Context context) {
        super(context);
    }

    public ZGLScLeadStuRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZGLScLeadStuRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZGLScLeadStuRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children keep the measurements super made against the original height spec. A 333 px
        // width gives 266.4, which the cast truncates to 266.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 0.8));
    }
}
