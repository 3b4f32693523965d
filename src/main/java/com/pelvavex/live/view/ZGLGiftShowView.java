/*
 * Shows incoming gift banners in a vertical list that holds at most mGiftShowCount rows, 2 by
 * default. Accepted gift events go into a queue, and handleQueue pops one, parses it into a
 * ZGLGiftShowBean and appends it with an animated add. Each add schedules message 0 after 2.5 s.
 * handleMsgDelayed then removes the top row and takes the next event, at once when the list is not
 * full and after 500 ms when it is. A custom item animator slides rows in from the chosen side and
 * fades removed rows out. Callers must call onDestroyView to drop pending handler work and
 * unregister from EventBus2.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLGiftShowAdapter;
import com.pelvavex.live.bean.ZGLGiftShowBean;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLParseUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.HandlerCallback;
import common.MessageHandler;
import common.StringUtils;

/***
 * @包名:com.pelvavex.live.view
 */

public class ZGLGiftShowView extends LinearLayout {

    private static final String TAG = ZGLGiftShowView.class.getSimpleName();

    /**
     * 礼物列表
     */
    public RecyclerView mRecyclerView;
    public ZGLGiftShowAdapter mGiftContentAdapter;
    /**
     * Upper bound on visible rows; handleQueue adds nothing while the adapter holds this many or
     * more.
     */
    private int mGiftShowCount = 2;
    /**
     * Any value other than 1 is treated as entering from the left.
     */
    private int mGiftAnimationOri = 1;//1从右，2从左
    /**
     * When set, onEventBus accepts every gift event, whatever the full-screen state and the entry
     * side.
     */
    private boolean mIsSC = false;
    /**
     * Pending gift events, created with a size of 100, waiting for a free row.
     */
    private ZGLFixedList<EventMessage> eventList = new ZGLFixedList<>(100);
    /**
     * How long a banner stays before message 0 asks for its removal.
     */
    private static final long Gift_Show_Dur = 2500;
    /**
     * Message 0 is the only code handled; it starts the removal and refill step.
     */
    private HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handleMsgDelayed();
                    break;
            }
        }
    };

    /**
     * Both the delayed refill runnables and message 0 go through this handler, so onDestroyView
     * can cancel all of them with one call.
     */
    private MessageHandler mWeakHandler = new MessageHandler(mOnReceiveMessageListener);

    public ZGLGiftShowView(Context context) {
        super(context);
        init(context);
    }

    public ZGLGiftShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLGiftShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLGiftShowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_gift_show, null);
        addView(view, new LayoutParams(-1, -1));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mGiftContentAdapter = new ZGLGiftShowAdapter(getContext());
        mRecyclerView.setAdapter(mGiftContentAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateAdd(final RecyclerView.ViewHolder holder) {
                ZGLLogUtils.e(TAG,"Add:"+holder.getPosition());

                // A new row starts one screen width to the right, or the list width plus 50px to
                // the left, and slides to 0 over 300 ms.
                holder.itemView.setTranslationX(isGiftAnimationOriFromRight() ? AppUtils.getScreenWidth(getContext())
                                : -mRecyclerView.getWidth()-50);
                holder.itemView.animate()
                        .translationX(0)
                        .setDuration(300)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // Tells RecyclerView the add animation is done so the holder can
                                // be reused.
                                dispatchAddFinished(holder);
                            }
                        })
                        .start();

                return true;
            }

            @Override
            public boolean animateRemove(final RecyclerView.ViewHolder holder) {
                ZGLLogUtils.e(TAG,"Remove:"+holder.getPosition());

                holder.itemView.animate()
                        .alpha(0)
                        .setDuration(1000)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // The faded view goes back to the pool, so it is made opaque
                                // again for its next banner.
                                holder.itemView.setAlpha(1);
                                dispatchRemoveFinished(holder);
                            }
                        })
                        .start();
                return false;
            }
        });

        // Registers so onEventBus receives events; onDestroyView unregisters.
        EventBus2.register(this);

    }


    /**
     * Runs once per shown banner, 2.5 s after it was added. When some rows are shown and the list
     * is below the limit, the next event is taken at once. When the list is full, it is taken 500
     * ms later, after the removal has begun. When the list is empty, it only takes the next event.
     */
    private synchronized void handleMsgDelayed() {
        if (mGiftContentAdapter.getItemCount() > 0) {
            if (mGiftContentAdapter.getItemCount() < mGiftShowCount) {
                handleQueue();
            } else {
                int delyed = 500;
                mWeakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleQueue();
                    }
                }, delyed);

            }
            // Removes position 0, the oldest banner, passing its current view for the fade.
            mGiftContentAdapter.removeAnimate(0,
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findViewByPosition(0));

        } else {
            handleQueue();
        }
    }


    /**
     * Adds at most one banner per call. When the list is full or nothing is queued, it returns
     * without popping, so events wait for the next message 0.
     */
    private synchronized void handleQueue() {
        if (mGiftContentAdapter.getItemCount() >= mGiftShowCount
                || StringUtils.isEmpty(eventList)) {
            return;
        }
        EventMessage eventMessage = eventList.pop();

        ZGLGiftShowBean giftShowBean = ZGLParseUtils.parseObjectByGson(String.valueOf(eventMessage.getData()),
                ZGLGiftShowBean.class);
        // An event that fails to parse is already popped and is dropped, and no message 0 is
        // scheduled for it.
        if (giftShowBean == null) return;
        mGiftContentAdapter.addLastAnimate(giftShowBean);
        // Each added banner schedules exactly one message 0, so removals match additions one for
        // one.
        mWeakHandler.sendEmptyMessageDelayed(0,Gift_Show_Dur);

    }


    private boolean isGiftAnimationOriFromRight() {
        return mGiftAnimationOri == 1;
    }

    public void onDestroyView() {
        // Drops pending refills and message 0, so no handler work runs after the view is gone.
        if (mWeakHandler != null) mWeakHandler.removeCallbacksAndMessages(null);
        EventBus2.unregister(this);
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
                // The event is queued first; if the list is full, the call below leaves it waiting
                // until a row is freed.
                eventList.add(messageEvent);
                handleQueue();
            }

        }
    }

    public void setGiftAnimationOri(int mGiftAnimationOri) {
        this.mGiftAnimationOri = mGiftAnimationOri;
    }

    /**
     * Only changes the limit; rows already shown stay, and no new row is added until the count
     * falls below the new value.
     */
    public void setGiftShowCount(int mGiftShowCount) {
        this.mGiftShowCount = mGiftShowCount;
    }

    /**
     * There is no way to turn this off again once it is set.
     */
    public void setIsSC() {
        mIsSC = true;
    }
}
