/*
 * An input bar with a message hint, an emotion button and menu items for gift, chat, private
 * messages, members and files. The bar holds no listener of its own. Each tap is turned into an
 * EventMessage with a ZGLConstants event code and posted on EventBus2 for other components to
 * handle. The view registers with EventBus2 when attached to a window and unregisters when
 * detached.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLConstants;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.EventBus2;
import common.EventMessage;

public class ZGLSCInputView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ZGLSCInputView.class.getSimpleName();

    public LinearLayout mContainerInput;
    public RelativeLayout mMenuChat;
    public RelativeLayout mMenuFile;
    public RelativeLayout mMenuGift;
    public RelativeLayout mMenuMember;
    public RelativeLayout mMenuPm;
    public TextView mTvHint;
    public View mUnreadSpot;
    public ImageView mIvChatShow;
    public ImageView mIvEmotion;

    public ZGLSCInputView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSCInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSCInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ZGLSCInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.zgl_view_sc_input, null);
        // Inflated without a parent and added at -1 width (MATCH_PARENT) and -2 height
        // (WRAP_CONTENT), so the bar takes only the height its layout needs.
        addView(v, new LayoutParams(-1, -2));
        EventBus2.register(this);

        mIvEmotion = (ImageView) findViewById(R.id.iv_emotion);
        mTvHint = (TextView) findViewById(R.id.et_msg);
        mMenuGift = (RelativeLayout) findViewById(R.id.menu_gift);
        mMenuChat = (RelativeLayout) findViewById(R.id.menu_chat);
        mMenuPm = (RelativeLayout) findViewById(R.id.menu_pm);
        mMenuMember = (RelativeLayout) findViewById(R.id.menu_member);
        mMenuFile = (RelativeLayout) findViewById(R.id.menu_file);
        mIvChatShow = (ImageView) findViewById(R.id.iv_chat_show);
        mContainerInput = (LinearLayout) findViewById(R.id.container_input);
        mUnreadSpot = findViewById(R.id.unread);

        mIvEmotion.setOnClickListener(this);
        mTvHint.setOnClickListener(this);
        mMenuGift.setOnClickListener(this);
        mMenuChat.setOnClickListener(this);
        mMenuPm.setOnClickListener(this);
        mMenuMember.setOnClickListener(this);
        mMenuFile.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the super call, so no more events reach this view once it leaves the
        // window.
        EventBus2.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        EventMessage<?> msg = null;
        int id = view.getId();
        // The emotion icon and the hint text post the same chat event.
        if (id == R.id.iv_emotion || id == R.id.et_msg) {
            msg = new EventMessage<Integer>(ZGLConstants.EventCode.Event_Sc_Input_Show_Chat);
        } else if (id == R.id.menu_gift) {
            msg = new EventMessage<>(ZGLConstants.EventCode.Event_Sc_Input_Show_Gift);
        } else if (id == R.id.menu_chat) {
            // Unlike the other items, the chat menu posts its event with a data value of true.
            msg = new EventMessage<>(ZGLConstants.EventCode.Event_Sc_Input_Show_More, true);
        } else if (id == R.id.menu_pm) {
            msg = new EventMessage<Integer>(ZGLConstants.EventCode.Event_Sc_Input_Show_Pm);
        } else if (id == R.id.menu_member) {
            msg = new EventMessage<Integer>(ZGLConstants.EventCode.Event_Sc_Input_Show_Member);
        } else if (id == R.id.menu_file) {
            msg = new EventMessage<Integer>(ZGLConstants.EventCode.Event_Sc_Input_Show_File);
        }
        // A click from any view not listed above leaves msg null, so nothing is posted.
        if (msg == null) {
            return;
        }
        EventBus2.post(msg);
    }

    /**
     * The MAIN thread mode means this method runs on the Android main thread, whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage<?> msg) {
        String what = String.valueOf(msg.getCode());
        Object objData = msg.getData();
    }

    public void setMenuChatShow(boolean isShow) {
    }

    public void setMenuGiftShow(boolean isShow) {
        // GONE removes the gift item from the layout, so the other items take its space.
        mMenuGift.setVisibility(isShow ? VISIBLE : GONE);
    }
}
