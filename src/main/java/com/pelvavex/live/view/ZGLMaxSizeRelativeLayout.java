package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that is never measured larger than its maximum width and height (in px). A
 * maximum of 0 or less means no limit.
 */
public class ZGLMaxSizeRelativeLayout extends RelativeLayout {

    private int mMaxWidth;
    private int mMaxHeight;

    public ZGLMaxSizeRelativeLayout(Context context) {
        super(context);
    }

    public ZGLMaxSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZGLMaxSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(limit(widthMeasureSpec, mMaxWidth), limit(heightMeasureSpec, mMaxHeight));
    }

    /**
     * An unspecified spec becomes AT_MOST the maximum; a larger bound is lowered to the maximum.
     */
    private static int limit(int measureSpec, int max) {
        if (max <= 0) {
            return measureSpec;
        }
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return size > max ? MeasureSpec.makeMeasureSpec(max, mode) : measureSpec;
    }
}
