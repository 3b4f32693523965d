/*
 * Keyboard-switch root layout whose measuring never throws.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.dreamtobe.kpswitch.widget.KPSwitchRootRelativeLayout;

/**
 * 键盘根布局
 */
public class ZGLKPSwitchRootRelativeLayout extends KPSwitchRootRelativeLayout {
    public ZGLKPSwitchRootRelativeLayout(Context context) {
        super(context);
    }

    public ZGLKPSwitchRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZGLKPSwitchRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZGLKPSwitchRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The raw measure specs are recorded first, so the view still has a measured size when
            // super.onMeasure throws and the exception is swallowed.
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception ignored) {

        }
    }
}
