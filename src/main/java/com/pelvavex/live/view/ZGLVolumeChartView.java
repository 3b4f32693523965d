/*
 * Draws a row of bottom-aligned bars whose heights animate to follow incoming volume values. init
 * reads bar count, size, spacing, duration, shape and color from XML attributes and creates a
 * ZGLFixedList sized to the bar count. addBarView then makes one ImageView per bar, each wrapped
 * in a ZGLChartViewWrapper whose height property is animated. addVolumeData stores a value and
 * re-runs start, which animates bar i toward the value at index i, while stop drops every bar to
 * height 1. Animation work is posted to the main thread, and a map keeps each bar's current
 * animator so a new one cancels the old.
 */
package com.pelvavex.live.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvavex.live.R;

import java.util.HashMap;
import java.util.Map;

public class ZGLVolumeChartView extends LinearLayout {

    /**
     * These initial values are replaced in init by the attribute defaults; for example, chartCount
     * falls back to 0 and chartDuration to 500 ms.
     */
    private int barchartCount = 1; // view个数
    private int barchartWidth = 10; // 宽度 px
    private int barchartHeight = 0; // 高度 px
    private int barcharMarginLeft = 5; // 左边的间距 px
    private int barchartDuration = 200; // 执行时间 毫秒
    /**
     * One wrapper per bar; stays null when chartCount is 0 or less.
     */
    private ZGLChartViewWrapper[] mViewWrapper;
    /**
     * Created in init with capacity barchartCount; the value at index i drives bar i.
     */
    private ZGLFixedList<Integer> mVolumeList;
    private int myShape;
    private int barcharBackColor;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest animator per bar, read and written only inside the Runnable that startAnimator posts
     * to the main looper.
     */
    private final Map<ZGLChartViewWrapper, ObjectAnimator> mAnimators = new HashMap<>();

    /**
     * The one- and two-argument constructors chain to the three-argument one, so init and
     * addBarView run once.
     */
    public ZGLVolumeChartView(Context context) {
        this(context, null);
    }

    public ZGLVolumeChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZGLVolumeChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        addBarView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZGLVolumeChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
        addBarView();
    }

    private void init(Context context, AttributeSet attrs) {
        // Horizontal orientation with bottom gravity makes the bars grow upward from a shared
        // baseline.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZGLVolumeChartView);
        barchartCount = typedArray.getInt(R.styleable.ZGLVolumeChartView_chartCount, 0);
        barchartWidth = typedArray.getDimensionPixelSize(R.styleable.ZGLVolumeChartView_chartWidth, 0);
        barchartHeight = typedArray.getDimensionPixelSize(R.styleable.ZGLVolumeChartView_chartHeight, 0);
        barcharMarginLeft = typedArray.getDimensionPixelSize(R.styleable.ZGLVolumeChartView_charMarginLeft, 0);
        barchartDuration = typedArray.getInt(R.styleable.ZGLVolumeChartView_chartDuration, 500);
        myShape = typedArray.getResourceId(R.styleable.ZGLVolumeChartView_chartShape, 0);
        barcharBackColor = typedArray.getColor(R.styleable.ZGLVolumeChartView_charBackColor, Color.RED);
        // Recycled after all reads are done; the TypedArray can't be used afterwards.
        typedArray.recycle();
        mVolumeList = new ZGLFixedList<>(barchartCount);
    }

    private void addBarView() {
        // Without a positive count no bars are created and mViewWrapper stays null, which start
        // and stop both check.
        if (barchartCount <= 0) {
            return;
        }
        mViewWrapper = new ZGLChartViewWrapper[barchartCount];
        for (int i = 0; i < barchartCount; i++) {
            ImageView bar_barchart = new ImageView(getContext());
            // A chartShape resource takes precedence over charBackColor, which defaults to red.
            if (myShape != 0) {
                bar_barchart.setBackgroundResource(myShape);
            } else {
                bar_barchart.setBackgroundColor(barcharBackColor);
            }
            //  初始化成100，为了绘制一开始的图。
            LayoutParams layoutParams = new LayoutParams(barchartWidth, 100);
            // Every bar, including the first, gets the left margin; only the height is animated
            // later, so width and spacing stay fixed.
            layoutParams.setMargins(barcharMarginLeft, 0, 0, 0);
            bar_barchart.setLayoutParams(layoutParams);
            addView(bar_barchart);
            mViewWrapper[i] = new ZGLChartViewWrapper(bar_barchart);
        }
    }

    private void startAnimator(final ZGLChartViewWrapper viewWrapper, final int height) {
        // Posting to the main looper keeps view and animator calls on the UI thread whatever
        // thread addVolumeData is called from; posts run in order.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                viewWrapper.mTarget.clearAnimation();
                // Cancelling the running animator keeps two animations from driving the same bar's
                // height at once.
                ObjectAnimator previous = mAnimators.get(viewWrapper);
                if (previous != null) {
                    previous.cancel();
                }
                // With only an end value given, ObjectAnimator reads the start from the wrapper's
                // height getter, so the bar animates from its current height.
                ObjectAnimator anim = ObjectAnimator.ofInt(viewWrapper, "height", height);
                mAnimators.put(viewWrapper, anim);
                anim.setDuration(barchartDuration).start();
            }
        });
    }

    public void addVolumeData(int volume) {
        mVolumeList.add(volume);
        // Each addition re-animates every bar that has a stored value, not only the newest one.
        start();
    }

    public void start() {
        if (mViewWrapper != null && mViewWrapper.length > 0 && mVolumeList.size() > 0) {
            for (int i = 0; i < mViewWrapper.length; i++) {
                // Bars with no value at their index keep their last height.
                if (mVolumeList != null && mVolumeList.size() > 0 && i < mVolumeList.size()) {
                    try {
                        // The volume is treated as a percentage of chartHeight: with
                        // barchartHeight=200 and a value of 50, the target is (200*0.01)*50 = 100
                        // px. The int cast drops any fraction.
                        startAnimator(mViewWrapper[i], (int) ((barchartHeight * 0.01) * mVolumeList.get(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void stop() {
        // 未设置 chartCount 时没有柱条
        if (mViewWrapper == null) {
            return;
        }
        for (int i = 0; i < mViewWrapper.length; i++) {
            // A target of 1 rather than 0 leaves each bar one pixel tall.
            startAnimator(mViewWrapper[i], 1);
        }
    }
}
