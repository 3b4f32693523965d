/*
 * Chat input bar for the live room: an edit text, an emotion button that toggles a keyboard-switch
 * panel, and a send button. getEditTextContent splits the typed text and emotion placeholders into
 * text and face segments. send checks those segments for sensitive words and routes them by send
 * type and TAG to the MQTT manager, a private-message listener or the event bus. setBannedType
 * locks the field for bans, and setInterval sets up a cooldown timer that resetEditText starts
 * after each send, during which setSendEnabled refuses changes. The context is held weakly, and
 * onDestroy stops the timer and drops it.
 */
package com.pelvavex.live.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumBannedType;
import com.pelvavex.live.bean.ZGLEnumInputType;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.biz.chat.ui.ZGLLiveChatPmFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLMqttManager;
import com.pelvavex.live.util.ZGLMqttMsgProcessor;
import com.pelvavex.live.util.ZGLSensitiveWordsUtils;
import com.pelvavex.live.util.ZGLSpanUtils;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.videocache.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import logger.Logger;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;

/**
 * 输入
 */
public class ZGLInputView extends LinearLayout implements View.OnClickListener {
    public static final String TAG_CHAT_PUBLIC = "chat_public";
    public static final String TAG_CHAT_ROOM = "chat_room";
    public static final String TAG_CHAT_PM = "chat_pm";
    /**
     * Chooses where CHAT messages go in send; it starts as the room channel and is changed with
     * setTAG or setPm.
     */
    private String TAG = TAG_CHAT_ROOM;

    public interface OnInputViewSendClickListener {
        void onSend(String text);
    }

    public interface OnEditTextFocusChangeListener {
        void onChange(boolean hasFocus);
    }

    public ImageView mIvEmotion;
    public KPSwitchPanelRelativeLayout mPanel;
    public EditText mEditText;
    /**
     * QA or CHAT; QA posts the parsed content as an event, while CHAT goes through the
     * sensitive-word check and the TAG routing.
     */
    private ZGLEnumInputType mSendType;
    public RelativeLayout mRlSend;
    public ImageView mIvSend;
    public TextView mTvSend;
    public ZGLInputEmotionView mEmotionView;// 表情
    public LinearLayout mLlBottom;
    public View mViewLine;

    /**
     * Seconds of cooldown after each send; above zero it also lets setSendEnabled switch the send
     * icon and countdown label.
     */
    private int mBanInterval; // 禁言秒
    private CountDownTimer mCountDownTimer;
    /**
     * True from resetEditText starting the timer until onFinish or a reset; while true
     * setSendEnabled does nothing, and setInterval starts its new timer only if this is already
     * true.
     */
    private boolean mIsCountDownRunning;// 是否开启了定时器
    private boolean mIsLandFull;// 全屏模式
    private boolean mIsSmallClass;
    private boolean mIsBannedAll;
    private boolean mIsBannedOne;// 禁言一个
    private boolean mIsEmotionClickBlocked = false;// 表情点击是否不可用
    private boolean mIsPanelShowing = false;//表情键盘是否显示
    /**
     * Receives the parsed segment list for private messages; its type comes from the chat
     * fragment, not from the interface declared in this class.
     */
    public ZGLLiveChatPmFragment.OnInputViewSendClickListener mOnInputViewSendClickListener;
    public OnEditTextFocusChangeListener mOnEditTextFocusChangeListener;

    private boolean mIsPm;
    /**
     * Held weakly so the view does not keep the Activity alive; onDestroy clears it, after which
     * the isContextNull guards make context-dependent methods return early.
     */
    private WeakReference<Context> mWeakReference;

    public ZGLInputView(Context context) {
        super(context);
        init(context);
    }

    public ZGLInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private Context getContextValue() {
        return mWeakReference.get();
    }

    private boolean isContextNull() {
        if (mWeakReference == null) {
            return true;
        }
        if (mWeakReference.get() == null) {
            return true;
        }
        return false;
    }

    private void init(Context context) {
        // Every constructor ends here, so the weak reference is set before initPanel needs it.
        mWeakReference = new WeakReference<>(context);

        mSendType = ZGLEnumInputType.QA;
        // Inflated without a parent and then added, so the inflater does not apply the layout
        // root's own layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_input, null);
        addView(view);

        mIvEmotion = (ImageView) findViewById(R.id.iv_emotion);
        mRlSend = (RelativeLayout) findViewById(R.id.rl_send);
        mIvSend = (ImageView) findViewById(R.id.iv_send);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mEditText = (EditText) findViewById(R.id.et_msg);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mPanel = (KPSwitchPanelRelativeLayout) findViewById(R.id.panel);
        mEmotionView = (ZGLInputEmotionView) findViewById(R.id.emotion_view);
        mViewLine = findViewById(R.id.view_line);

        mIvSend.setOnClickListener(this);
        mIvEmotion.setOnClickListener(this);

        // 禁用发送按钮
        setSendEnabled(false);

        // 监听文本框内容改变事件
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text keeps send disabled; this runs after every edit,
                // including the setText calls made by the ban and countdown code.
                setSendEnabled(s != null && !TextUtils.isEmpty(s.toString().trim()));
            }
        });

        // initPanel casts the context to Activity, so the view must be created with an Activity
        // context or this throws ClassCastException.
        initPanel();
    }

    /**
     * 设置发送按钮
     *
     * @param enabled 是否可用
     */
    private void setSendEnabled(boolean enabled) {
        // Blocks every caller, including the text watcher and the unban code, from re-enabling
        // send while a cooldown runs.
        if (mIsCountDownRunning) {
            // 正在进行禁言计时
            return;
        }
        mRlSend.setEnabled(enabled);
        mIvSend.setEnabled(enabled);
        // Visibility is touched only when a cooldown is configured: enabling shows the send icon,
        // disabling hides the countdown label.
        if (mBanInterval > 0) {
            if (enabled) {
                mIvSend.setVisibility(VISIBLE);
            } else {
                mTvSend.setVisibility(GONE);
            }
        }
    }

    private void setEmotionEnabled(boolean enabled) {
        mIvEmotion.setEnabled(enabled);
    }

    /**
     * 点击了表情选择器中某个表情
     *
     * @param emotion 表情描述
     */
    public void addEmotion2EditText(String emotion) {
        if (isContextNull()) {
            return;
        }
        // Builds a span holding the emotion's bitmap with the emotion string as placeholder text;
        // append adds it at the end of the field, not at the cursor.
        ZGLSpanUtils spanUtils = new ZGLSpanUtils(getContextValue());
        spanUtils.appendImageAndPlaceholder(ZGLMqttMsgProcessor.getInstance(getContextValue()).getBitmap(emotion), 2, emotion);
        mEditText.append(spanUtils.create());
    }

    /**
     * 删除输入框的内容
     */
    public void delEditTextContent() {
        // Works back from the cursor; with the cursor at 0 nothing is removed.
        int index = mEditText.getSelectionStart();// 确定光标位置
        if (index > 0) {
            String editable = mEditText.getText().toString();
            if (!TextUtils.isEmpty(editable)) {
                // 剪切字符串
                String text = editable.substring(0, index);
                // Example: text before the cursor "ab[face_x.png[" (14 chars) gives position 2,
                // and the slice from 2 to 14 starts with [face_ and ends with .png[, so all 12
                // characters go in one step.
                int position = text.lastIndexOf("[face_");
                if (position != -1) {
                    CharSequence end = text.subSequence(position, index);
                    if (end.toString().startsWith("[face_") && end.toString().endsWith(".png[")) {
                        mEditText.getEditableText().delete(position, index);
                        return;
                    }
                }

                // 如果都不符合删除规则，则正常删除
                mEditText.getEditableText().delete(text.length() - 1, index);
            }
        }
    }

    /**
     * 获取输入框的内容
     *
     * @return list
     */
    public List<ZGLMqttContentDataBean> getEditTextContent() {
        List<ZGLMqttContentDataBean> list = new ArrayList<>();
        String content = mEditText.getText().toString().trim();
        // Splitting on [ drops the brackets, and a leading [ yields an empty first piece that the
        // loop skips: "[face_01.png" gives "" and "face_01.png".
        String[] splits = content.split("\\[");
        // No [ at all means one plain text segment with newlines turned into <br /> markup; empty
        // input also lands here, because splitting an empty string returns one element.
        if (splits.length == 1) {
            // 正常文字 不含表情
            String text = mEditText.getText().toString().trim().replaceAll("\n", "<br />");
            ZGLMqttContentDataBean dataBean = new ZGLMqttContentDataBean(text, "text");
            list.add(dataBean);
        } else {
            for (String str : splits) {
                if (!TextUtils.isEmpty(str)) {
                    ZGLMqttContentDataBean dataBean;
                    if (str.startsWith("face_") && str.endsWith(".png")) {
                        // More than nine characters means something sits between face_ and .png:
                        // "face_1.png" (10) is a face, while "face_.png" (9) stays text.
                        if (str.length() > 9) {
                            // 表情
                            dataBean = new ZGLMqttContentDataBean(str, "face");
                        } else {
                            // 文字
                            String text = str.replaceAll("\n", "<br />");
                            dataBean = new ZGLMqttContentDataBean(text, "text");
                        }
                    } else {
                        // 文字
                        String text = str.replaceAll("\n", "<br />");
                        dataBean = new ZGLMqttContentDataBean(text, "text");
                    }
                    list.add(dataBean);
                }
            }
        }

        return list;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public ImageView getIvEmotion() {
        return mIvEmotion;
    }

    public KPSwitchPanelRelativeLayout getPanel() {
        return mPanel;
    }

    public boolean isPanelShowing() {
        return mIsPanelShowing;
    }

    public void setPanelShowing(boolean panelShowing) {
        mIsPanelShowing = panelShowing;
    }

    /**
     * 隐藏键盘
     */
    public void hidePanelAndKeyboard() {
        if (isContextNull()) {
            return;
        }
        // The flag is reset before the library call so the next emotion click opens the panel
        // again; the event carries true, the opposite of the value posted when the panel opens.
        mIsPanelShowing = false;
        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Emotion_ViewPager, true));
        // Restores the emotion icon that matches the small-class style, replacing the keyboard
        // icon set in onClick.
        mIvEmotion.setImageResource(mIsSmallClass ? R.mipmap.zgl_ic_smallclass_emotion : R.drawable.zgl_selector_input_emotion);
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanel);
    }

    public void initPanel() {
        if (isContextNull()) {
            return;
        }
        KeyboardUtil.attach((Activity) getContextValue(), mPanel);
    }

    public boolean onBackPressed() {
        // Consumes back only when there is something to close, an open panel or a focused input;
        // otherwise it returns false so the caller handles it.
        if (mIsPanelShowing || mEditText.hasFocus()) {
            mIsPanelShowing = false;
            hidePanelAndKeyboard();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_send) {
            // isFastClick filters repeated taps so one message is not sent twice.
            if (!AppUtils.isFastClick()) {
                send();
            }
        } else if (i == R.id.iv_emotion) {
            // When blocked by setSmallClass, setLand or setEmotionClickBlocked, the panel is not
            // toggled; an event is posted instead, the private-message code after setPm and the
            // small-class code otherwise.
            if (mIsEmotionClickBlocked) {
                EventBus2.post(mIsPm ? new EventMessage<>(ZGLConstants.EventCode.Event_Sc_Pm_View_Input_E) : new EventMessage<>(ZGLConstants.EventCode.Event_SmallClass_Input_E));
            } else {
                // The flag toggles: opening shows the panel with a keyboard icon, and closing
                // focuses the field and brings the keyboard back through KPSwitchConflictUtil.
                mIsPanelShowing = !mIsPanelShowing;
                if (mIsPanelShowing) {
                    mIvEmotion.setImageResource(R.mipmap.zgl_ic_input_keyboard);
                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Emotion_Show));
                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Emotion_ViewPager, false));
                    mPanel.setVisibility(VISIBLE);

                    KPSwitchConflictUtil.showPanel(mPanel);
                } else {
                    mEditText.requestFocus();
                    mIvEmotion.setImageResource(R.drawable.zgl_selector_input_emotion);
                    KPSwitchConflictUtil.showKeyboard(mPanel, mEditText);
                }
            }
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Undoes setSmallClass: restores the default style, unblocks the emotion click and shows
        // the send area again.
        mIsSmallClass = false;
        mEditText.setBackgroundResource(R.drawable.zgl_bg_chat_input);
        mEditText.setHintTextColor(getResources().getColor(R.color.color_99999a));
        mEditText.setTextColor(getResources().getColor(R.color.color_333333));
        mViewLine.setVisibility(VISIBLE);
        mIvEmotion.setVisibility(VISIBLE);
        mIvEmotion.setImageResource(R.drawable.zgl_selector_input_emotion);
        setEmotionClickBlocked(false);
        mRlSend.setVisibility(VISIBLE);
    }

    /**
     * 设置发送消息的类型 公聊、答疑
     *
     * @param sendType 类型
     */
    public void setSendType(ZGLEnumInputType sendType) {
        // Only QA and CHAT change the hint; any other value is stored but keeps the current hint.
        mSendType = sendType;
        if (mSendType == ZGLEnumInputType.QA) {
            mEditText.setHint(R.string.zgl_input_qa_lint);
        } else if (mSendType == ZGLEnumInputType.CHAT) {
            mEditText.setHint(R.string.zgl_input_chat_hint);
        }
    }

    /**
     * 设置某种原因禁言
     *
     * @param type         禁言类型
     * @param isBannedType 是否禁言
     */
    public void setBannedType(ZGLEnumBannedType type, boolean isBannedType) {
        // The field itself shows the ban notice, so it is disabled and centred rather than
        // cleared.
        if (isBannedType) {
            // CHAT_ALL and CHAT_ONE are tracked by flags; ASK only sets the text and leaves no
            // flag.
            switch (type) {
                case CHAT_ALL:
                    mEditText.setText(R.string.zgl_ban_chat_all);
                    mIsBannedAll = true;
                    break;
                case CHAT_ONE:
                    mEditText.setText(R.string.zgl_ban_chat_one);
                    mIsBannedOne = true;
                    break;
                case ASK:
                    mEditText.setText(R.string.zgl_ban_ask_all);
                    break;
                default:
                    break;
            }
            // A running cooldown is cancelled and its label swapped back to the icon; the timer
            // object is kept, so resetEditText can still start it later.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mIsCountDownRunning = false;
                mTvSend.setVisibility(GONE);
                mIvSend.setVisibility(VISIBLE);
            }
            mEditText.setGravity(Gravity.CENTER);
            mEditText.setEnabled(false);
            // Runs after the countdown flag is cleared, so the send button really is disabled.
            setSendEnabled(false);
            setEmotionEnabled(false);
            invalidate();
        } else {
            // The two chat bans are independent: lifting one while the other is still on
            // re-applies the other's notice through a recursive call, so lifting CHAT_ALL with
            // mIsBannedOne set shows the CHAT_ONE text again.
            switch (type) {
                case CHAT_ALL:
                    mIsBannedAll = false;
                    if (mIsBannedOne) {
                        setBannedType(ZGLEnumBannedType.CHAT_ONE, true);
                    }
                    break;
                case CHAT_ONE:
                    mIsBannedOne = false;
                    if (mIsBannedAll) {
                        setBannedType(ZGLEnumBannedType.CHAT_ALL, true);
                    }
                    break;
                default:
                    break;
            }

            // The field is unlocked only when neither flag remains; lifting ASK with no chat ban
            // also reaches this.
            if (!mIsBannedAll && !mIsBannedOne) {
                setSendEnabled(true);
                setEmotionEnabled(true);
                mEditText.setEnabled(true);
                mEditText.setText("");
                mEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
        }
    }

    /**
     * @param interval 禁言进行倒计时
     */
    public void setInterval(int interval) {
        // Zero or negative turns the cooldown off: the timer is cancelled and dropped, so
        // resetEditText no longer starts one.
        if (interval <= 0) {
            // 重置
            mBanInterval = 0;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            mIsCountDownRunning = false;

            mTvSend.setVisibility(GONE);
            mIvSend.setVisibility(VISIBLE);

            if (TextUtils.isEmpty(mEditText.getText().toString().trim()) || !mEditText.getText().toString().trim().contains("禁言")) {
                setSendEnabled(!TextUtils.isEmpty(mEditText.getText().toString().trim()));
            }

            // Send and emotion end up enabled and the field is cleared, whatever it held,
            // including any ban notice.
            setSendEnabled(true);
            setEmotionEnabled(true);

            mEditText.setEnabled(true);
            mEditText.setText("");
            mEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            return;
        }

        mBanInterval = interval;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Builds a timer for interval seconds that ticks each second, so 10 gives 10000 ms; it
        // replaces any previous timer.
        mCountDownTimer = new CountDownTimer(interval * 1000, 1000) {
            @Override
            public void onTick(long millis) {
                mIvSend.setVisibility(GONE);
                mTvSend.setVisibility(VISIBLE);
                // Seconds are truncated: 9500 ms left shows 9s.
                long second = millis / 1000;
                mTvSend.setText(String.valueOf(second) + "s");
                // Outside landscape fullscreen, the field is locked and shows a countdown message;
                // in landscape fullscreen it stays editable and only the label shows the time.
                if (!mIsLandFull) {
                    mEditText.setGravity(Gravity.CENTER);
                    mEditText.setEnabled(false);
                    setSendEnabled(false);
                    setEmotionEnabled(false);
                    mEditText.setText(String.format("还有%ds可以发言", second));
                } else {
                    setSendEnabled(true);
                    setEmotionEnabled(true);

                    // Clears leftover notice text only when the field was disabled, so text typed
                    // in fullscreen is kept.
                    if (!mEditText.isEnabled()) {
                        mEditText.setText("");
                    }
                    mEditText.setEnabled(true);
                    mEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
            }

            @Override
            public void onFinish() {
                // The flag is cleared first because setSendEnabled ignores calls until then.
                mIsCountDownRunning = false;

                mTvSend.setVisibility(GONE);
                mIvSend.setVisibility(VISIBLE);

                setSendEnabled(!TextUtils.isEmpty(mEditText.getText().toString().trim()));
                setSendEnabled(true);
                setEmotionEnabled(true);

                mEditText.setEnabled(true);
                mEditText.setText("");
                mEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
        };
        // The new timer starts here only when one was already running, replacing it mid-cooldown;
        // otherwise it waits for resetEditText after the next send.
        if (mIsCountDownRunning) {
            mCountDownTimer.start();
        }
    }

    /**
     * 设置小班课
     */
    public void setSmallClass() {
        // Small-class style: white text on its own background, no divider, and the emotion button
        // posts an event instead of opening the panel.
        mIsSmallClass = true;
        mEditText.setBackgroundResource(R.drawable.zgl_bg_smallclass_chat_input);
        mEditText.setHintTextColor(getResources().getColor(R.color.color_99999a));
        mEditText.setTextColor(getResources().getColor(android.R.color.white));
        mViewLine.setVisibility(GONE);

        mIvEmotion.setImageResource(R.mipmap.zgl_ic_smallclass_emotion);
        setEmotionClickBlocked(true);
    }

    /**
     * 小班课
     */
    public void setLand() {
        mEditText.setBackgroundResource(R.drawable.zgl_bg_smallclass_chat_input);
        mEditText.setHintTextColor(getResources().getColor(R.color.color_99999a));
        mEditText.setHint(R.string.zgl_input_hint_scland);
        mEditText.setTextColor(getResources().getColor(android.R.color.white));
        mEditText.setBackground(null);

        mIvEmotion.setImageResource(R.mipmap.zgl_ic_emotion_off);
        setEmotionClickBlocked(true);

        // An enabled field is cleared; a disabled one keeps its ban or countdown notice.
        if (mEditText.isEnabled()) {
            mEditText.setText(null);
        }

        setBackground(null);
        mViewLine.setVisibility(GONE);
        // The send area is hidden, so the send icon's click path is not reachable from this bar in
        // this mode.
        mRlSend.setVisibility(GONE);
    }

    /**
     * 发送
     */
    private void send() {
        if (isContextNull()) {
            return;
        }
        // Checks run in order: context, network, non-blank text, the two log commands, then
        // content parsing; each early exit leaves the text untouched except the log commands,
        // which clear it.
        if (!AppUtils.isNetworkConnected(getContextValue())) {
            AppUtils.showToast(getContextValue(), R.string.net_off);
            return;
        }

        if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            AppUtils.showToast(getContextValue(), "请输入内容");
            return;
        }

        // Exact trimmed phrases act as commands instead of messages: this one vibrates, turns on
        // both loggers, posts a log-enabled event and clears the field without sending.
        if (TextUtils.equals(mEditText.getText().toString().trim(), "pelvavex open log")) {
            ZGLUtils.vibrate(getContext());

            Logger.setLogEnabled(true);
            LogUtils.setLogEnabled(true);
            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Log_Enable));
            AppUtils.showToast(getContextValue(), "pelvavex open log - 3.4.3");
            mEditText.setText("");
            return;
        }

        // Vibrates, uploads the logs through ZGLUtils and clears the field; nothing goes to the
        // chat.
        if (TextUtils.equals(mEditText.getText().toString().trim(), "pelvavex upload log")) {
            ZGLUtils.vibrate(getContext());

            ZGLUtils.postLog2OSS(getContext());
            AppUtils.showToast(getContextValue(), "pelvavex upload log");
            mEditText.setText("");
            return;
        }

        // 检测敏感词汇
        boolean hasSensitive = false;
        // Only text segments are checked, so face segments never trigger the filter.
        List<ZGLMqttContentDataBean> list = getEditTextContent();
        if (!StringUtils.isEmpty(list)) {
            for (ZGLMqttContentDataBean dataBean : list) {
                if ("text".equalsIgnoreCase(dataBean.type)) {
                    if (ZGLSensitiveWordsUtils.contains(dataBean.data)) {
                        hasSensitive = true;
                        break;
                    }
                }
            }

            // The sensitive-word result blocks only CHAT; QA posts the list even when a word
            // matched.
            if (mSendType == ZGLEnumInputType.CHAT) {
                if (hasSensitive) {
                    AppUtils.showToast(getContextValue(), "发言内容可能包含违规信息，发送失败");
                } else {
                    // Room and public messages go to the MQTT manager with first arguments 0 and
                    // 5; the field is cleared only in onSuccess, so a failed send leaves the text
                    // in place.
                    if (TAG.equals(TAG_CHAT_ROOM)) {
                        ZGLMqttManager.getInstance(getContextValue()).send(0, ZGLMqttManager.getInstance(getContextValue()).getMqttChatMsg(list, TAG), new ZGLMqttManager.OnSendChatListener() {
                            @Override
                            public void onSuccess() {
                                resetEditText();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } else if (TAG.equals(TAG_CHAT_PUBLIC)) {
                        ZGLMqttManager.getInstance(getContextValue()).send(5, ZGLMqttManager.getInstance(getContextValue()).getMqttChatMsg(list, TAG_CHAT_PUBLIC), new ZGLMqttManager.OnSendChatListener() {
                            @Override
                            public void onSuccess() {
                                resetEditText();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } else if (TAG.equals(TAG_CHAT_PM)) {
                        // Private messages hand the list to the listener and clear the field at
                        // once, without waiting for a result.
                        if (mOnInputViewSendClickListener != null) {
                            mOnInputViewSendClickListener.onSend(list);
                        }

                        resetEditText();
                    }
                    // For every CHAT message that passed the filter, the keyboard is hidden 200 ms
                    // later and Event_Chat_Send is posted right away, even when TAG matches none
                    // of the three routes.
                    mEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hidePanelAndKeyboard();
                        }
                    }, 200);
                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Chat_Send));
                }
            } else if (mSendType == ZGLEnumInputType.QA) {
                // QA skips the TAG routing and panel hiding; the list travels in the event and the
                // field is cleared at once.
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Send_QA, list));
                resetEditText();
            }
        }
    }

    private void resetEditText() {
        // Clearing fires the text watcher, which disables send before the cooldown starts.
        mEditText.setText("");

        // With a cooldown configured, start() restarts the timer from its full length after every
        // send, and the flag then blocks setSendEnabled until onFinish.
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
            mIsCountDownRunning = true;
        }
    }

    public void setLandFull(boolean isLandFull) {
        // Read on every tick, so switching mid-countdown changes the behaviour from the next
        // second.
        mIsLandFull = isLandFull;
    }

    public void setOnInputViewSendClickListener(ZGLLiveChatPmFragment.OnInputViewSendClickListener onInputViewSendClickListener) {
        mOnInputViewSendClickListener = onInputViewSendClickListener;
    }

    public void setEmotionClickBlocked(boolean emotionClickBlocked) {
        mIsEmotionClickBlocked = emotionClickBlocked;
    }

    public void setOnEditTextFocusChangeListener(OnEditTextFocusChangeListener onEditTextFocusChangeListener) {
        mOnEditTextFocusChangeListener = onEditTextFocusChangeListener;
    }

    public void setPm() {
        // Private-message mode routes sends to the listener and changes the event posted for a
        // blocked emotion click.
        mIsPm = true;
        setTAG(TAG_CHAT_PM);

        mEditText.setHintTextColor(getResources().getColor(R.color.color_99999a));
        mEditText.setTextColor(getResources().getColor(R.color.color_333333));
        mViewLine.setVisibility(VISIBLE);
        mIvEmotion.setImageResource(R.drawable.zgl_selector_input_emotion);
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public void setBCInputBar(boolean isWhite) {
        // Hides the emotion button, send area and divider, leaving only the field; isWhite picks a
        // light background, otherwise a dark one with white text and hint.
        mIvEmotion.setVisibility(GONE);
        mRlSend.setVisibility(GONE);
        mViewLine.setVisibility(GONE);
        setBackground(null);

        if (isWhite) {
            mEditText.setBackgroundResource(R.drawable.zgl_bg_chat_input_white);
        } else {
            mEditText.setBackgroundResource(R.drawable.zgl_bg_chat_input_black);
            mEditText.setHintTextColor(getResources().getColor(android.R.color.white));
            mEditText.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    public void onDestroy() {
        // Cancels the timer so no tick touches the views after teardown, then drops the context;
        // later calls to the guarded methods return early.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (mWeakReference != null) {
            mWeakReference.clear();
            mWeakReference = null;
        }
    }
}
