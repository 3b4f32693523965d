package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off. Swiping is on until setNoScroll(true); pages can
 * still be changed with setCurrentItem either way.
 */
public class ZGLNoScrollViewPager extends ViewPager {

    private boolean noScroll = false;//是否禁止左右滑动  默认可以滑动

    public ZGLNoScrollViewPager(Context context) {
        super(context);
    }

    public ZGLNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While swiping is off the pager does not intercept, so the pages get every touch.
        return !noScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !noScroll && super.onTouchEvent(event);
    }

    /**
     * 设置pager是否可以左右滑动
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
