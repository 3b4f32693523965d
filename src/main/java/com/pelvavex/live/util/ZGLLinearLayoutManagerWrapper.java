/*
 * A LinearLayoutManager that behaves exactly like its parent, except that any Exception thrown
 * while laying out children is caught and printed instead of propagating.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 重写 LinearLayoutManager 为 LinearLayoutManagerWrapper
 * 捕获 onLayoutChildren 中抛出的异常
 */
public class ZGLLinearLayoutManagerWrapper extends LinearLayoutManager {

    public ZGLLinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public ZGLLinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ZGLLinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Catching here stops an exception in the parent's layout pass from escaping
        // RecyclerView's layout; only the stack trace is printed.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
