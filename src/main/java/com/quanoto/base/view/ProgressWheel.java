/*
 * Draws a white arc of 270° that moves on 8° each time it is drawn, asking for a redraw on every
 * animation frame while the view is visible.
 */
package com.quanoto.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate progress indicator: an arc that turns while the view is shown.
 */
public class ProgressWheel extends View {

    private static final float SWEEP = 270f;
    /**
     * At 8° per frame a full turn takes 45 frames.
     */
    private static final float DEGREES_PER_FRAME = 8f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mStartAngle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        // Three density-independent pixels converted to pixels for this screen.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are pulled in by the full stroke width on each side so the stroke, drawn
        // centred on the arc, stays inside the padding.
        float inset = mPaint.getStrokeWidth();
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(mBounds, mStartAngle, SWEEP, false, mPaint);
        // A next frame is only requested while this view's own visibility is VISIBLE; otherwise
        // the loop stops and the angle stays where it was.
        if (getVisibility() == VISIBLE) {
            // The modulo keeps the angle in 0..360.
            mStartAngle = (mStartAngle + DEGREES_PER_FRAME) % 360f;
            postInvalidateOnAnimation();
        }
    }
}
