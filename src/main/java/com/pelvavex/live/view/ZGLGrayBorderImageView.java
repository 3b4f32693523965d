/*
 * An image view that draws the image as usual and then strokes a gray rectangle, 2 pixels wide,
 * over the canvas clip bounds. This gives every image the same thin border with no extra layout.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.pelvavex.live.R;

import androidx.appcompat.widget.AppCompatImageView;

public class ZGLGrayBorderImageView extends AppCompatImageView {
    private int mBorderColor;
    private Paint mBorderPaint;

    public ZGLGrayBorderImageView(Context context) {
        super(context);
        init(context);
    }

    public ZGLGrayBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLGrayBorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The color resource is read once, in init, and that value is kept in the paint.
        mBorderColor = getResources().getColor(R.color.color_99999a);
        mBorderPaint = new Paint();
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the rectangle's edge, so only the inner half of the 2 px line
        // falls inside the clip.
        Rect rect = canvas.getClipBounds();
        canvas.drawRect(rect, mBorderPaint);
    }
}
