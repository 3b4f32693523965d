/*
 * Header bar showing the room title with a live icon in front of it and the online count. An
 * indicator button switches the title between one ellipsized line and all its lines. setRoomInfo
 * fills both texts, then waits for one layout pass to measure the count's width before applying
 * the collapsed or expanded layout. toggleIndicator flips mIsExpanded and reapplies it through
 * toggleExpand. Colours come from ZGLConstants.THEME when the view is built.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLSpanUtils;

import common.AppUtils;

public class ZGLRoomInfoView extends LinearLayout implements View.OnClickListener {

    public TextView mTvTitle, mTvNum;
    public ImageView mIvIndicator;

    public FrameLayout mFlTitle;

    private int mLogEnabledCurCount = 0;
    private int mLogEnabledTotalCount = 10;
    private long mLogEnabledLastTime = 0;
    private long mLogEnabledCurTime = 0;

    /**
     * Starts false, so a new view begins collapsed.
     */
    private boolean mIsExpanded;

    public ZGLRoomInfoView(Context context) {
        super(context);
        init(context);
    }

    public ZGLRoomInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLRoomInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLRoomInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_room_info, null);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvTitle = (TextView) findViewById(R.id.tv_topic);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mIvIndicator = (ImageView) findViewById(R.id.iv_indicator);

        mFlTitle = (FrameLayout) findViewById(R.id.fl_title);
        mIvIndicator.setOnClickListener(this);

        setBackgroundColor(ZGLConstants.THEME.roomInfoBgColor);
        mTvTitle.setTextColor(ZGLConstants.THEME.roomInfoTitleColor);
        mTvNum.setTextColor(ZGLConstants.THEME.roomOnlineNumColor);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_indicator) {
            // State is flipped before notifying, so the listener receives the new expanded value.
            toggleIndicator(!mIsExpanded);
            if (mIOnExpandClickListener != null) {
                mIOnExpandClickListener.onExpand(mIsExpanded);
            }
        }
    }

    private IOnExpandClickListener mIOnExpandClickListener;

    public interface IOnExpandClickListener {
        void onExpand(boolean isExpand);
    }

    public void setIOnExpandClickListener(IOnExpandClickListener listener) {
        mIOnExpandClickListener = listener;
    }

    public void setRoomInfo(ZGLRoomInfoBean roomInfo) {
        ZGLSpanUtils spanUtils = new ZGLSpanUtils(getContext());
        // Builds one spannable: the live icon, a space, then the room name.
        spanUtils.appendImage(R.mipmap.zgl_ic_videotype_live, 2)
                .append(" ")
                .append(roomInfo.room_name);
        mTvTitle.setText(spanUtils.create());
        mTvNum.setText(String.valueOf(roomInfo.online_num));

        // The count's width is zero until it has been laid out, so measuring waits for the next
        // global layout. The listener removes itself after one run so later layouts don't reapply
        // it, and each call to setRoomInfo registers a fresh one.
        mTvNum.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The reserved width is the count's width plus 5dp. For example, a 60 px count at
                // density 2 gives 60 + 10 = 70 px for the title's right margin when collapsed.
                mNumWidth = mTvNum.getWidth() + AppUtils.dp2px(getContext(), 5.0f);
                toggleExpand();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setRoomWatchNum(int num) {
        mTvNum.setText(String.valueOf(num));
        // Only mNumWidth changes here. The title margin takes the new value the next time
        // toggleExpand runs.
        mNumWidth = AppUtils.dp2px(getContext(), mTvNum.getWidth());
    }

    private int mNumWidth;

    public void toggleIndicator(boolean isExpand) {
        // Asking for the current state changes neither the icon nor the layout.
        if (mIsExpanded == isExpand) {
            return;
        }
        mIsExpanded = isExpand;
        mIvIndicator.setImageResource(isExpand ? R.mipmap.zgl_ic_video_indi_up : R.mipmap.zgl_ic_video_indi_down);
        toggleExpand();
    }

    private void toggleExpand() {
        // Both casts require the title and the count to sit directly inside a FrameLayout. The
        // params objects are changed in place below.
        FrameLayout.LayoutParams lp1 = ((FrameLayout.LayoutParams) mTvTitle.getLayoutParams());
        FrameLayout.LayoutParams lp2 = ((FrameLayout.LayoutParams) mTvNum.getLayoutParams());

        if (mIsExpanded) {
            mIvIndicator.setImageResource(R.mipmap.zgl_ic_video_indi_up);
            // Expanding changes the layout only when the title's last line is ellipsized, that is
            // when count > 0. The count then moves to the bottom-right corner, the title loses its
            // right margin and may use unlimited lines. A title that already fits looks the same
            // in both states.
            int count = mTvTitle.getLayout().getEllipsisCount(mTvTitle.getLineCount() - 1);
            if (count > 0) {
                lp2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp1.rightMargin = 0;
                mTvTitle.setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            mIvIndicator.setImageResource(R.mipmap.zgl_ic_video_indi_down);

            // Collapsed: the count is centred vertically on the right, and the title's right
            // margin of mNumWidth makes its single ellipsized line end before the count.
            lp2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            lp1.rightMargin = mNumWidth;
            mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTvTitle.setMaxLines(1);
        }
    }
}
