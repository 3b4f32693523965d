/*
 * Bottom sheet dialog that opens its given content view fully expanded instead of at peek height.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 横屏底部弹出对话框
 */
public class ZGLLandBottomSheetDialog extends BottomSheetDialog {
    private View mContentView;

    public ZGLLandBottomSheetDialog(Context context, View contentView) {
        super(context);
        mContentView = contentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The content view's parent is the sheet that carries BottomSheetBehavior, so the content
        // must already be set with setContentView before the dialog starts.
        View view = (View) mContentView.getParent();
        BottomSheetBehavior.from(view).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
