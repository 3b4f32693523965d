/*
 * Wraps a LinkedList as a first-in, first-out queue without duplicates. push appends only when no
 * equal element is already present, and poll takes from the head, returning null when the queue is
 * empty.
 */
package com.pelvavex.live.util;

import java.util.LinkedList;
import java.util.Queue;

public class ZGLDownloadQueue<T> {

    private Queue<T> mQueue;

    public ZGLDownloadQueue() {
        mQueue = new LinkedList<>();
    }

    public boolean contains(T obj) { //会调用对象自己的equals方法
        return mQueue.contains(obj);
    }

    public T poll() {
        return mQueue.poll();
    }

    public void push(T obj) {
        // contains scans the whole list with equals, so each push takes time linear in the queue
        // size.
        if (!mQueue.contains(obj)) {
            mQueue.offer(obj);
        }
    }

    public void remove(String uuid) {
        mQueue.remove(uuid);
    }

    public int size() {
        return mQueue.size();
    }
}
