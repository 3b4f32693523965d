/*
 * Shows a bar for the local user while they are on the mic, with a running elapsed-time clock, a
 * volume chart and a hands-off action. setHandsInfo starts it only when the uid belongs to this
 * device's user; for anyone else the view hides itself. Two self-rescheduling handler messages
 * drive it. A one-second tick advances the clock, writes it into the shared bean and posts that
 * bean on EventBus2. A 300 ms tick feeds a random volume to both the chart and the bus. Hiding the
 * view with GONE runs onDestroy, which clears every pending message and so ends both loops.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLHandsInfoBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import common.EventMessage;
import common.EventBus2;
import common.MessageHandler;
import common.HandlerCallback;

public class ZGLHandsInfoView extends LinearLayout implements View.OnClickListener {

    public TextView mTvWho;
    public TextView mTvTime;
    public TextView mTvAction;
    public ZGLVolumeChartView mVolumeChartView;
    private OnHandsOffClickListener mOnHandsOffClickListener;
    /**
     * True between startTiming and stopTiming, and it stops a second pair of message loops from
     * being queued.
     */
    public boolean mIsRunning;
    /**
     * Elapsed-time clock, of which only hour, minute and second are shown. It is null until
     * startTiming sets it, and the time tick relies on that having happened.
     */
    private Date mDate;
    public ZGLHandsInfoBean mHandsInfoBean;
    private static final int MSG_WHAT_TIME = 0, MSG_WHAT_ANIMATE = 1;
    public HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_TIME:
                    // Each tick adds one second, so three ticks show 00:00:03, and the HH pattern
                    // wraps back to 00:00:00 after 24 hours.
                    mDate = new Date(mDate.getTime() + 1000);
                    String strTimeShow = new SimpleDateFormat("HH:mm:ss").format(mDate);
                    mTvTime.setText(strTimeShow);
                    // The same bean instance is updated and reposted every second, so receivers
                    // holding it see curTime change in place.
                    mHandsInfoBean.curTime = strTimeShow;
                    EventBus2.post(new EventMessage<ZGLHandsInfoBean>(ZGLConstants.EventCode.Event_Hands_Time, mHandsInfoBean));
                    // Rescheduling from inside the handler keeps the loop alive until
                    // removeCallbacksAndMessages clears the queue.
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_TIME, 1000);
                    break;
                case MSG_WHAT_ANIMATE:
                    // A random value from 0 to 99, not a measured level.
                    int volume = new Random().nextInt(100);
                    mVolumeChartView.addVolumeData(volume);
                    EventBus2.post(new EventMessage<Integer>(ZGLConstants.EventCode.Event_Hands_Volume, volume));
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_ANIMATE, 300);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Declared after the callback so that field initialization order hands the handler a non-null
     * callback.
     */
    public MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);

    public ZGLHandsInfoView(Context context) {
        super(context);
        init(context);
    }

    public ZGLHandsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLHandsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLHandsInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // During construction the view has no parent yet, so the layout is inflated unattached and
        // then added here with full width and wrapped height.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_hands_info, (ViewGroup) getParent());
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvWho = (TextView) findViewById(R.id.tv_hands_who);
        mTvTime = (TextView) findViewById(R.id.tv_hands_time);
        mTvAction = (TextView) findViewById(R.id.tv_hands_off);
        mVolumeChartView = (ZGLVolumeChartView) findViewById(R.id.volume_char_view);

        mTvAction.setOnClickListener(this);
    }

    private void startTiming() {
        // A repeated setHandsInfo for the local user builds a new bean but returns here, so the
        // clock keeps counting from its current value instead of starting duplicate loops.
        if (mIsRunning) return;
        mIsRunning = true;
        // Keeps today's date but zeroes the hours, minutes and seconds so the display starts at
        // 00:00:00. Milliseconds are left as they are and are never formatted.
        mDate = new Date();
        mDate.setHours(0);
        mDate.setMinutes(0);
        mDate.setSeconds(0);
        // The first clock update comes after one second, while the volume loop starts at once.
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_TIME, 1000);
        mHandler.sendEmptyMessage(MSG_WHAT_ANIMATE);
    }

    private void stopTiming() {
        mIsRunning = false;
        mTvTime.setText("00:00:00");
        // A null token removes every pending message of both kinds.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void addVolumeData(int data) {
        mVolumeChartView.addVolumeData(data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hands_off) {
            if (null != mOnHandsOffClickListener) {
                mOnHandsOffClickListener.onHandsOff();
            }
        }
    }

    public void onDestroy() {
        stopTiming();
        if (null != mVolumeChartView) {
            mVolumeChartView.stop();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setHandsInfo(String uid, String name) {
        boolean isSelf = ZGLUtils.isSelf(getContext(), uid);
        if (isSelf) {
            setVisibility(VISIBLE);
            // Label shown for the local user being on the mic.
            mTvWho.setText("我 已上麦");
            mTvAction.setVisibility(VISIBLE);
            mHandsInfoBean = new ZGLHandsInfoBean("我", isSelf, "00:00:00");
            startTiming();
        } else {
            // This goes through the overridden setVisibility, so hiding also stops timing and the
            // chart.
            setVisibility(GONE);
        }
    }

    public void setOnHandsOffClickListener(OnHandsOffClickListener onHandsOffClickListener) {
        mOnHandsOffClickListener = onHandsOffClickListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE tears down; INVISIBLE leaves both loops running.
        if (visibility == GONE) {
            onDestroy();
        }
    }

    public interface OnHandsOffClickListener {
        void onHandsOff();
    }
}
