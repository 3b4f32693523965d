/*
 * Builds a title bar in code whose minimum height is 44 dp: a left group with back and close
 * buttons, a right group with an image and a text, and a title container centred in the whole bar.
 * Clicks go to the back and right listeners when set; otherwise back and close act on the activity
 * found by unwrapping the view's context. The right image and right text share one listener, and
 * init restores the default visibility only.
 */
package com.quanoto.titleview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvavex.live.R;

/**
 * Title bar: a back arrow and a close button on the left, a centred title (text or a custom
 * view) and a right image or right text. Without a back listener the back arrow does what the
 * back key does in the host activity; the close button finishes the host activity.
 */
public class TitleView extends RelativeLayout {

    /** A click on a part of the title bar. */
    public interface OnTitleClickListener {
        /**
         * Takes no arguments; the view that was clicked is not passed on.
         */
        void onClick();
    }

    private AppCompatImageView mBackView;
    private AppCompatImageView mCloseView;
    private FrameLayout mTitleContainer;
    private TextView mTitleText;
    private AppCompatImageView mRightImage;
    private TextView mRightText;
    /**
     * Null makes the back arrow fall back to the activity's back handling.
     */
    private OnTitleClickListener mOnBackClickListener;
    /**
     * One listener for both right-side views; setOnRightClickListener and setRightText each
     * replace it.
     */
    private OnTitleClickListener mOnRightClickListener;

    public TitleView(Context context) {
        super(context);
        build(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build(context);
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates: 44 dp at density 2.75 is 121 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void build(Context context) {
        // 44 dp is the side of the square back, close and image buttons and the bar's minimum
        // height.
        int size = dp(44);
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        // The left group fills the bar's height and is pinned to the left edge; the right group
        // mirrors it on the right.
        addView(left, leftParams);

        mBackView = new AppCompatImageView(context);
        mBackView.setImageResource(R.drawable.abc_ic_ab_back_material);
        mBackView.setScaleType(AppCompatImageView.ScaleType.CENTER);
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the default; without one the back press goes to the host
                // activity, and nothing happens when no activity is found.
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onClick();
                } else {
                    Activity activity = findActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
        left.addView(mBackView, new LinearLayout.LayoutParams(size, size));

        mCloseView = new AppCompatImageView(context);
        mCloseView.setImageResource(R.drawable.abc_ic_clear_material);
        mCloseView.setScaleType(AppCompatImageView.ScaleType.CENTER);
        // Hidden until setCloseVisible(true); it has no listener hook and finishes the host
        // activity when one is found.
        mCloseView.setVisibility(GONE);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        left.addView(mCloseView, new LinearLayout.LayoutParams(size, size));

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rightParams);

        mRightImage = new AppCompatImageView(context);
        mRightImage.setScaleType(AppCompatImageView.ScaleType.CENTER);
        // Hidden until showRightImage; setRightResource only changes the picture.
        mRightImage.setVisibility(GONE);
        mRightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightClickListener != null) {
                    mOnRightClickListener.onClick();
                }
            }
        });
        right.addView(mRightImage, new LinearLayout.LayoutParams(size, size));

        mRightText = new TextView(context);
        mRightText.setGravity(Gravity.CENTER);
        // The right text is as wide as its text plus 12 dp on each side and fills the bar's
        // height.
        mRightText.setPadding(dp(12), 0, dp(12), 0);
        mRightText.setVisibility(GONE);
        mRightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightClickListener != null) {
                    mOnRightClickListener.onClick();
                }
            }
        });
        right.addView(mRightText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mTitleContainer = new FrameLayout(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred in the whole bar rather than between the left and right groups; added last, it
        // is drawn over them where they meet.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleContainer, titleParams);

        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        // Single line, black, 17 sp; these styles apply only to the built-in title text.
        mTitleText.setSingleLine(true);
        mTitleText.setTextColor(Color.BLACK);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleContainer.addView(mTitleText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setMinimumHeight(size);
    }

    private Activity findActivity() {
        Context context = getContext();
        // The view's context may be a wrapper around the activity, such as a themed context, so
        // the chain of base contexts is walked; an application context ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Back to the default state: back arrow shown, close button, right image and right text hidden. */
    public void init() {
        // Title text, title view and listeners are left as they are.
        mBackView.setVisibility(VISIBLE);
        mCloseView.setVisibility(GONE);
        mRightImage.setVisibility(GONE);
        mRightText.setVisibility(GONE);
    }

    public void setTitleText(CharSequence title) {
        mTitleText.setText(title);
    }

    /** Replaces the title text with a custom view. */
    public void setTitleView(View view) {
        // Removing all views also takes out the built-in title text, so setTitleText has no
        // visible effect afterwards; null leaves the centre empty.
        mTitleContainer.removeAllViews();
        if (view != null) {
            mTitleContainer.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public void setBackVisible(boolean visible) {
        mBackView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCloseVisible(boolean visible) {
        mCloseView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnBackClickListener(OnTitleClickListener listener) {
        // Null restores the default back handling.
        mOnBackClickListener = listener;
    }

    public void showRightImage() {
        // Only shows the image; its picture comes from setRightResource and its clicks go to the
        // right listener.
        mRightImage.setVisibility(VISIBLE);
    }

    public void setRightResource(int resId) {
        mRightImage.setImageResource(resId);
    }

    /** The listener hears clicks on the right image and the right text. */
    public void setOnRightClickListener(OnTitleClickListener listener) {
        mOnRightClickListener = listener;
    }

    /** Shows the right text; the listener hears its clicks. */
    public void setRightText(String text, OnTitleClickListener listener) {
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
        // Also replaces the listener the right image uses.
        mOnRightClickListener = listener;
    }

    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    public void setRightTextSize(float sizeSp) {
        // The size is read as sp, so it follows the user's font scale.
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }
}
