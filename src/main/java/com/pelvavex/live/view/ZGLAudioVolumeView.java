/*
 * Draws a vertical volume meter of equal bars stacked upward from near the bottom edge, each lit
 * or unlit by comparing its share of 100 against the current percent. Bar size, gap, count and
 * both colors come from XML attributes with pixel defaults. setPercent stores a new level at most
 * about every 290 ms and redraws from any thread, and onDraw rebuilds the bars from the stored
 * percent on each pass.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.pelvavex.live.R;

import resource.ColorUtils;

/**
 *
 * 音量波形图
 */
public class ZGLAudioVolumeView extends View {
    /**
     * Expected range is 0 to 100; values above 100 light every bar and values at or below zero
     * light none.
     */
    private float mPercent;//音量百分比
    private Paint mPaintOn;
    private Paint mPaintOff;
    private Paint mPaintGap;
    private RectF rectF = new RectF();//每个小竖条
    private Rect mRect = new Rect();
    private int mItemGap = 1;//条间隙
    private int mItemWidth = 30;//每个小竖条宽度
    private int mItemHeight = 5;//每个小竖条高度
    private int mItemCount = 5;
    /**
     * Time of the last accepted setPercent call, used to drop updates that arrive too soon.
     */
    private long mLastTime;
    private int mColorOn;
    private int mColorOff;
    public ZGLAudioVolumeView(Context context) {
        this(context, null, 0);
    }

    public ZGLAudioVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZGLAudioVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaintOn = new Paint();
        mPaintOff = new Paint();
        mPaintGap = new Paint();
        init(context, attrs);
    }

    public ZGLAudioVolumeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaintOn = new Paint();
        mPaintOff = new Paint();
        mPaintGap = new Paint();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // Attributes override the field defaults, which act as fallbacks when an attribute is
        // absent.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ZGLAudioVolumeView);
        mItemWidth= typedArray.getDimensionPixelSize(R.styleable.ZGLAudioVolumeView_volumeItemWidth,mItemWidth);
        mItemHeight= typedArray.getDimensionPixelSize(R.styleable.ZGLAudioVolumeView_volumeItemHeight,mItemHeight);
        mItemCount=typedArray.getInteger(R.styleable.ZGLAudioVolumeView_volumeItemCount,mItemCount);
        mItemGap=typedArray.getDimensionPixelSize(R.styleable.ZGLAudioVolumeView_volumeItemGap,mItemGap);
        mColorOn=typedArray.getColor(R.styleable.ZGLAudioVolumeView_volumeColorOn, ColorUtils.getColor(getContext(), android.R.color.white));
        mColorOff=typedArray.getColor(R.styleable.ZGLAudioVolumeView_volumeColorOff, ColorUtils.getColor(getContext(), android.R.color.darker_gray));
        typedArray.recycle();
        // Without this a plain View may skip onDraw and the meter would never appear.
        setWillNotDraw(false);//如果想要一个VIew启用onDraw,就需要调用setWillNotDraw
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaintOn.setColor(mColorOn);
        mPaintOn.setStyle(Paint.Style.FILL);//设置画出的图形为实心
        mPaintOn.setAntiAlias(true);//设置画笔消除锯齿
        mPaintOff.setColor(mColorOff);
        mPaintOff.setStyle(Paint.Style.FILL);//设置画出的图形为实心
        mPaintOff.setAntiAlias(true);//设置画笔消除锯齿
        mPaintGap.setColor(getResources().getColor(android.R.color.transparent));
        mPaintGap.setStyle(Paint.Style.FILL);//设置画出的图形为实心
        mPaintGap.setAntiAlias(true);//设置画笔消除锯齿
        int mWidthMid=getWidth()/2;
        int mHeightMid=getHeight()/2;
        // Bar i covers y from getHeight() - (mItemHeight + mItemGap) * (i + 1) down by
        // mItemHeight, so bar 1 is lowest; with height 100, bar height 5 and gap 1, bar 1 spans 88
        // to 93.
        for (int i = 1,position=1; i <=mItemCount; i++) {
            position = i + 1;
            //每个小块左边
            rectF.left = mWidthMid - (mItemWidth / 2);
            //每个小块右边
            rectF.right = mWidthMid + (mItemWidth / 2);
            //每个小块底部
            rectF.bottom = getHeight() - (mItemHeight + mItemGap) * position;
            //每个小块顶部画笔高
            rectF.top = rectF.bottom + mItemHeight;
            //因为mPercent最大为100
            if ((i * 100f / mItemCount) <= mPercent) {
                RectF mRect = new RectF(mWidthMid - (mItemWidth / 2), getHeight() - (mItemHeight + mItemGap) * position, mWidthMid + (mItemWidth / 2), rectF.bottom + mItemHeight);
                canvas.drawRoundRect(mRect, 6, 6, mPaintOn);
            } else {
                RectF mRect = new RectF(mWidthMid - (mItemWidth / 2), getHeight() - (mItemHeight + mItemGap) * position, mWidthMid + (mItemWidth / 2), rectF.bottom + mItemHeight);
                canvas.drawRoundRect(mRect, 6, 6, mPaintOff);
            }
            mRect.left = mWidthMid - (mItemWidth / 2);
            mRect.right = mWidthMid + (mItemWidth / 2);
            mRect.bottom = (int) rectF.top;
            mRect.top = mRect.bottom + mItemGap;
            // The gap strip uses a transparent paint, so it leaves the background showing between
            // bars.
            canvas.drawRect(mRect, mPaintGap);
        }
    }

    /**
     * 设置比例
     * @param percent
     */
    public void setPercent(float percent) {
        long currentTimeMillis = System.currentTimeMillis();
        // Calls within 290 ms of the last accepted one are ignored, and their value is discarded
        // rather than queued.
        if (currentTimeMillis - mLastTime <= 290) {
            return;
        }
        mLastTime = currentTimeMillis;
        mPercent = percent;
        // invalidate is used on the main thread and postInvalidate otherwise, so audio callbacks
        // on worker threads can update the meter.
        if(Looper.getMainLooper()== Looper.myLooper()){
            invalidate();
        } else {
            postInvalidate();
        }
    }

}
