package com.pelvavex.live.view;

import java.util.LinkedList;

/**
 * First-in first-out list with a fixed capacity. Adding to a full list drops the oldest entries,
 * so it always holds the newest {@code maxSize} items in the order they were added; pop() takes
 * the oldest one.
 */
public class ZGLFixedList<T> extends LinkedList<T> {

    private final int mMaxSize;

    public ZGLFixedList(int maxSize) {
        mMaxSize = Math.max(0, maxSize);
    }

    @Override
    public boolean add(T t) {
        super.add(t);
        // 超出容量时丢弃最早加入的元素
        while (size() > mMaxSize) {
            removeFirst();
        }
        return true;
    }
}
