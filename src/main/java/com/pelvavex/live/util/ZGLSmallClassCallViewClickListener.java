/*
 * Click listener that tells single clicks from double clicks. A second click within 200 ms of the
 * first calls onDoubleClick at once. Otherwise a runnable posted 200 ms after the click calls
 * onSingleClick, unless a later click has replaced that click.
 */
package com.pelvavex.live.util;

import android.view.View;

import common.MessageHandler;

/**
 * 区分单击与双击的点击监听
 */
public abstract class ZGLSmallClassCallViewClickListener implements
    View.OnClickListener {
    private static final long DOUBLE_TIME = 200;
    /**
     * Per listener instance, so each listener keeps its own click timing.
     */
    private long firstClickTime;
    private long secondClickTime;
    private boolean isDoubleClick = false;
    private MessageHandler mHandlerHolder = new MessageHandler();

    @Override
    public void onClick(View v) {

        // For example, clicks at 1000 and 1150 ms differ by 150 ms, which is less than 200, so the
        // second click is a double click and firstClickTime is reset.
        if (firstClickTime > 0) {
            secondClickTime = System.currentTimeMillis();
            if (secondClickTime - firstClickTime < DOUBLE_TIME) {
                firstClickTime = 0;
                isDoubleClick = true;
                onDoubleClick(v);
                return;
            }
        }
        firstClickTime = System.currentTimeMillis();
        // The click time is captured so the delayed runnable can detect a newer click: after a
        // double click, firstClickTime is 0 and no longer equals clickTime, so no single click
        // fires.
        final long clickTime = firstClickTime;
        isDoubleClick = false;
        mHandlerHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstClickTime != clickTime) {
                    return;
                }
                firstClickTime = 0;
                if (!isDoubleClick) {
                    onSingleClick(v);
                }
            }
        }, DOUBLE_TIME);
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
