/*
 * Shows a like button that swaps to a pressed image while touched, reports taps and long presses,
 * and animates a like counter upward. Touches on the inner item first pass through an
 * OnTouchListener, which restores the normal image on release or cancel. They then go into a
 * GestureDetector whose callbacks call the registered OnLikeViewGroupClickListener. The touch
 * listener and the detector callbacks share timeDown and hasSent, so onScroll reports a long press
 * at most once per gesture. refreshCount reads ZGLConstants.sCurLikeCount and animates the label
 * up from the value kept in the label's tag.
 */
package com.pelvavex.live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;

import java.text.DecimalFormat;

/**
 * 点赞
 */
public class ZGLLikeActionView extends LinearLayout {
    private final static String TAG = ZGLLikeActionView.class.getSimpleName();
    private RelativeLayout mRoot;
    private ZGLInputBarItemView mItemLike;
    private ImageView ivActionOn; // 选中时ImageView
    private OnLikeViewGroupClickListener mOnCallActionListener;
    /**
     * Holds the running count animation so the next refreshCount can cancel it; the cancelled
     * animation's last frame has already stored its value in the tag, and the new animation starts
     * from there.
     */
    private ValueAnimator mCountAnimator;

    public ZGLLikeActionView(Context context) {
        super(context);
        init(context);
    }

    public ZGLLikeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLLikeActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLLikeActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so the layout root gets default layout params from addView
        // rather than the ones in the layout file.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_group_like, null);
        this.addView(view);
        mRoot = view.findViewById(R.id.root_like_viewgroup);
        // mGestureDetector is set by a field initializer, which Java runs after the superclass
        // constructor and before the constructor body, so it already exists when init runs.
        mGestureDetector.setIsLongpressEnabled(true);
        ivActionOn = view.findViewById(R.id.iv_like_on);
        mItemLike = view.findViewById(R.id.item_like);
        mItemLike.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Release and cancel restore the unpressed images and clear hasSent before the
                // detector sees the event, so a cancelled gesture, which brings no tap callback,
                // still leaves the button unpressed.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 松开
                    toggleClick(false);
                    hasSent = false;
                }
                // onDown returns true, so the detector claims the gesture and the later move and
                // up events keep arriving here.
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });
        // refreshCount casts this tag to int as its start value; seeding it with 0 makes the first
        // refresh count up from zero instead of unboxing a null tag.
        mItemLike.getTvItem().setTag(0);
    }

    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            ZGLLogUtils.e(TAG, "onDown " + motionEvent.toString());
            // Recorded for onScroll, which measures hold time from this moment.
            timeDown = System.currentTimeMillis();
            hasSent = false;
            toggleClick(true);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            ZGLLogUtils.e(TAG, "onShowPress " + motionEvent.toString());
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // 单击
            ZGLLogUtils.e(TAG, "onSingleTapUp " + motionEvent.toString());
            toggleClick(false);
            if (mOnCallActionListener != null)
                mOnCallActionListener.onClick();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            ZGLLogUtils.e(TAG, "onScroll " + motionEvent.toString());
            // A drag held more than 500 ms after onDown counts as a long press, and hasSent stops
            // later moves from firing again until the next down or release clears it. For example,
            // with a down at t, moves at t+300 do nothing and the first move after t+500 fires
            // once.
            if (!hasSent && System.currentTimeMillis() - timeDown > 500) {
                hasSent = true;
                if (mOnCallActionListener != null) {
                    mOnCallActionListener.onLongClick();
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // 长按
            ZGLLogUtils.e(TAG, "onLongPress " + motionEvent.toString());
            // Fires for a hold without movement; a hold that includes a drag is handled in
            // onScroll.
            if (mOnCallActionListener != null)
                mOnCallActionListener.onLongClick();
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            ZGLLogUtils.e(TAG, "onFling " + motionEvent.toString());
            return false;
        }
    });
    /**
     * timeDown is the down time in milliseconds, and hasSent marks that onScroll has already
     * reported a long press for the current gesture.
     */
    public long timeDown, timeMove;
    public boolean hasSent;

    /**
     * true hides the item's text and icon and shows ivActionOn; false does the reverse, so only
     * one of the two looks is visible at a time.
     */
    private void toggleClick(boolean clicked) {
        if (clicked) {
            mItemLike.getTvItem().setVisibility(GONE);
            mItemLike.getIvItem().setVisibility(GONE);
            ivActionOn.setVisibility(VISIBLE);
        } else {
            mItemLike.getTvItem().setVisibility(VISIBLE);
            mItemLike.getIvItem().setVisibility(VISIBLE);
            ivActionOn.setVisibility(GONE);
        }
    }

    public LinearLayout getContainer() {
        return mItemLike.getRootItem();
    }

    public ZGLInputBarItemView getItemView() {
        return mItemLike;
    }

    public ImageView getIvActionOn() {
        return ivActionOn;
    }

    /**
     * Animates the label over 500 ms from the last shown count to ZGLConstants.sCurLikeCount; a
     * count equal to or below the shown value leaves the label unchanged.
     */
    public void refreshCount() {
        final int start = (int) mItemLike.getTvItem().getTag();
        final int end = ZGLConstants.sCurLikeCount;
        if (end > start) {
            // 数据有增长，才显示变化
            if (mCountAnimator != null) {
                mCountAnimator.cancel();
            }
            ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
            mCountAnimator = valueAnimator;
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
                    // Counts of 10000 and up are shown in units of 万 with at most one decimal:
                    // 12345 becomes 1.2345 and is shown as 1.2万, and 20000 is shown as 2万.
                    String strValue = value < 10000 ? String.valueOf(value) : (new DecimalFormat("0.#").format(value * 1.0f / 10000f) + "万");
                    mItemLike.getTvItem().setText(strValue);
                    // Storing each frame's value in the tag lets a later refresh continue from
                    // what is on screen, even after a cancel.
                    mItemLike.getTvItem().setTag(value);
                }
            });
            valueAnimator.start();
        }
    }

    public void setOnLikeViewGroupClickListener(OnLikeViewGroupClickListener listener) {
        this.mOnCallActionListener = listener;
    }

    /**
     * onClick is called for a single tap, and onLongClick for a still hold or for a drag held past
     * 500 ms.
     */
    public interface OnLikeViewGroupClickListener {
        void onClick();

        void onLongClick();
    }
}
