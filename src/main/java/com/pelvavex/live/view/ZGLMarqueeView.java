package com.pelvavex.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line TextView that scrolls its text as a marquee without needing the focus.
 */
public class ZGLMarqueeView extends AppCompatTextView {

    public ZGLMarqueeView(Context context) {
        super(context);
        init();
    }

    public ZGLMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZGLMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }

    /**
     * A marquee only runs on a focused view, so this view always reports the focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
