/*
 * A success dialog that shows a fixed layout in the StyleProgress theme, created only through
 * getInstance.
 */
package com.pelvavex.live.view;

import android.app.Dialog;
import android.content.Context;

import com.pelvavex.live.R;

public class ZGLFeedbackSucDialog extends Dialog {

    private ZGLFeedbackSucDialog(Context context) {
        super(context, R.style.StyleProgress);
    }


    /**
     * Each call builds a new dialog. The back key cancels it, but a touch outside does not.
     */
    public static ZGLFeedbackSucDialog getInstance(Context context) {
        ZGLFeedbackSucDialog dialog = new ZGLFeedbackSucDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.zgl_dialog_feedback_suc);
        return dialog;
    }
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
