/*
 * Rounds the top two corners of the drawn image by angle units while the bottom corners stay
 * square. onLayout records the width and height that onDraw uses to build a clip path before the
 * image itself is drawn.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ZGLSaleImageView extends AppCompatImageView {
    //两个角的弧度
    public int angle = 16;

    //自定义控件的宽高
    public int width;

    public int height;

    public ZGLSaleImageView(Context context) {
        super(context);
    }

    public ZGLSaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZGLSaleImageView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        path.moveTo(angle, 0);

        //四条边。顺时针
        path.lineTo(width - angle, 0);
        // The corner point is the control point, bending the edge from (width - angle, 0) down to
        // (width, angle). The top-left corner is closed the same way at the end.
        path.quadTo(width, 0, width, angle);

        path.lineTo(width, height - angle);
        path.lineTo(width, height);

        path.lineTo(angle, height);
        path.lineTo(0, height);

        path.lineTo(0, angle);
        path.quadTo(0, 0, angle, 0);

        //裁剪Canvas画布
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // The size is stored after each layout pass, so the next onDraw clips to the current
        // bounds.
        super.onLayout(changed, left, top, right, bottom);
        //获得控件的宽高
        width = getWidth();
        height = getHeight();
    }
}
