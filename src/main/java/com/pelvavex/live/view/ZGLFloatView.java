/*
 * A draggable floating window that hosts a player container and a cover view over other apps. init
 * sizes the content from the screen width and prepares window layout params. startFloat then adds
 * the view to the WindowManager near the bottom-right, and stopFloat or onDestroy removes it.
 * FloatingOnTouchListener moves the window while dragging, treats a near-stationary touch as a tap
 * that toggles the cover, and on release snaps the window to the left edge or to the right-side
 * position.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvavex.live.R;

import java.lang.ref.WeakReference;

import common.AppUtils;

public class ZGLFloatView extends RelativeLayout {

    private RelativeLayout mRootContainer;
    private FrameLayout mContainer;
    private ZGLPlayerCoverView mCoverView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private WeakReference<Context> mWeakReference;

    public ZGLFloatView(Context context) {
        super(context);
        init(context);
    }

    public ZGLFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLFloatView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private Context getContextValue() {
        return mWeakReference.get();
    }

    private void init(Context context) {

        mWeakReference = new WeakReference<>(context);

        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_float, null);
        // The content is two thirds of the screen width wide and 9/24 of it high. For a 1080 px
        // screen that gives 720 × 405 px, which is a 16:9 ratio.
        addView(view, new RelativeLayout.LayoutParams((int) (AppUtils.getScreenWidth(context) / 1.5),
                (int) (AppUtils.getScreenWidth(context) * 9 / 24d)));

        mCoverView = view.findViewById(R.id.cover_view);
        mContainer = view.findViewById(R.id.fl_container);
        mRootContainer = view.findViewById(R.id.rl_container);

        // The application context is used to get the WindowManager, so the manager does not depend
        // on the passed context staying alive.
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        //android8.0使用alert_window需要new alert_window type
        mLayoutParams.type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
        // NOT_FOCUSABLE keeps key input away from the float.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.setOnTouchListener(new FloatingOnTouchListener());
    }

    private boolean isContextNull() {
        if (mWeakReference == null || mWeakReference.get() == null) {
            return true;
        }
        return false;
    }

    public FrameLayout getContainer() {
        return mContainer;
    }

    public ZGLPlayerCoverView getCoverView() {
        return mCoverView;
    }

    public RelativeLayout getRootContainer() {
        return mRootContainer;
    }

    /**
     * Being attached to a window is the only sign of showing, so this is true exactly while the
     * view is added to the WindowManager.
     */
    public boolean isShowingNow() {
        return isAttachedToWindow();
    }

    public void onDestroy() {
        if (mWeakReference != null) {
            mWeakReference.clear();
            mWeakReference = null;
        }
        stopFloat();
    }

    /**
     * Does nothing if the context is gone or the view is already added, so repeated calls add it
     * at most once. Any failure from addView is swallowed, and the view then stays detached.
     */
    public void startFloat() {

        if (isContextNull()) {
            return;
        }
        if (isAttachedToWindow()) {
            return;
        }
        if (!isContextNull()) {
            try {
                // x is the screen width minus 1.1 times the dp2px value for 140. If dp2px gives
                // 420 on a 1080 px screen, x = 1080 − 462 = 618. y sits three dp2px(80) steps
                // above the screen height.
                mLayoutParams.x = (int) (AppUtils.getScreenWidth(getContextValue()) -
                        AppUtils.dp2px(getContextValue(), 140) * 1.1);
                mLayoutParams.y = AppUtils.getScreenHeight(getContextValue()) - AppUtils.dp2px(getContextValue(), 80)*3;
                mWindowManager.addView(this, mLayoutParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only removes the view when attached, so calling it twice or before startFloat is harmless.
     */
    public void stopFloat() {
        try {
            if (isAttachedToWindow()) {
                mWindowManager.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the last raw point in x and y for step-by-step deltas, and the press point in downX
     * and downY for tap detection.
     */
    public class FloatingOnTouchListener implements OnTouchListener {
        private int x;
        private int y;
        private int downX;
        private int downY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isContextNull()) {
                        return true;
                    }
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // Each move adds the change since the previous event, not since the press,
                    // then stores the new point as the base for the next move.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    try {
                        // Horizontal motion is scaled by 1.5. A 20 px finger move right shifts the
                        // window 30 px, while vertical motion is applied 1:1.
                        mLayoutParams.x = (int) (mLayoutParams.x + movedX * 1.5);
                        mLayoutParams.y = mLayoutParams.y + movedY;
                        mWindowManager.updateViewLayout(view, mLayoutParams);
                    } catch (Exception e) {
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isContextNull()) {
                        return true;
                    }
                    // These locals shadow the tracking fields and hold only the release point.
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // A release within 10 px of the press on both axes counts as a tap and toggles
                    // the cover. The window still snaps afterwards.
                    if (Math.abs(x - downX) <= 10 && Math.abs(y - downY) <= 10) {
                        mCoverView.toggleInfoCover();
                    }
                    try {
                        // The window snaps left when its x is below a quarter of the screen width.
                        // On a 1080 px screen, x = 200 is under 270, so it snaps to 0; otherwise
                        // it returns to the same right-side x that startFloat uses.
                        if (mLayoutParams.x < AppUtils.getScreenWidth(getContextValue()) / 4) {
                            mLayoutParams.x = 0;
                            mWindowManager.updateViewLayout(view, mLayoutParams);
                        } else {
                            mLayoutParams.x = (int) (AppUtils.getScreenWidth(getContextValue()) -
                                    AppUtils.dp2px(getContextValue(), 140) * 1.1);
                            mWindowManager.updateViewLayout(view, mLayoutParams);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
