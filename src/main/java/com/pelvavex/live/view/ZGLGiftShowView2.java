/*
 * Shows incoming gift banners in a fixed set of reusable row views. setGiftShowCount inflates that
 * many hidden rows, and no banner appears until it is called, since handleQueue finds no free row
 * before then. Accepted gift events go into a queue. handleQueue gives one event to the first
 * INVISIBLE row through showGiftView, which fills and slides in the row, and otherwise polls again
 * every 500 ms through message 0. After 2.5 s a row fades out over 500 ms, becomes INVISIBLE again
 * and calls handleQueue. onDestroyView removes pending handler work and unregisters from
 * EventBus2.
 */
package com.pelvavex.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLGiftShowBean;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.HandlerCallback;
import common.MessageHandler;
import common.StringUtils;

import imageloader.ImageLoader;

/***
 * @包名:com.pelvavex.live.view
 */

public class ZGLGiftShowView2 extends LinearLayout {

    private static final String TAG = ZGLGiftShowView2.class.getSimpleName();

    /**
     * 礼物列表
     */
    public LinearLayout mGiftListContainer;
    /**
     * Stays 0 until setGiftShowCount is called; the number of rows actually lives in
     * mGiftViewList.
     */
    private int mGiftShowCount = 0;
    private int mGiftAnimationOri = 1;//1从右，2从左
    private boolean mIsSC = false;
    /**
     * Reusable banner rows: INVISIBLE means free, VISIBLE means a banner is showing.
     */
    private List<View> mGiftViewList = new ArrayList<>();
    /**
     * Pending gift events, created with a size of 100, waiting for a free row.
     */
    private ZGLFixedList<EventMessage> eventList = new ZGLFixedList<>(100);

    private static final long Gift_Show_Dur = 2500;
    /**
     * Fade-out length; the row is freed only when this fade ends or is cancelled.
     */
    private static final long Gift_Dismiss_Animator_Dur = 500;
    /**
     * Polling delay used when no row is free, and after each shown banner.
     */
    private static final long Queue_Read_Interval = 500;
    /**
     * Message 0 runs handleQueue, which is how the queue is polled.
     */
    private HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handleQueue();
                    break;
            }
        }
    };

    private MessageHandler mWeakHandler = new MessageHandler(mOnReceiveMessageListener);

    public ZGLGiftShowView2(Context context) {
        super(context);
        init(context);
    }

    public ZGLGiftShowView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLGiftShowView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLGiftShowView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_gift_show2, null);
        addView(view, new LayoutParams(-1, -1));
        mGiftListContainer = (LinearLayout) view.findViewById(R.id.gift_list_container);
        EventBus2.register(this);

    }


    /**
     * Shows at most one event per call, in the first free row. When no row is free it schedules
     * another poll instead of waiting for a row to be freed.
     */
    private synchronized void handleQueue() {
        // An empty queue stops the polling; the next event or freed row starts it again.
        if (StringUtils.isEmpty(eventList)) return;
        boolean isReadingQueue = false;
        for (View view : mGiftViewList) {
            // showGiftView makes the row VISIBLE, so a busy row is skipped until its fade ends.
            if (view.getVisibility() == View.INVISIBLE) {
                isReadingQueue = true;

                EventMessage eventMessage = eventList.pop();
                ZGLGiftShowBean giftShowBean = ZGLParseUtils.parseObjectByGson(String.valueOf(eventMessage.getData()),
                        ZGLGiftShowBean.class);
                // An event that fails to parse is already popped. It is dropped, and the queue
                // is polled again.
                if (giftShowBean == null) {
                    mWeakHandler.sendEmptyMessageDelayed(0, Queue_Read_Interval);
                    return;
                }
                showGiftView(view, giftShowBean);
                break;
            }
        }

        // No free row was found, so the event stays queued and the queue is checked again in 500
        // ms.
        if(!isReadingQueue){
            mWeakHandler.sendEmptyMessageDelayed(0, Queue_Read_Interval);
        }


    }


    private boolean isGiftAnimationOriFromRight() {
        return mGiftAnimationOri == 1;
    }

    public void onDestroyView() {
        if (mWeakHandler != null) mWeakHandler.removeCallbacksAndMessages(null);
        EventBus2.unregister(this);
    }

    /**
     * Fills the row from the bean, slides it in from the chosen side, then after 2.5 s fades it
     * out and frees it. It also schedules a poll so that other free rows can take more events,
     * because handleQueue shows only one per call.
     */
    private void showGiftView(final View giftView, ZGLGiftShowBean bean) {

        TextView tv_name = (TextView) giftView.findViewById(R.id.tv_name);
        TextView tv_count = (TextView) giftView.findViewById(R.id.tv_count);
        TextView tv_gift = (TextView) giftView.findViewById(R.id.tv_gift);
        ImageView iv_avatar = (ImageView) giftView.findViewById(R.id.iv_avatar);
        ImageView iv_gift = (ImageView) giftView.findViewById(R.id.iv_gift);

        tv_name.setText(bean.getU_nick());
        tv_gift.setText("送" + bean.getG_name());
        tv_count.setText(String.valueOf(bean.getG_num()));
        ImageLoader.with(getContext()).loadAvatar(iv_avatar, bean.getU_head(), null);
        ImageLoader.with(getContext()).load(iv_gift, bean.getG_img(), null);

        giftView.setVisibility(View.VISIBLE);
        // The row starts one screen width to the right, or the container width plus 50px to the
        // left, and slides to 0 over 300 ms.
        giftView.setTranslationX(isGiftAnimationOriFromRight() ? AppUtils.getScreenWidth(getContext())
                : -mGiftListContainer.getWidth() - 50);
        giftView.animate()
                .translationX(0)
                .setDuration(300)
                .start();

        // Runs through mWeakHandler, so onDestroyView removes it along with the polling messages.
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(giftView,
                        "alpha", 1f, 0f).setDuration(Gift_Dismiss_Animator_Dur);
                mObjectAnimator.start();
                mObjectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        // A cancelled fade also frees the row, so it is not left busy for good.
                        giftView.setVisibility(View.INVISIBLE);
                        // The row is hidden first and then made opaque again, so its next banner
                        // is not drawn faded.
                        giftView.setAlpha(1);
                        // A pending event can take the freed row at once instead of waiting for
                        // the next poll.
                        handleQueue();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        giftView.setVisibility(View.INVISIBLE);
                        giftView.setAlpha(1);
                        handleQueue();
                    }
                });
            }
        }, Gift_Show_Dur);
        // Polls again after 500 ms so that a second queued event can take another free row.
        mWeakHandler.sendEmptyMessageDelayed(0, Queue_Read_Interval);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage messageEvent) {
        // 149：礼物展示事件
        if (messageEvent.getCode() == ZGLConstants.EventCode.Event_Gift_New) {
            //全屏时只处理从左侧进入的礼物   ||
            //非全屏时只处理从右侧进入的礼物   ||
            //SC 模式全部处理
            if ((ZGLPlayerPortraitFragment.mIsFullScreen && !isGiftAnimationOriFromRight())
                    || (!ZGLPlayerPortraitFragment.mIsFullScreen && isGiftAnimationOriFromRight())
                    || mIsSC) {
                // Queues the event and tries to show it at once; if no row is free, the polling in
                // handleQueue picks it up later.
                eventList.add(messageEvent);
                handleQueue();
            }

        }
    }

    public void setGiftAnimationOri(int mGiftAnimationOri) {
        this.mGiftAnimationOri = mGiftAnimationOri;
    }

    /**
     * Each call appends new hidden rows to any already there; calling with 2 and then 3 leaves 5
     * rows while the field holds 3.
     */
    public void setGiftShowCount(int mGiftShowCount) {
        this.mGiftShowCount = mGiftShowCount;
        for (int i = 0; i < mGiftShowCount; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.zgl_item_gift_show, null);
            view.setVisibility(View.INVISIBLE);
            mGiftListContainer.addView(view);
            mGiftViewList.add(view);
        }
    }

    public void setIsSC() {
        // There is no way to turn this off again once it is set.
        mIsSC = true;
    }

}
