/*
 * Shows lottery entries in a recycler list, each with an animation image, a close button and
 * either a countdown or a joined label. bindItemViewHolder picks the mode from the item's run
 * method, and for timed items initChronometer turns the item's end time into a running countdown.
 * Taps on the image and on the close button go to a LotteryClickListener with the item index. A
 * countdown that reaches zero fires the close button's click, so the same dismiss callback runs.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentConstants;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryBean;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

public class ZGLLotteryAnimationAdapter extends BaseRecyclerAdapter<ZGLLotteryBean.LotteryBean> {

    /**
     * This run method value selects the countdown display, and any other value shows the joined
     * label instead.
     */
    private final int RunMethodTime = 2;
    private LotteryClickListener lotteryClickListener;

    public ZGLLotteryAnimationAdapter(Context context) {
        super(context);
    }

    public ZGLLotteryAnimationAdapter(Context context, List<ZGLLotteryBean.LotteryBean> arrayList) {
        super(context, arrayList);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, final int index) {
        final ZGLLotteryBean.LotteryBean item = getItem(index);
        ImageView animationView = (ImageView) holder.getView(R.id.iv_lottery_animation);
        final ImageView closeView = (ImageView) holder.getView(R.id.iv_close_lottery);
        final Chronometer timeTv = (Chronometer) holder.getView(R.id.chronometer_lottery_time);
        TextView joinTv = (TextView) holder.getView(R.id.tv_lottery_join);

        if (item.getRunMethod() == RunMethodTime) {
            timeTv.setVisibility(View.VISIBLE);
            joinTv.setVisibility(View.GONE);
            initChronometer(item, closeView, timeTv);
        } else {
            timeTv.setVisibility(View.GONE);
            // Only a joined value of 1 shows the label, and the text is cleared otherwise because
            // a recycled view may still hold it.
            if (item.getJoined() == 1) {
                joinTv.setVisibility(View.VISIBLE);
                joinTv.setText("已参与");
            } else {
                joinTv.setVisibility(View.GONE);
                joinTv.setText("");
            }
        }
        animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lotteryClickListener != null) {
                    lotteryClickListener.lotteryViewClick(index);
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lotteryClickListener != null) {
                    lotteryClickListener.lotteryViewDismiss(index);
                }
            }
        });
    }

    private void initChronometer(ZGLLotteryBean.LotteryBean item, final ImageView closeView, final Chronometer timeTv) {
        Date parse;
        try {
            parse = DrawStudentConstants.format.parse(item.getDrawEndTime());
        } catch (ParseException e) {
            timeTv.setVisibility(View.GONE);
            return;
        }
        // Maps the wall-clock end time onto the elapsedRealtime timeline that the Chronometer
        // uses. If the end is 90000 ms ahead of System.currentTimeMillis, the base is the current
        // elapsed time plus 90000 and the display starts at 01:30.
        long endTime = SystemClock.elapsedRealtime() + (parse.getTime() - System.currentTimeMillis());
        timeTv.setBase(endTime);
        // setCountDown exists only from API 24, so older devices hide the timer instead of letting
        // it count up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            timeTv.setCountDown(true);
            timeTv.start();
            timeTv.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Once the base is reached, clicking the close view reuses its listener to
                    // send lotteryViewDismiss, and stopping the chronometer keeps this from firing
                    // again on later ticks.
                    if (chronometer.getBase() - SystemClock.elapsedRealtime() <= 0) {
                        closeView.callOnClick();
                        chronometer.stop();
                    }
                }
            });
        } else {
            timeTv.setVisibility(View.GONE);
        }
    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_fragment_lottery_item;
    }

    public void setLotteryClickListener(LotteryClickListener lotteryClickListener) {
        this.lotteryClickListener = lotteryClickListener;
    }

    public interface LotteryClickListener {
        void lotteryViewClick(int index);

        void lotteryViewDismiss(int index);
    }

}
