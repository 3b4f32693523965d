package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 小班课学生区域: the container in the normal small-class mode that holds the students' views.
 */
public class ZGLSCStuView extends RelativeLayout {

    public ZGLSCStuView(Context context) {
        super(context);
    }

    public ZGLSCStuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZGLSCStuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
