/*
 * Lets the player container be dragged by touch while moving is enabled, keeping it inside a
 * bounding area with a small margin. The owner sets the area's size with setContainerWidth and
 * setContainerHeight and enables drags with setCanMove(true). While moving is off, touches get
 * RelativeLayout's normal handling. Each move step shifts the view by the finger's raw-screen
 * delta and clamps the result to the area, and resetXY animates the view back to the origin.
 */
package com.pelvavex.live.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.pelvavex.live.util.ZGLLogUtils;

import common.AppUtils;

/**
 * 播放器容器(小窗可移动)
 */

public class ZGLVideoContainer extends RelativeLayout {
    
    private static final String TAG = ZGLVideoContainer.class.getSimpleName();
    /**
     * 监听按下时(可移动)的坐标 x/y
     * @see MotionEvent#ACTION_DOWN
     * @see MotionEvent#ACTION_MOVE
     * 的实时获取值
     */
    public float moveX;
    /**
     * 同 {@link #moveX}
     */
    public float moveY;
    /**
     * 容器宽度
     */
    public int containerWidth;
    /**
     * 容器高度
     */
    public int containerHeight;
    
    /**
     * 可移动标记
     */
    private boolean mCanMove = false;
    
    
    public ZGLVideoContainer(Context context) {
        super(context);
    }

    public ZGLVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZGLVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZGLVideoContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While movable, every event returns true and is consumed here, so the parent never gets
        // this gesture; otherwise default handling applies.
        if(mCanMove){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN://按下
                    //获取当前点
                    moveX = event.getRawX();
                    // Raw coordinates are screen-based, so they stay stable while the view itself
                    // moves under the finger.
                    moveY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE://移动
                    //获取当前点
                    float x = event.getRawX();
                    float y = event.getRawY();
                    //更新位置
                    float ddy = moveY - y;
                    // New position = current position minus (last finger point - current finger
                    // point). Example: getY()=100, moveY=300, finger y=320 gives ddy=-20 and
                    // dy=120, so the view follows the finger down 20 px.
                    float dy = getY() - ddy;
                    float ddx = moveX - x;
                    float dx = getX() - ddx;
                    // Keeps a margin m = AppUtils.dp2px(getContext(), 5) from the top and bottom
                    // of the area. Example with containerHeight=1000, getHeight()=200 and m=10: dy
                    // is kept within 10..790.
                    if(dy < AppUtils.dp2px(getContext(), 5)){
                        //超出上边限制
                        dy = AppUtils.dp2px(getContext(), 5);
                    }else if((dy > containerHeight - getHeight() - AppUtils.dp2px(getContext(), 5))){
                        //超出下边限制
                        dy = containerHeight - getHeight() - AppUtils.dp2px(getContext(), 5);
                    }
                    // Same clamp horizontally, using containerWidth and the view's own width.
                    if(dx < AppUtils.dp2px(getContext(), 5)){
                        //超出左边限制
                        dx = AppUtils.dp2px(getContext(), 5);
                    }else if(dx > containerWidth - getWidth() - AppUtils.dp2px(getContext(), 5)){
                        //超出右边限制
                        dx = containerWidth - getWidth() - AppUtils.dp2px(getContext(), 5);
                    }
                    ObjectAnimator y$oa = ObjectAnimator.ofFloat(this,"y",getY(),dy);
                    ObjectAnimator x$ob = ObjectAnimator.ofFloat(this,"x",getX(),dx);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(x$ob,y$oa);
                    // Zero duration makes the jump effectively immediate, so the view tracks the
                    // finger without lag.
                    animatorSet.setDuration(0);
                    animatorSet.start();
                    //更新当前点
                    moveX = x;
                    moveY = y;
                    break;
                // Release leaves the view where it is; there is no snapping.
                case MotionEvent.ACTION_UP://松开
                    break;
            }
            return true;
        }else{
            return super.onTouchEvent(event);
        }
    }

    /**
     * 重置坐标
     */
    public void resetXY(){
        // Skips the animation when the view is already at (0,0); otherwise slides both axes back
        // over 100 ms.
        if(getY() != 0 || getX() != 0){
            ObjectAnimator y$oa = ObjectAnimator.ofFloat(this,"y",getY(),0);
            ObjectAnimator x$ob = ObjectAnimator.ofFloat(this,"x",getX(),0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(x$ob,y$oa);
            animatorSet.setDuration(100);
            animatorSet.start();
        }

    }
    /**
     * Turning this off hands touches back to RelativeLayout and does not reset the position.
     */
    public void setCanMove(boolean canMove) {
        ZGLLogUtils.e(TAG,"canMove: "+canMove);
        mCanMove = canMove;
    }

    /**
     * These bounds are read on every MOVE step, so updating them takes effect on the next drag
     * step.
     */
    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }
}
