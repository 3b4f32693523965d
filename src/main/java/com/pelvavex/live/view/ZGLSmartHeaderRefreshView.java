/*
 * Provides a SmartRefreshLayout pull-down header for loading older chat history: a rotating icon
 * while refreshing, with a text child that stays hidden. init builds the children and resolves
 * vertical padding, defaulting a missing top or bottom to 20dp, and onMeasure applies that cached
 * padding only when the height is not exact. setPrimaryColors keeps the first color and, once
 * onInitialized has provided the RefreshKernel, asks the kernel to draw it behind the header.
 * onStartAnimator and onFinish start and clear the rotation.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.live.R;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import common.AppUtils;

/**
 * 下拉加载更多历史聊天记录
 *
 */

public class ZGLSmartHeaderRefreshView extends LinearLayout implements RefreshHeader {

    private TextView mHeaderText;
    private ImageView mHeaderImage ;
    private boolean mIsRefreshNoMoreData;
    /**
     * Stays 0 until setPrimaryColors runs, so onInitialized may pass 0 to the kernel.
     */
    public int mBackgroundColor;
    /**
     * Null until onInitialized; setPrimaryColors checks for that.
     */
    public RefreshKernel mRefreshKernel;
    private RotateAnimation mRotateAnimation;
    /**
     * The initial 20 values are raw pixels and are always replaced in init; onMeasure reads the
     * resolved values.
     */
    private int mPaddingTop = 20;
    private int mPaddingBottom = 20;

    public ZGLSmartHeaderRefreshView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSmartHeaderRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ZGLSmartHeaderRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public ZGLSmartHeaderRefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        setGravity(Gravity.CENTER);
        // 文字
        mHeaderText = new TextView(context);
        mHeaderText.setText("下拉加载历史聊天 ");

        mHeaderText.setVisibility(View.GONE);
        // 图标
        mHeaderImage = new ImageView(context);
        // The icon starts hidden; the first onStateChanged call shows it.
        mHeaderImage.setVisibility(View.GONE);
        mHeaderImage.setImageResource(R.mipmap.zgl_ic_refresh_loading1);

        // 添加到根视图
        addView(mHeaderImage);
        addView(mHeaderText);
        // Padding from attributes is already applied by the super constructor. Example: top 0 and
        // bottom 8px give top 20dp and bottom 8px; both nonzero are kept without calling
        // setPadding; top nonzero and bottom 0 give bottom 20dp.
        if (getPaddingTop() == 0){
            if (getPaddingBottom() != 0){
                mPaddingBottom = getPaddingBottom();
                setPadding(getPaddingLeft(), mPaddingTop= AppUtils.dp2px(context, 20), getPaddingRight(),mPaddingBottom );
            }else{
                mPaddingBottom = AppUtils.dp2px(context, 20);
                setPadding(getPaddingLeft(), mPaddingTop= AppUtils.dp2px(context, 20), getPaddingRight(),mPaddingBottom );
            }
        }else{
            if (getPaddingBottom() != 0){
                mPaddingTop = getPaddingTop();
                mPaddingBottom = getPaddingBottom();
            }else{
                mPaddingTop = getPaddingTop();
                mPaddingBottom = AppUtils.dp2px(context, 20);
                setPadding(getPaddingLeft(), mPaddingTop = getPaddingTop(), getPaddingRight(),mPaddingBottom );
            }
        }

        // Same rotation as the footer: two linear turns per second around the icon's center,
        // repeating until cleared.
        mRotateAnimation = new RotateAnimation(0f,720f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());//不停顿
        mRotateAnimation.setDuration(1000);//设置动画持续时间
        mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);// 设置重复次数
        mRotateAnimation.setRepeatMode(RotateAnimation.RESTART);//重新启动

    }


    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        mRefreshKernel = kernel;
        // The kernel draws mBackgroundColor as this header's background; a color set later is
        // forwarded again by setPrimaryColors.
        mRefreshKernel.requestDrawBackgroundFor(this, mBackgroundColor);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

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
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Every state leaves the text hidden and the icon visible.
        mHeaderText.setVisibility(View.GONE);
        mHeaderImage.setVisibility(View.VISIBLE);

    }


    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // 加载完成
        mHeaderImage.clearAnimation();
        // 0 lets the layout close the header as soon as the rotation is cleared.
        return 0;
    }


    public void setIsRefreshNoMoreData(boolean isRefreshNoMoreData) {
        mIsRefreshNoMoreData = isRefreshNoMoreData;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Only the first color is used; an empty array throws ArrayIndexOutOfBoundsException.
        mBackgroundColor = colors[0];
        setBackgroundColor(mBackgroundColor);

        // Before onInitialized the color is only stored, and onInitialized passes it to the kernel
        // later.
        if (mRefreshKernel != null) {
            mRefreshKernel.requestDrawBackgroundFor(this, mBackgroundColor);
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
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
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact height the padding is zeroed so the fixed height goes to the content;
        // otherwise the cached padding is restored. This must run before super.onMeasure so the
        // measurement uses it.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        } else {
            setPadding(getPaddingLeft(), mPaddingTop, getPaddingRight(), mPaddingBottom);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
