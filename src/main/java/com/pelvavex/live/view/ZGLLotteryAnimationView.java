/*
 * Keeps the lotteries of the room's floating entry in a ZGLLotteryAnimationAdapter inside a
 * vertical RecyclerView built in code. addLottery and addWaitingLotteryList drop any entry with
 * the same id before adding, cancelLottery removes by id, and the row's dismiss callback removes
 * by position. Each of these ends with toggleVisibility, so the view is GONE whenever the list is
 * empty. joinedLottery posts its update to the view's thread and rebinds only the matching rows,
 * and row taps reach the LotteryListener with the tapped bean.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.adapter.ZGLLotteryAnimationAdapter;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖悬浮入口: a column of the lotteries that are running in the room, one row per lottery (icon,
 * countdown or "joined" label, close button). Tapping a row tells the listener; a lottery leaves
 * the column when it is closed, its countdown ends or it is cancelled.
 */
public class ZGLLotteryAnimationView extends RelativeLayout {

    private RecyclerView mRecyclerView;
    private ZGLLotteryAnimationAdapter mAdapter;
    private LotteryListener mLotteryListener;

    public ZGLLotteryAnimationView(Context context) {
        super(context);
        init(context);
    }

    public ZGLLotteryAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLLotteryAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mAdapter = new ZGLLotteryAnimationAdapter(context, new ArrayList<ZGLLotteryBean.LotteryBean>());
        mAdapter.setLotteryClickListener(new ZGLLotteryAnimationAdapter.LotteryClickListener() {
            @Override
            public void lotteryViewClick(int index) {
                // The index comes from the row and is checked against the current count, so a tap
                // carrying a position that is no longer valid is ignored.
                if (mLotteryListener != null && index >= 0 && index < mAdapter.getItemCount()) {
                    mLotteryListener.lotteryClick(mAdapter.getItem(index));
                }
            }

            @Override
            public void lotteryViewDismiss(int index) {
                if (index >= 0 && index < mAdapter.getItemCount()) {
                    mAdapter.remove(mAdapter.getItem(index));
                    // A full refresh rebinds every row, since the positions after the removed one
                    // shift.
                    mAdapter.notifyDataSetChanged();
                }
                // Visibility is recomputed even when the index was out of range.
                toggleVisibility();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The list starts empty, so the view starts out GONE.
        toggleVisibility();
    }

    /**
     * 新抽奖开始: adds the lottery, or replaces the one with the same id.
     */
    public void addLottery(Context context, ZGLLotteryBean.LotteryBean lottery) {
        if (lottery == null) {
            return;
        }
        // Removing by id first keeps one entry per id, so a repeated start event replaces the old
        // entry instead of duplicating it.
        removeById(lottery.getId());
        mAdapter.add(lottery);
        mAdapter.notifyDataSetChanged();
        toggleVisibility();
    }

    /**
     * 进房时正在进行的抽奖
     */
    public void addWaitingLotteryList(List<ZGLLotteryBean.LotteryBean> lotteryList) {
        if (lotteryList == null) {
            return;
        }
        for (ZGLLotteryBean.LotteryBean lottery : lotteryList) {
            // Null entries are skipped; when ids repeat within the list, only the later entry
            // stays.
            if (lottery != null) {
                removeById(lottery.getId());
                mAdapter.add(lottery);
            }
        }
        // One refresh after the whole batch rather than one per item.
        mAdapter.notifyDataSetChanged();
        toggleVisibility();
    }

    /**
     * 抽奖结束或取消
     */
    public void cancelLottery(int lotteryId) {
        // The list is refreshed only when an entry was removed; visibility is recomputed either
        // way.
        if (removeById(lotteryId)) {
            mAdapter.notifyDataSetChanged();
        }
        toggleVisibility();
    }

    /**
     * 用户已参与. Called from the lottery page's script bridge, which runs off the main thread, so
     * the change is posted to the view's thread.
     */
    public void joinedLottery(final int lotteryId) {
        post(new Runnable() {
            @Override
            public void run() {
                List<ZGLLotteryBean.LotteryBean> list = mAdapter.getList();
                // The loop does not stop at the first match, so every entry with this id is marked
                // and each of those rows is rebound on its own.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == lotteryId) {
                        list.get(i).setJoined(1);
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }
        });
    }

    public void setLotteryListener(LotteryListener listener) {
        mLotteryListener = listener;
    }

    private boolean removeById(int lotteryId) {
        List<ZGLLotteryBean.LotteryBean> list = mAdapter.getList();
        // Scans from the end and removes only the first match it finds, returning at once; the add
        // paths call this before each add, which keeps one entry per id among what they add.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == lotteryId) {
                mAdapter.remove(list.get(i));
                return true;
            }
        }
        return false;
    }

    private void toggleVisibility() {
        setVisibility(mAdapter.getItemCount() > 0 ? VISIBLE : GONE);
    }

    public interface LotteryListener {
        /**
         * 点击抽奖入口
         */
        void lotteryClick(ZGLLotteryBean.LotteryBean bean);
    }
}
