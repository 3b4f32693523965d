/*
 * Draws a row of circles, one per item of a ViewPager2's adapter, with the selected page's circle
 * filled. setViewPager registers a page callback that stores the selected position and an adapter
 * observer that re-measures when items are added or removed. onMeasure and onDraw read the item
 * count from the pager on each pass, so no count is cached here. Circle centers are three radii
 * apart, which leaves one radius of gap between neighbours.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Circle page indicator for a ViewPager2: one circle per page in the page color, the current page
 * filled with the fill color, and an optional ring of the stroke width around each circle.
 */
public class ZGLCirclePageIndicatorImpl extends View {

    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius in pixels, 3dp from the constructor; the measured size and every drawing
     * position are multiples of it.
     */
    private float mRadius;
    private ViewPager2 mViewPager;
    private RecyclerView.Adapter<?> mObservedAdapter;
    /**
     * Last selected position; onDraw clamps it to the current count, since the adapter can shrink
     * before a new page is selected.
     */
    private int mCurrentPage;

    private final ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            invalidate();
        }
    };

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // The measured width depends on the item count, so a layout pass is needed as well as
            // a redraw.
            requestLayout();
            invalidate();
        }

        // Range inserts and removals change the count and are routed to onChanged; item changes
        // and moves keep the count, so the default no-op versions are enough for them.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public ZGLCirclePageIndicatorImpl(Context context) {
        this(context, null);
    }

    public ZGLCirclePageIndicatorImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(0x00000000);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(0xFFDDDDDD);
        mPaintStroke.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFFFFFFFF);
    }

    public void setStrokeWidth(float strokeWidth) {
        mPaintStroke.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPaintPageFill.setColor(pageColor);
        invalidate();
    }

    public void setViewPager(ViewPager2 viewPager) {
        // Detaching from the previous pager and adapter first keeps them from updating this view
        // after a switch; the new pager must be non-null, as it is dereferenced right after.
        if (mViewPager != null) {
            mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
        }
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
            mObservedAdapter = null;
        }
        mViewPager = viewPager;
        mViewPager.registerOnPageChangeCallback(mPageChangeCallback);
        // Pages added or removed later change the number of circles.
        if (viewPager.getAdapter() != null) {
            // Only the adapter set on the pager at the time of this call is observed.
            mObservedAdapter = viewPager.getAdapter();
            mObservedAdapter.registerAdapterDataObserver(mDataObserver);
        }
        mCurrentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getItemCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float threeRadius = mRadius * 3;
        float shortOffset = getPaddingTop() + mRadius;
        // Worked example: radius 6, 4 items, 100px content width and no padding give 6 + 50 - 36 =
        // 20, so the centers fall at 20, 38, 56 and 74.
        float longOffset = getPaddingLeft() + mRadius;
        // 居中
        longOffset += ((getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f) - ((count * threeRadius) / 2.0f);
        float strokeWidth = mPaintStroke.getStrokeWidth();
        // With a stroke, the page fill shrinks by half the stroke width so it sits inside the
        // ring; the radii differ, and so the ring is drawn, only when the stroke width is
        // positive.
        float pageFillRadius = strokeWidth > 0 ? mRadius - strokeWidth / 2.0f : mRadius;
        for (int i = 0; i < count; i++) {
            float dX = longOffset + (i * threeRadius);
            // Page circles with zero alpha are skipped, leaving only the rings and the selected
            // fill visible.
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawCircle(dX, shortOffset, pageFillRadius, mPaintPageFill);
            }
            if (pageFillRadius != mRadius) {
                canvas.drawCircle(dX, shortOffset, mRadius, mPaintStroke);
            }
        }
        int current = Math.min(mCurrentPage, count - 1);
        // Drawn after the loop so the selected fill covers that page's circle and ring.
        canvas.drawCircle(longOffset + current * threeRadius, shortOffset, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Count diameters plus count-1 one-radius gaps plus one pixel; with radius 6 and 4 items
        // that is 48 + 18 + 1 = 67 plus padding, and with no items only padding and the pixel
        // remain.
        int desiredWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * mRadius + Math.max(0, count - 1) * mRadius + 1);
        int desiredHeight = (int) Math.ceil(2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
        // resolveSize takes the exact spec size, caps the desired size at an at-most limit and
        // keeps it when the spec is unspecified.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }
}
