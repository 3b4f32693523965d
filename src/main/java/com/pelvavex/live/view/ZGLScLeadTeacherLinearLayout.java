/*
 * A LinearLayout that keeps its measured height and replaces its width with one computed from that
 * height after the normal measure pass.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 连麦老师的视图，宽为高的1.3倍
 */

public class ZGLScLeadTeacherLinearLayout extends LinearLayout {

    public ZGLScLeadTeacherLinearLayout(Context context) {
        super(context);
    }

    public ZGLScLeadTeacherLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZGLScLeadTeacherLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZGLScLeadTeacherLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children are not measured again for the new width. A 200 px height gives a 260 px
        // width, and 155 px gives 201.5, which is truncated to 201.
        setMeasuredDimension((int) (getMeasuredHeight() * 1.3), getMeasuredHeight());
    }
}
