package com.pelvavex.live.view;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;

/**
 * 抽奖记录弹窗 (full screen, landscape): the same history page as ZGLLotteryHistoryDialog, shown as a panel on the right half of the landscape screen. The back key and outside touches are disabled, so it closes only through its close icon.
 */
public class ZGLLotteryHorizontalHistoryDialog extends ZGLLotteryHistoryDialog {

    public ZGLLotteryHorizontalHistoryDialog(ZGLPlayerPortraitFragment fragment) {
        super(fragment);
        // 横屏时在右侧显示, 宽度为屏幕的一半
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.END);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mActivity.getResources().getDisplayMetrics().widthPixels / 2;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    protected String orientationQuery() {
        return "&orientation=landscape";
    }
}
