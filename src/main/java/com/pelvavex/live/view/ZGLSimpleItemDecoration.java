/*
 * Keeps a fixed gap below each RecyclerView item and paints it in one color. getItemOffsets sets
 * every item's bottom inset to the divider height. onDraw then fills a rectangle of that height
 * under each attached child, spanning the list width minus its left and right padding.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ZGLSimpleItemDecoration extends RecyclerView.ItemDecoration {

    private int mDivider;
    private Paint dividerPaint = new Paint();

    /**
     * A color id of 0 falls back to transparent, so the gap is still reserved but nothing visible
     * is drawn.
     */
    public ZGLSimpleItemDecoration(Context context, int borderColorId, int divideHeight) {
        //获取recyclerview分割线的颜色
        dividerPaint.setColor(context.getResources().getColor(borderColorId == 0 ? android.R.color.transparent : borderColorId));
        //分割线的高度
        mDivider = divideHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //绘制下方
        outRect.bottom = mDivider;//通过重写getItemOffsets方法得到间隔宽高，再通过onDraw去绘制
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children currently attached are counted, so dividers are drawn just for visible
        // rows.
        final int childCount = parent.getChildCount();
        //上下间隔的绘制 左右去除padding
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int mBottom = child.getBottom();
            // Despite its name this is the lower edge: a child whose bottom is 200 with a divider
            // of 2 gets a rectangle from y 200 to 202, the exact space reserved by getItemOffsets.
            final int mTop = mBottom + mDivider;
            c.drawRect(left, mBottom, right, mTop, dividerPaint);
        }
    }
}
