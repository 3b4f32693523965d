/*
 * Builds the landscape "more" panel: it inflates a fixed layout, binds the like-blocking, chat,
 * teacher-only, feedback and lottery-history controls, and routes each user action through
 * OnSwitchClickListener. Two of the switch handlers also write process-wide flags in ZGLConstants
 * before notifying the listener, so other code reads the current choice from those statics rather
 * than from this view. setSwitchButton lets a caller push saved state back onto the switches. The
 * listener is optional and can be set at any time; actions taken before it is set only update the
 * statics.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLConstants;
import com.suke.widget.SwitchButton;

/**
 * 功能描述：更多
 */
public class ZGLBarMoreLandView extends LinearLayout {

    /**
     * Log tag derived from the class name, so it follows a rename.
     */
    private static final String TAG = ZGLBarMoreLandView.class.getSimpleName();
    /**
     * 屏蔽他人点赞
     */
    public SwitchButton mSwitchOther;
    /**
     * 聊天开关
     */
    public SwitchButton mSwitchChat;
    /**
     * 只看老师
     */
    public SwitchButton mSwitchTOnly;
    /**
     * 问题反馈
     */
    public LinearLayout mContainerFeedback;

    /**
     * Lottery row container, its divider line, the clickable history row and its "more" label,
     * kept public so a host can show or hide the lottery entry from outside.
     */
    public LinearLayout mLinearLayoutLottery;
    public View mViewLineLottery;
    public RelativeLayout mLotteryHistory;
    public TextView mLotteryMore;
    /**
     * Receiver of every action from this panel; null until setListener is called, and each handler
     * checks it before calling.
     */
    private OnSwitchClickListener mClickListener;
    public ZGLBarMoreLandView(Context context) {
        super(context);
        init(context);
    }

    public ZGLBarMoreLandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLBarMoreLandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLBarMoreLandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all four constructors, so the panel is built the same way whether created in code
     * or from XML.
     */
    private void init(Context context) {
        // Inflating with a null root drops the layout's own root params, which is why explicit
        // MATCH_PARENT params are given when adding the view.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_bar_more_land, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSwitchOther = (SwitchButton) view.findViewById(R.id.switch_other);
        mSwitchChat = (SwitchButton) view.findViewById(R.id.switch_chat);
        mSwitchTOnly = (SwitchButton) view.findViewById(R.id.switch_tonly);
        mContainerFeedback = (LinearLayout) view.findViewById(R.id.container_feedback);
        mLinearLayoutLottery=view.findViewById(R.id.ll_lottery_history);
        mViewLineLottery=view.findViewById(R.id.view_line_lottery);
        mLotteryHistory=view.findViewById(R.id.rl_lottery_history);
        mLotteryMore=view.findViewById(R.id.lottery_more);
        // Tapping the history row only forwards to the listener; the view keeps no lottery state
        // of its own.
        mLotteryHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!=mClickListener){
                    mClickListener.onLotteryHistory();
                }
            }
        });
        mSwitchOther.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The flag is the inverse of the switch because the switch means "block likes from
                // others": checked true stores false, checked false stores true.
                ZGLConstants.sSwitchLikeFromOthers = !isChecked;
                if (mClickListener != null) {
                    mClickListener.onSwitch(isChecked);
                }
            }
        });

        // Unlike the other two switches, the chat switch writes no global flag, so the chat state
        // lives only with whoever handles onSwitchChat.
        mSwitchChat.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (mClickListener != null) {
                    mClickListener.onSwitchChat(isChecked);
                }
            }
        });
        mSwitchTOnly.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Stored as-is, so checked true means only teacher messages are shown.
                ZGLConstants.sSwitchChatTOnly = isChecked;
                if (mClickListener != null) {
                    mClickListener.onSwitchTeacherOnly(isChecked);
                }
            }
        });

        mContainerFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mClickListener) {
                    mClickListener.onFeedback();
                }
            }
        });
    }

    public void setListener(OnSwitchClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Only the like-blocking and teacher-only switches are synced; the chat switch is left
     * untouched.
     */
    public void setSwitchButton(boolean otherChecked, boolean messageTOnly) {
        // Each switch is set only when its state differs, so a call that matches the current state
        // leaves it unchanged.
        if (otherChecked != mSwitchOther.isChecked()) {
            mSwitchOther.setChecked(otherChecked);
        }
        if (messageTOnly != mSwitchTOnly.isChecked()) {
            mSwitchTOnly.setChecked(messageTOnly);
        }
    }

    /**
     * Callbacks for the panel's actions; the boolean in each switch callback is the new checked
     * state.
     */
    public interface OnSwitchClickListener {
        /**
         * 切换按钮
         *
         * @param otherChecked
         */
        void onSwitch(boolean otherChecked);

        /**
         * 切换按钮
         *
         * @param messageTOnly
         */
        void onSwitchChat(boolean messageTOnly);
        /**
         * 切换按钮
         *
         * @param messageTOnly
         */
        void onSwitchTeacherOnly(boolean messageTOnly);

        /**
         * 反馈
         */
        void onFeedback();

        /**
         * 查看抽奖列表
         */
        void onLotteryHistory();

    }
}
