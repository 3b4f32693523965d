/*
 * Detects a downward swipe over this layout and reports it through OnFinishListener.
 * onInterceptTouchEvent records the down position and takes over the gesture on a qualifying
 * release, while dispatchTouchEvent reads that same position to fire onFinish. setRecyclerViewTop
 * turns both checks off while the inner list is away from its top.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import common.AppUtils;

public class ZGLScrollDownLayout extends RelativeLayout {
  private static final String TAG = ZGLScrollDownLayout.class.getSimpleName();

  private OnFinishListener mOnFinishListener;

  private int mLastX, mLastY;
  private int mTouchSlop; // 系统允许的最小滑动距离
  /**
   * Threshold in pixels, a quarter of the screen width: on a 1080 px wide screen it is 270, so the
   * finger must end more than 270 below its down point and drift sideways less than 135.
   */
  private int mMoveDelta;

  private boolean isRecyclerViewTop = true; // RecyclerView是否已经在最顶部

  public ZGLScrollDownLayout(Context context) {
    super(context);
    init(context);
  }

  public ZGLScrollDownLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ZGLScrollDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private ZGLScrollDownLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void init(Context context) {
    ViewConfiguration configuration = ViewConfiguration.get(context);
    mTouchSlop = configuration.getScaledTouchSlop();

    mMoveDelta = AppUtils.getScreenWidth(getContext()) / 4;

  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // When disabled, the down position is not updated either, so mLastX and mLastY keep values
    // from an earlier gesture.
    if (!isRecyclerViewTop) return false; // RecyclerView不在顶部，不产生事件拦截
    boolean isIntercepted = false;
    final int x = (int) ev.getX();
    final int y = (int) ev.getY();
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        mLastX = x;
        mLastY = y;
        isIntercepted = false;
        break;
      case MotionEvent.ACTION_MOVE:
        break;
      case MotionEvent.ACTION_UP:
        int deltaX1 = x - mLastX;
        int deltaY1 = y - mLastY;
        // deltaY1 > mMoveDelta 表示从上面向下面移动,
        // abs(deltaX1) < mMoveDelta/2 表示左右偏移不能太大
        if (deltaY1 > mMoveDelta && Math.abs(deltaX1) < mMoveDelta / 2) {
          return true;
        }
        break;
    }
    return isIntercepted;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Checked before super dispatches the event, using the down position stored by
    // onInterceptTouchEvent. With mMoveDelta 270, down at (500, 100) and up at (560, 400) give
    // deltaY 300 and deltaX 60, so onFinish fires.
    if (isRecyclerViewTop && ev.getAction() == MotionEvent.ACTION_UP && mOnFinishListener != null) {
      int deltaX = (int) ev.getX() - mLastX;
      int deltaY = (int) ev.getY() - mLastY;
      if (deltaY > mMoveDelta && Math.abs(deltaX) < mMoveDelta / 2) {
        mOnFinishListener.onFinish();
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  public void setOnFinishListener(OnFinishListener onFinishListener) {
    this.mOnFinishListener = onFinishListener;
  }

  public interface OnFinishListener {
    public void onFinish();
  }

  public void setRecyclerViewTop(boolean top) {
    this.isRecyclerViewTop = top;
  }


}
