/*
 * Draws a row of short horizontal lines, one per real item of a ViewPager, with the selected
 * item's line in the selected color. setViewPager registers this view as the pager's page
 * listener; onPageSelected stores the raw position, which onDraw folds into the real count with a
 * modulo. The count is read again on each measure and draw, but no adapter observer is registered,
 * so callers run notifyDataSetChanged after the data changes. Lines have a fixed length and gap
 * and are centered only after setCentered(true).
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Line page indicator for a pager whose adapter loops its pages: one line per real item, the line
 * of the current item (position modulo the real count) drawn in the selected color.
 */
public class ZGLLoopPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int UNSELECTED_COLOR = 0x33000000;

    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private boolean mCentered;
    /**
     * Line length in pixels, 12dp from the constructor; the gap below is 4dp and has no setter.
     */
    private float mLineWidth;
    private float mGapWidth;
    private int mCurrentPage;

    public ZGLLoopPageIndicator(Context context) {
        this(context, null);
    }

    public ZGLLoopPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mLineWidth = 12 * density;
        mGapWidth = 4 * density;
        // Stroke width is the line thickness and also the content height used in onMeasure.
        mPaintSelected.setStrokeWidth(density);
        mPaintUnselected.setStrokeWidth(density);
        mPaintUnselected.setColor(UNSELECTED_COLOR);
    }

    public void setViewPager(ZGLAutoHeightViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        // The previous pager's listener was removed above; the new pager must be non-null.
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setCentered(boolean centered) {
        mCentered = centered;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mPaintSelected.setStrokeWidth(strokeWidth);
        mPaintUnselected.setStrokeWidth(strokeWidth);
        // Thickness sets the measured height, so a layout pass is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        requestLayout();
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        mPaintSelected.setColor(selectedColor);
        invalidate();
    }

    /**
     * Re-reads the page count and the current page, after the adapter's data changed.
     */
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mCurrentPage = mViewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    /**
     * The real item count: the announcement adapter reports a looped count, its list count is the
     * number of items.
     */
    private int getRealCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof ZGLAnnounceView.AnnounceAdapter) {
            return ((ZGLAnnounceView.AnnounceAdapter) adapter).getListCount();
        }
        return adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getRealCount();
        if (count <= 0) {
            return;
        }
        // Worked example: 3 real items and a looped position of 7 give 7 % 3 = 1, the second line.
        int current = mCurrentPage % count;
        float lineAndGap = mLineWidth + mGapWidth;
        // The last line has no trailing gap; lines of 12, gaps of 4 and 3 items give 3 * 16 - 4 =
        // 44.
        float indicatorWidth = count * lineAndGap - mGapWidth;
        float top = getPaddingTop();
        // Lines run through the vertical middle of the padded content area.
        float verticalOffset = top + (getHeight() - top - getPaddingBottom()) / 2.0f;
        float horizontalOffset = getPaddingLeft();
        if (mCentered) {
            horizontalOffset += ((getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f) - (indicatorWidth / 2.0f);
        }
        for (int i = 0; i < count; i++) {
            float dx1 = horizontalOffset + (i * lineAndGap);
            float dx2 = dx1 + mLineWidth;
            canvas.drawLine(dx1, verticalOffset, dx2, verticalOffset, (i == current) ? mPaintSelected : mPaintUnselected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getRealCount();
        // Same width as the drawn run plus padding, 44 in the example above; with no items only
        // padding remains.
        int desiredWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * mLineWidth + Math.max(0, count - 1) * mGapWidth);
        int desiredHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + mPaintSelected.getStrokeWidth());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * Dragging does not move the highlight; it changes only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
