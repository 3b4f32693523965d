/*
 * Serves as a SmartRefreshLayout load-more footer that shows a spinning icon while loading and
 * fixed text once the layout reports LoadFinish. init builds both children in code, together with
 * one reusable rotation animation. onStartAnimator starts the rotation on the icon and onFinish
 * clears it, while onStateChanged swaps which child is visible. The drag, release, color and
 * horizontal callbacks do nothing.
 */
package com.pelvavex.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavex.live.R;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import common.AppUtils;

/**
 * 上拉加载更多
 */

public class ZGLSmartFooterRefreshView extends RelativeLayout implements RefreshFooter {

    private TextView mHeaderText;
    private ImageView mHeaderImage ;
    private RotateAnimation mRotateAnimation;

    public ZGLSmartFooterRefreshView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSmartFooterRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ZGLSmartFooterRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public ZGLSmartFooterRefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        setGravity(Gravity.CENTER);
        // 文字
        mHeaderText = new TextView(context);
        // The text stays hidden until onStateChanged receives LoadFinish.
        mHeaderText.setText("不要拉了，我也是有底线的...");

        mHeaderText.setVisibility(View.GONE);
        // 图标
        mHeaderImage = new ImageView(context);
        mHeaderImage.setImageResource(R.mipmap.zgl_ic_refresh_loading1);

        // 添加到根视图
        addView(mHeaderImage);
        addView(mHeaderText);
        // dp2px turns 60dp into pixels for the current density, so the footer keeps at least that
        // height.
        setMinimumHeight(AppUtils.dp2px(context, 60));

        // Pivot 0.5 relative to self spins the icon around its own center; 720 degrees in 1000 ms
        // with a linear interpolator gives a steady two turns per second, restarting forever until
        // clearAnimation.
        mRotateAnimation = new RotateAnimation(0f,720f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());//不停顿
        mRotateAnimation.setDuration(1000);//设置动画持续时间
        mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);// 设置重复次数
        mRotateAnimation.setRepeatMode(RotateAnimation.RESTART);//重新启动

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int headHeight, int maxDragHeight) {
        // 开始刷新
        mHeaderImage.startAnimation(mRotateAnimation);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // 加载完成
        mHeaderImage.clearAnimation();
        // The return value is the delay before the layout closes the footer; 0 closes it at once,
        // right after the rotation is cleared.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false reports that this footer does not handle the no-more-data state itself.
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Scale has the layout resize this view with the drag offset instead of translating it.
        return SpinnerStyle.Scale;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * Not opened by itself: returning false lets the refresh layout run its own open animation.
     */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    /**
     * Any later state shows the icon again, so a new load after LoadFinish hides the text.
     */
    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        //加载结束时显示文字,其余状态显示图标
        if (newState == RefreshState.LoadFinish){
            mHeaderText.setVisibility(View.VISIBLE);
            mHeaderImage.setVisibility(View.GONE);
        }else{
            mHeaderText.setVisibility(View.GONE);
            mHeaderImage.setVisibility(View.VISIBLE);
        }
    }
}
