/*
 * A ViewPager that blocks swiping by default and sizes its own height to its tallest attached
 * child page. The swipe lock is a single flag read by both touch interception and touch handling,
 * toggled through setNoScroll. onMeasure measures each attached child with unlimited height and
 * then fixes the pager's height to the largest result.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 高度为子 view 的最大高度
 */
public class ZGLAutoHeightViewPager extends ViewPager {

    /**
     * While true, both touch methods return false, so the pager never takes drags and taps still
     * reach child pages.
     */
    private boolean noScroll = true;//是否禁止左右滑动  默认禁止

    public ZGLAutoHeightViewPager(Context context) {
        super(context);
    }

    public ZGLAutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //拦截焦点。总是down事件从上到下（经过容器），之后moves,ups的从下到上，通过该方法，可以调节是否向它的子view分发事件，如果开发者继承自 ViewGroup 自定义控件，可以重写此方法，实现拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !noScroll && super.onInterceptTouchEvent(event);
    }

    //以子view的最大高度作为自身高度
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //当前ViewPager中部位外页面view的最大高度
        int maxHeight = 0;
        int childCount = getChildCount();
        //遍历所有的view
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            // Children get the pager's width spec but an unspecified height, so each reports the
            // height its content needs.
            childAt.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int measuredHeight = childAt.getMeasuredHeight();
            //如果当前的高度最高，赋值更新
            if (measuredHeight > maxHeight) {
                maxHeight = measuredHeight;
            }
        }
        //MeasureSpec.EXACTLY 精确值模式，当我们将控件的 layout_width 或 layout_height 指定为具体数值时，或者指定为 match_parent 时
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //通过该方法，接收事件，可以实现具体的操作，比如滚动，属性动画等。
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !noScroll && super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * 设置pager是否可以左右滑动
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
