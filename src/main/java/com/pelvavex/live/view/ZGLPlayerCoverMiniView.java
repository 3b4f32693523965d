/*
 * Draws the overlay on the mini and picture-in-picture player: title, time text, live/playback
 * icon, and close, enlarge, play/pause, rewind and fast-forward buttons. onClick turns taps into
 * OnPlayerCoverMiniViewClickListener callbacks. Close also finishes ZGLLiveActivity, destroys the
 * shared player manager and zeroes the shared progress. mIsPlaying and mIsFinished decide whether
 * a play tap means play, pause or replay, and the host keeps them current through setIsFinished
 * and setPlayEnabled.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLUtils;

import common.ActivityCollector;

public class ZGLPlayerCoverMiniView extends LinearLayout implements View.OnClickListener {


    /**
     * Once set, play taps go to onRePlay instead of onPlay or onPause.
     */
    private boolean mIsFinished; // 是否已播放完成
    /**
     * Flipped by each play tap and overwritten by setPlayEnabled.
     */
    private boolean mIsPlaying = true; // 是否正在播放
    private OnPlayerCoverMiniViewClickListener mClickListener;

    public TextView mTvTitle;
    public TextView mTvTime;
    public ImageView mIvClose;
    public ImageView mIvType;
    public ImageView mIvFull;

    public ImageView mIvPipRewind;//快退
    public ImageView mIvPipPlay;
    public ImageView mIvPipFastForward;//快进


    public ImageView mIvPlay;
    public LinearLayout mContainerSeekbar;
    private long mCurProgressTime;

    public ZGLPlayerCoverMiniView(Context context) {
        super(context);
        init(context);
    }

    public ZGLPlayerCoverMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLPlayerCoverMiniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLPlayerCoverMiniView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_player_cover_mini, null);
        // Width fills the parent; height follows the inflated content.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTime = view.findViewById(R.id.tv_time);
        mIvClose = view.findViewById(R.id.iv_close);
        mIvType = view.findViewById(R.id.iv_type);
        mIvFull = view.findViewById(R.id.iv_full);
        //pip快退
        mIvPipRewind = view.findViewById(R.id.iv_pip_rewind);
        mIvPipPlay = view.findViewById(R.id.iv_pip_play);
        //pip快进
        mIvPipFastForward = view.findViewById(R.id.iv_pip_fast_forward);
        mIvPlay = view.findViewById(R.id.iv_play_pause);
        mContainerSeekbar = view.findViewById(R.id.container_seekbar);

        mIvClose.setOnClickListener(this);
        mIvFull.setOnClickListener(this);
        mIvPipRewind.setOnClickListener(this);
        mIvPipPlay.setOnClickListener(this);
        mIvPipFastForward.setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_full) {//放大按钮
            if (mClickListener != null) {
                mClickListener.onFull();
            }
        } else if (id == R.id.iv_close) {//关闭按钮
            //关闭直播页面
            ActivityCollector.getInstance().finishActivity(ZGLLiveActivity.class);
            // The activity is finished and the shared player destroyed before the listener's
            // onClose runs.
            if (ZGLConstants.sPlayerManager != null) {
                ZGLConstants.sPlayerManager.onDestroy();//销毁
            }
            ZGLConstants.sCurProgressTime = 0L;
            if (mClickListener != null) {
                mClickListener.onClose();
            }
        } else if (id == R.id.iv_play_pause) {//播放暂停按钮
            // The flag flips before the listener check, so the state changes even with no listener
            // set. For example, playing true becomes false after a tap and calls onPause.
            mIsPlaying = !mIsPlaying;
            if (mClickListener == null) return;
            if (mIsFinished) {
                mClickListener.onRePlay();
            } else {
                if (mIsPlaying) {
                    mClickListener.onPlay();
                } else {
                    mClickListener.onPause();
                }
            }
        } else if (id == R.id.iv_pip_rewind) {
            if (mClickListener != null) {
                mClickListener.onRewind();
            }
        } else if (id == R.id.iv_pip_play) {
            // Same toggle rules as the main play button, so both buttons share one playing state.
            mIsPlaying = !mIsPlaying;
            if (mClickListener == null) return;
            if (mIsFinished) {
                mClickListener.onRePlay();
            } else {
                if (mIsPlaying) {
                    mClickListener.onPlay();
                } else {
                    mClickListener.onPause();
                }
            }
        } else if (id == R.id.iv_pip_fast_forward) {
            if (mClickListener != null) {
                mClickListener.onForward();
            }
        }
    }


    public void setClickListener(OnPlayerCoverMiniViewClickListener listener) {
        this.mClickListener = listener;
    }

    public ImageView getIvPipFastForward() {
        return mIvPipFastForward;
    }

    public ImageView getIvPipPlay() {
        return mIvPipPlay;
    }

    public ImageView getIvPipRewind() {
        return mIvPipRewind;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Every callback is called from onClick on the UI thread.
     */
    public interface OnPlayerCoverMiniViewClickListener {
        void onFull();

        void onPlay();

        void onPause();

        void onRePlay();

        void onRewind();//快退

        void onForward();//快进

        void onClose();
    }

    public void setIsFinished(boolean isFinished) {
        // Finishing calls setPlayEnabled(false), which sets mIsPlaying false and swaps both play
        // icons.
        this.mIsFinished = isFinished;
        setPlayEnabled(!isFinished);
    }

    /**
     * Both play buttons get the same drawable: true picks zgl_ic_video_play, false picks
     * zgl_ic_video_pause.
     */
    public void setPlayEnabled(boolean isPlaying) {
        int drawId;
        if (isPlaying) {
            drawId = R.mipmap.zgl_ic_video_play;
        } else {
            drawId = R.mipmap.zgl_ic_video_pause;
        }
        mIvPlay.setImageResource(drawId);
        mIvPipPlay.setImageResource(drawId);
        this.mIsPlaying = isPlaying;
    }


    public void setProgressTime(long curProgress, long totalProgress) {
        this.mCurProgressTime = curProgress;
        String curTime = ZGLUtils.formatFromMills(curProgress);
        String totalTime = ZGLUtils.formatFromMills(totalProgress);
        // The formatted strings are compared as text. For example, current "05:10" against total
        // "05:00" shows "05:00/05:00".
        if (curTime.compareTo(totalTime) > 0) {
            curTime = totalTime;
        }
        mTvTime.setText(curTime + "/" + totalTime);
    }

    public void setRoomTitle(String roomTitle) {
        mTvTitle.setText(roomTitle);
    }



    public void setTypeLive(boolean isLive) {
        // The seekbar container is only made visible here, for playback; a live call leaves its
        // visibility unchanged.
        if (!isLive) {
            mContainerSeekbar.setVisibility(VISIBLE);
        }
        mIvType.setImageResource(isLive ? R.mipmap.zgl_ic_videotype_live : R.mipmap.zgl_ic_videotype_playback);
    }

    public void setPipModeVisible(boolean isPipMode) {
        // true sets all five controls to GONE, and false sets them to VISIBLE.
        mIvClose.setVisibility(isPipMode ? GONE : VISIBLE);
        mIvFull.setVisibility(isPipMode ? GONE : VISIBLE);

        mIvPipPlay.setVisibility(isPipMode ? GONE : VISIBLE);
        mIvPipFastForward.setVisibility(isPipMode ? GONE : VISIBLE);

        mIvPipRewind.setVisibility(isPipMode ? GONE : VISIBLE);
    }
}
