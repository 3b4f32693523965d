/*
 * Shows a caller-supplied view as a cancelable dialog pinned to the bottom of the screen, full
 * width and as tall as its content. The content view is only attached in onCreate, which runs when
 * the dialog is first shown.
 */
package com.pelvavex.live.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelvavex.live.R;

import java.util.Objects;

public class ZGLBottomDialogView extends Dialog {

    private Context context;
    private View view;

    public ZGLBottomDialogView(Context context, View view) {
        super(context, R.style.ZGLDialog);
        this.context = context;
        this.view = view;
    }

    /**
     * A view can have only one parent, so it is detached from any previous container first;
     * without that, setContentView would fail when the same view is reused.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Fails fast with a NullPointerException if there is no window, instead of failing later
        // on the attribute calls.
        Objects.requireNonNull(window);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width with content height, combined with bottom gravity, gives the bottom-sheet
        // shape.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.ZGLBottomDialog_Animation);
    }
}
