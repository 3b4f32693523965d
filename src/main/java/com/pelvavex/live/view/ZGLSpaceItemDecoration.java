package com.pelvavex.live.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;

/**
 *  列表item样式处理 根据要求出水平间隔,行间隔
 */

public class ZGLSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space ;
    private int mColumnCount ;
    private Context mContext ;
    public ZGLSpaceItemDecoration(int space,Context context,int columnCount) {
        this.space = space;
        this.mContext = context ;
        this.mColumnCount = columnCount ;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // firstListItem is getChildAdapterPosition(view) modulo mColumnCount, from 0 to
        // mColumnCount - 1. mColumnCount must be at least 2, since mColumnCount - 1 is a divisor.
        int firstListItem = parent.getChildAdapterPosition(view)%mColumnCount ;
        // Uses integer division. E.g. space 30 and 3 columns give a step of 30/2 - 30/3 = 5, so
        // left offsets are 0, 5 and 10.
        outRect.left= (firstListItem*((space / (mColumnCount -1))-(space / mColumnCount)));//第一列左间隔为0

        // Values of getChildAdapterPosition(view) below mColumnCount get no top gap. Every later
        // one gets 10dp.
        if(parent.getChildAdapterPosition(view) >= mColumnCount){
            outRect.top = AppUtils.dp2px(mContext,10);
        }else {
            outRect.top = 0;
        }
    }
}
