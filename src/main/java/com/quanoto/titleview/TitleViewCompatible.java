package com.quanoto.titleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout holder of a {@link TitleView}, for layouts that place the title bar as a plain frame.
 */
public class TitleViewCompatible extends FrameLayout {

    private final TitleView mTitleView;

    public TitleViewCompatible(Context context) {
        this(context, null);
    }

    public TitleViewCompatible(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleViewCompatible(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitleView = new TitleView(context);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TitleView getTitleView() {
        return mTitleView;
    }
}
