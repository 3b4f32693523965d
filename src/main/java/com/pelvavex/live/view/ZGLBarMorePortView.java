/*
 * Builds the portrait "more" panel: it inflates its own layout and binds a like-blocking switch, a
 * teacher-only switch, a feedback entry and lottery-history controls. Each switch handler first
 * writes its state into a global flag in ZGLConstants and then notifies the optional
 * OnSwitchClickListener; clicks on feedback and lottery history are only forwarded.
 * setSwitchButtonOther restores both switches from saved values. There is no chat switch here, so
 * its listener interface has one fewer switch callback than the landscape panel's.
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
public class ZGLBarMorePortView extends LinearLayout {

    /**
     * Log tag derived from the class name.
     */
    private static final String TAG = ZGLBarMorePortView.class.getSimpleName();
    /**
     * 屏蔽他人点赞
     */
    public SwitchButton mSwitchButtonOther;
    /**
     * 只看老师
     */
    public SwitchButton mSwitchButtonTeacherOnly;
    /**
     * 问题反馈
     */
    public LinearLayout mContainerFeedback;

    /**
     * Lottery row container, divider, clickable history row and "more" label, public so the host
     * can toggle the lottery entry.
     */
    public LinearLayout mLinearLayoutLottery;
    public View mViewLineLottery;
    public RelativeLayout mLotteryHistory;
    public TextView mLotteryMore;
    /**
     * Null until setListener is called; every handler checks it, so actions before that only
     * change the global flags.
     */
    private OnSwitchClickListener mClickListener;
    public ZGLBarMorePortView(Context context) {
        super(context);
        init(context);
    }

    public ZGLBarMorePortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLBarMorePortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLBarMorePortView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all constructors so the panel is built the same way from code or XML.
     */
    private void init(Context context) {
        // The null root discards the layout root's params, hence the explicit MATCH_PARENT params
        // on the next line.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_bar_more_port, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSwitchButtonOther = (SwitchButton) view.findViewById(R.id.switch_other);
        mSwitchButtonTeacherOnly = (SwitchButton) view.findViewById(R.id.switch_tonly);
        mContainerFeedback = (LinearLayout) view.findViewById(R.id.container_feedback);
        mLinearLayoutLottery=view.findViewById(R.id.ll_lottery_history);
        mViewLineLottery=view.findViewById(R.id.view_line_lottery);
        mLotteryHistory=view.findViewById(R.id.rl_lottery_history);
        mLotteryMore=view.findViewById(R.id.lottery_more);
        mLotteryHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!=mClickListener){
                    mClickListener.onLotteryHistory();
                }
            }
        });
        mSwitchButtonOther.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Inverted because checked means likes from others are blocked: checked true
                // stores false.
                ZGLConstants.sSwitchLikeFromOthers = !isChecked;
                if (mClickListener != null) {
                    mClickListener.onSwitchOther(isChecked);
                }
            }
        });

        mSwitchButtonTeacherOnly.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Stored directly: checked true means only teacher messages are shown.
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
     * The first argument sets the like-blocking switch and the second, named isPPT, sets the
     * teacher-only switch.
     */
    public void setSwitchButtonOther(boolean checked, boolean isPPT) {
        // Each switch is changed only when its state differs from the requested value.
        if (checked != mSwitchButtonOther.isChecked()) {
            mSwitchButtonOther.setChecked(checked);
        }
        if (isPPT != mSwitchButtonTeacherOnly.isChecked()) {
            mSwitchButtonTeacherOnly.setChecked(isPPT);
        }
    }

    /**
     * Each switch callback receives the switch's new checked state.
     */
    public interface OnSwitchClickListener {
        /**
         * 切换按钮
         *
         * @param checked
         */
        void onSwitchOther(boolean checked);

        /**
         * 切换按钮
         *
         * @param isTeacher
         */
        void onSwitchTeacherOnly(boolean isTeacher);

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
