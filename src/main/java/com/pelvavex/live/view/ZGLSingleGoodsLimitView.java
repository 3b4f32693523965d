/*
 * A limited-release panel that shows a day, hour, minute and second countdown to an end time.
 * setLimitTimerTask parses both timestamps as UTC+8 and refuses to start before the start time or
 * after the end time. Otherwise it runs a one-second CountDownTimer that writes the four parts
 * from ZGLUtils.secondToTime into the text views. The last start and end pair is kept, so
 * attaching to a window starts the countdown again for the time left and detaching cancels it.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ZGLSingleGoodsLimitView extends RelativeLayout {

    /**
     * 限量发布框
     */
    public LinearLayout llSingleGoodsLimit;
    /**
     * 限量发布的剩余数量
     */
    public TextView llSingleGoodsLimitNumber;
    /**
     * 限量发布的倒计时-天
     */
    public TextView tvSingleGoodsTimeDay;
    /**
     * 限量发布的倒计时-天 单位
     */
    public TextView tvSingleGoodsTimeDayUnit;
    /**
     * 限量发布的倒计时-时
     */
    public TextView tvSingleGoodsTimeHour;
    /**
     * 限量发布的倒计时-分
     */
    public TextView tvSingleGoodsTimeMinute;
    /**
     * 限量发布的倒计时-秒
     */
    public TextView tvSingleGoodsTimeSeconds;

    public ZGLSingleGoodsLimitView(Context context) {
        super(context);
        this.init(context);
    }

    public ZGLSingleGoodsLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ZGLSingleGoodsLimitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public ZGLSingleGoodsLimitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context);
    }

    /**
     * The inflated layout is added as a child first, so the findViewById lookups that follow
     * search this view's own hierarchy.
     */
    private void init(Context context) {
        this.addView(LayoutInflater.from(context).inflate(R.layout.zgl_view_single_goods_limit,
                null));
        this.llSingleGoodsLimit = (LinearLayout) this.findViewById(R.id.ll_single_goods_limit);
        this.llSingleGoodsLimitNumber = (TextView) this.findViewById(R.id.tv_single_goods_limit_number);
        this.tvSingleGoodsTimeDay = (TextView) this.findViewById(R.id.tv_single_goods_time_day);
        this.tvSingleGoodsTimeDayUnit = (TextView) this.findViewById(R.id.tv_single_goods_time_day_unit);
        this.tvSingleGoodsTimeHour = (TextView) this.findViewById(R.id.tv_single_goods_time_hour);
        this.tvSingleGoodsTimeMinute = (TextView) this.findViewById(R.id.tv_single_goods_time_minute);
        this.tvSingleGoodsTimeSeconds = (TextView) this.findViewById(R.id.tv_single_goods_time_seconds);
    }

    /**
     * Returns the target time minus now in milliseconds, so a moment 90 seconds ahead gives 90000
     * and a past one gives a negative value. An unparseable string returns 0, which
     * setLimitTimerTask reads as "start reached" for a start time and "already ended" for an end
     * time.
     */
    private long getTimeDistance(String date) {
        long mSurplusTimes = 0;
        try {
            // "+08:00" is matched as literal text, not read as an offset. The fields are
            // interpreted in UTC+8.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00");
            // Formats without Z or X parse fields in the formatter's zone, so this line sets the
            // time those fields are read in.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date parse = sdf.parse(date);
            // 获取剩余毫秒
            mSurplusTimes = parse.getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mSurplusTimes;
    }

    private CountDownTimer countDownTimer;
    private String mStartTime;
    private String mEndTime;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again, for the time still left, a countdown that a detach cancelled.
        if (mEndTime != null) {
            setLimitTimerTask(mStartTime, mEndTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks from updating a view that is no longer attached; onAttachedToWindow starts a
        // new timer when needed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置限量发布的倒计时
     */
    public boolean setLimitTimerTask(String startTime, String endTime) {
        // Stored before the checks, so a window rejected now is checked again on the next attach.
        mStartTime = startTime;
        mEndTime = endTime;
        // 检查当前时间是否已超过开始时间
        long timeDay = this.getTimeDistance(startTime);
        // Returning here leaves any timer from an earlier call running.
        if (timeDay > 0) {
            // 未到开始时间
            return false;
        }
        // 获取结束时间
        timeDay = this.getTimeDistance(endTime);
        if (timeDay <= 0) {
            // 结束时间小于当前时间
            return false;
        }
        // 定时
        if (this.countDownTimer != null) {
            // Cancelling the previous timer keeps two timers from writing to the same text views.
            this.countDownTimer.cancel();
        }
        // For example, 90000 ms left gives a timer that ticks once a second for about 90 seconds
        // and then calls onFinish.
        this.countDownTimer = new CountDownTimer(timeDay, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Indexes 0 to 3 of the returned array fill day, hour, minute and second in that
                // order.
                String[] timeArr = ZGLUtils.secondToTime(millisUntilFinished);
                tvSingleGoodsTimeDay.setText(timeArr[0]);
                tvSingleGoodsTimeDayUnit.setText("天");
                tvSingleGoodsTimeHour.setText(timeArr[1]);
                tvSingleGoodsTimeMinute.setText(timeArr[2]);
                tvSingleGoodsTimeSeconds.setText(timeArr[3]);
            }

            @Override
            public void onFinish() {
                // 结束
                tvSingleGoodsTimeDay.setText("00");
                tvSingleGoodsTimeDayUnit.setText("天");
                tvSingleGoodsTimeHour.setText("00");
                tvSingleGoodsTimeMinute.setText("00");
                tvSingleGoodsTimeSeconds.setText("00");
            }
        }.start();
        return true;
    }

}
