/*
 * A RecyclerView item decoration for grids. getItemOffsets reserves space between cells, and
 * onDraw fills that space with horizontal lines under each child and vertical lines to its right.
 * All sizes, colors, outer margins and the header and last-row options come from a Builder, which
 * keeps its settings in public fields. An optional header at adapter position 0 is removed from
 * the grid arithmetic by shifting positions down by one. The span count is read from a
 * GridLayoutManager or a StaggeredGridLayoutManager.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ZGLGridItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mVerPaint;
    private Paint mHorPaint;
    private Builder mBuilder;

    public ZGLGridItemDecoration(Builder builder) {
        init(builder);
    }

    /**
     * 需要在底部Draw线条
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            //检查有头部，跳过第一个，需要drawheader类型
            if (parent.getChildViewHolder(child).getItemViewType() == 1) {
                if (!mBuilder.isShowHeadDivider) {
                    continue;
                }
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line runs across the child including its left and right margins, and sits in the
            // dividerHorSize gap that getItemOffsets left below it.
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mBuilder.dividerHorSize;
            c.drawRect(left, top, right, bottom, mHorPaint);

        }
    }

    /**
     * 需要在右边Draw线条
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // Children in the last column and the header get no right line. With a
            // non-grid layout manager the span count is -1, and x % -1 is always 0, so no vertical
            // lines are drawn.
            int pos = parent.getChildAdapterPosition(child);
            if (mBuilder.isExistHeadView)
                pos--;
            if (pos >= 0 && (pos + 1) % getSpanCount(parent) != 0) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - params.topMargin;
                // The vertical line is extended down by dividerHorSize, so it meets the horizontal
                // line below and the crossing leaves no gap.
                final int bottom = child.getBottom() + params.bottomMargin + mBuilder.dividerHorSize;
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mBuilder.dividerVerSize;

                c.drawRect(left, top, right, bottom, mVerPaint);
            }
        }
    }

    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;

    }

    private void init(Builder builder) {
        mBuilder = builder;
        mVerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVerPaint.setStyle(Paint.Style.FILL);
        mVerPaint.setColor(builder.verColor);
        mHorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHorPaint.setStyle(Paint.Style.FILL);
        mHorPaint.setColor(builder.horColor);
    }

    /**
     * Decides whether the shifted position is in the last row, so that getItemOffsets can leave
     * out the bottom gap when isShowLastDivider is false. For a horizontal staggered grid, the
     * last item of each span group counts instead.
     */
    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Finds the first position of the last row, and positions at or past it count
            // as last row. Example: 10 items and 3 spans give 9, so position 9 is the last row.
            int remainder = childCount % spanCount;
            childCount = childCount - (remainder == 0 ? spanCount : remainder);
            if (pos >= childCount)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // With 10 items and 3 spans this gives 9, so only position 9 matches.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 列表项的margins
     */
    private void marginOffsets(Rect outRect, int spanCount, int pos) {
        //无偏移直接返回
        if (mBuilder.marginRight == 0 && mBuilder.marginLeft == 0)
            return;
        int maxReduce = 0;
        if (mBuilder.marginRight != 0) {
            maxReduce = mBuilder.marginLeft + mBuilder.marginRight;
        } else {
            maxReduce = mBuilder.marginLeft;
        }
        int minReduce = maxReduce / spanCount;
        outRect.left += (mBuilder.marginLeft - (pos % spanCount) * minReduce);
        outRect.right += ((pos % spanCount) + 1) * minReduce - mBuilder.marginLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int spanCount = getSpanCount(parent);
        // This is the adapter's item count, not the number of visible children, so the last-row
        // test sees the whole list.
        int childCount = parent.getAdapter().getItemCount();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int pos = layoutParams.getViewAdapterPosition();
        if (mBuilder.isExistHeadView)
            pos--;
        // After the shift the header has position -1. It gets only a bottom gap, and only when its
        // divider is enabled.
        if (mBuilder.isShowHeadDivider && pos == -1) {
            outRect.set(0, 0, 0, mBuilder.dividerHorSize);
        }
        //头没有设置头部分边距
        if (pos < 0) {
            return;
        }
        // Each column takes a share of the vertical divider so that every cell keeps the same
        // width. Example: size 12 and 3 spans gives (left, right) of (0, 8), (4, 4) and (8, 0).
        // Each inner gap is then 8 + 4 = 12.
        int column = pos % spanCount;
        outRect.set(
                column * mBuilder.dividerVerSize / spanCount,
                0,
                mBuilder.dividerVerSize - (column + 1) * mBuilder.dividerVerSize / spanCount,
                //如果要绘制最后一行的line，则为dividerHorSize，否则为0
                isLastRaw(parent, pos, spanCount, childCount) ?
                        mBuilder.isShowLastDivider ? mBuilder.dividerHorSize :
                                0 :
                        mBuilder.dividerHorSize
        );
        //如数有Margins
        marginOffsets(outRect, spanCount, pos);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The horizontal lines are drawn first and the vertical lines over them, so the vertical
        // color wins at each crossing.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }


    /**
     * Each color setter resolves a color resource through the builder's Context. size and color
     * set both directions at once, so a later horSize, verSize, horColor or verColor call
     * overrides just one of them.
     */
    public static class Builder {

        public int dividerHorSize;
        public int dividerVerSize;
        public int horColor;
        public int verColor;
        public int marginLeft;
        public int marginRight;
        public boolean isShowLastDivider = false;
        public boolean isExistHeadView = false;
        public boolean isShowHeadDivider = false;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ZGLGridItemDecoration build() {

            return new ZGLGridItemDecoration(this);
        }

        public Builder color(int color) {
            this.horColor = context.getResources().getColor(color);
            this.verColor = context.getResources().getColor(color);
            return this;
        }

        public Builder horColor(int color) {
            this.horColor = context.getResources().getColor(color);
            return this;
        }


        public Builder horSize(int size) {
            dividerHorSize = size;
            return this;
        }


        public Builder isExistHead(boolean isExistHead) {
            isExistHeadView = isExistHead;
            return this;
        }


        public Builder margin(int marginL, int marginR) {
            this.marginLeft = marginL;
            this.marginRight = marginR;
            return this;
        }

        public Builder showHeadDivider(boolean isShow) {
            isShowHeadDivider = isShow;
            return this;
        }

        public Builder showLastDivider(boolean isShow) {
            isShowLastDivider = isShow;
            return this;
        }

        public Builder size(int size) {
            dividerHorSize = size;
            dividerVerSize = size;
            return this;
        }

        public Builder verColor(int color) {
            verColor = context.getResources().getColor(color);
            return this;
        }

        public Builder verSize(int size) {
            dividerVerSize = size;
            return this;
        }
    }
}
