/*
 * A bottom panel that switches between a gift page and a recharge page, with a title bar whose
 * arrow and right-hand area drive the switch. isMainPageNow records the page on show, and
 * switchSubView is the only place that changes the page and the title bar together. The coin
 * balance comes from ZGLConstants.sGiftZGCoin when it is known; otherwise the global gift listener
 * is asked for it. EventBus messages can open the recharge page or push a new balance.
 * Registration follows attach and detach, and the mEventBusRegistered flag stops the view from
 * registering or unregistering twice.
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
import com.pelvavex.live.util.PelvavexLiveSDK;
import com.pelvavex.live.util.ZGLConstants;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.EventBus2;
import common.EventMessage;

public class ZGLGiftWrapperView extends LinearLayout implements View.OnClickListener {

    private final static String TAG = ZGLGiftWrapperView.class.getSimpleName();

    //======================================================================================================
    //======================================================================================================
    //                                              控件
    //======================================================================================================
    //======================================================================================================
    public RelativeLayout mContainerArrow;
    public ImageView mIvArrow;
    public ImageView mIvArrowRight;
    public TextView mTvTitle;
    public TextView mTvDou;
    public LinearLayout mContainerRight;
    public ZGLGiftContentView mGiftContentView;
    public ZGLChargeContentView mPayContentView;
    private OnGiftViewClickListener mOnGiftViewClickListener;
    /**
     * True while the gift page is showing. handleArrowClick and handleGoPay read it to decide what
     * a click means, and switchSubView is the only method here that changes it.
     */
    public boolean isMainPageNow = true;
    /**
     * init registers the view before it is attached, so onAttachedToWindow must not register it a
     * second time. The flag records whether the view is currently registered.
     */
    private boolean mEventBusRegistered = false;

    //======================================================================================================
    //======================================================================================================
    //                                              构造方法
    //======================================================================================================
    //======================================================================================================
    public ZGLGiftWrapperView(Context context) {
        super(context);
        init(context);
    }

    public ZGLGiftWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLGiftWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLGiftWrapperView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    //======================================================================================================
    //======================================================================================================
    //                                              处理方法
    //======================================================================================================
    //======================================================================================================

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_gift_wrapper, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mContainerArrow = (RelativeLayout) view.findViewById(R.id.container_arrow);
        mIvArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        mIvArrowRight = (ImageView) view.findViewById(R.id.iv_arrow_right);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvDou = (TextView) view.findViewById(R.id.tv_dou);
        mContainerRight = (LinearLayout) view.findViewById(R.id.container_right);
        mGiftContentView = (ZGLGiftContentView) view.findViewById(R.id.gift_content_view);
        mPayContentView = (ZGLChargeContentView) view.findViewById(R.id.pay_content_view);
        // All three click targets share one listener, and onClick routes each click by view id.
        mContainerArrow.setOnClickListener(this);
        mIvArrow.setOnClickListener(this);
        mContainerRight.setOnClickListener(this);


        // -1 表示余额未知，需要向外部请求
        if (ZGLConstants.sGiftZGCoin != -1L) {
            mTvDou.setText(String.valueOf(ZGLConstants.sGiftZGCoin));
        } else {
            // If no global listener is set, no balance is requested and mTvDou keeps whatever text
            // the layout gives it.
            PelvavexLiveSDK.OnGiftListener onGiftListener = ZGLConstants.sOnGiftListener;
            if (onGiftListener != null) {
                onGiftListener.onBalance();
            }
        }

        // Registered during construction, so type 148 and 150 events reach this view from creation
        // on, until it is detached; it registers again when reattached.
        EventBus2.register(this);
        mEventBusRegistered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach after construction the flag is already true, so this block runs only
        // when the view is reattached after a detach.
        if (!mEventBusRegistered) {
            EventBus2.register(this);
            mEventBusRegistered = true;
            // A balance posted while detached was missed, so it is read back here.
            if (ZGLConstants.sGiftZGCoin != -1L) {
                mTvDou.setText(String.valueOf(ZGLConstants.sGiftZGCoin));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view unregisters before super runs, so no balance or page event can reach it once it
        // is off the window.
        if (mEventBusRegistered) {
            EventBus2.unregister(this);
            mEventBusRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The arrow does two jobs. On the gift page it closes the panel through the listener, and does
     * nothing if no listener is set. On the recharge page it goes back to the gift page.
     */
    private void handleArrowClick() {
        if (isMainPageNow) {
            if (mOnGiftViewClickListener != null) {
                mOnGiftViewClickListener.onClose();
            }
        } else {
            switchSubView(true);
        }
    }

    /**
     * The right-hand area only opens the recharge page from the gift page. On the recharge page a
     * click there is ignored.
     */
    private void handleGoPay() {
        if (isMainPageNow) {
            switchSubView(false);
        }
    }

    /**
     * 切换子视图
     */
    private void switchSubView(boolean showMainPage) {
        // The flag is set before the views change, so the next arrow click already sees the new
        // page. Each branch sets both content views, the arrow icon, the right arrow and the title
        // as a group, which keeps them consistent.
        isMainPageNow = showMainPage;
        if (showMainPage) {
            mGiftContentView.setVisibility(VISIBLE);
            mPayContentView.setVisibility(GONE);

            mIvArrow.setImageResource(R.mipmap.zgl_ic_gift_arrow_down);
            mIvArrowRight.setVisibility(VISIBLE);
            mTvTitle.setText("赠送礼物");
        } else {
            mGiftContentView.setVisibility(GONE);
            mPayContentView.setVisibility(VISIBLE);

            mIvArrow.setImageResource(R.mipmap.ic_back);
            mIvArrowRight.setVisibility(GONE);
            mTvTitle.setText("选择充值金额");
        }
    }

    @Override
    public void onClick(View view) {
        // A click on either the arrow image or its container calls the same handler, so both count
        // as one target.
        if (view.getId() == R.id.iv_arrow
                || view.getId() == R.id.container_arrow) {
            handleArrowClick();
        } else if (view.getId() == R.id.container_right) {
            handleGoPay();
        }
    }


    //======================================================================================================
    //======================================================================================================
    //                                              对外开放的方法
    //======================================================================================================
    //======================================================================================================
    public void setOnGiftViewClickListener(OnGiftViewClickListener onGiftViewClickListener) {
        mOnGiftViewClickListener = onGiftViewClickListener;
    }

    //======================================================================================================
    //======================================================================================================
    //                                              事件
    //======================================================================================================
    //======================================================================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage message) {
        switch (message.getCode()) {
            case ZGLConstants.EventCode.Event_To_Pay_View:
                // This switches to the recharge page whichever page is showing.
                switchSubView(false);
                break;
            case ZGLConstants.EventCode.Event_Gift_ZGCoin_Updated:
                // The payload is shown through String.valueOf, so a null payload appears as the
                // text "null".
                mTvDou.setText(String.valueOf(message.getData()));
                break;
        }

    }

    //======================================================================================================
    //======================================================================================================
    //                                              接口
    //======================================================================================================
    //======================================================================================================
    public interface OnGiftViewClickListener {

        /**
         * Called only when the arrow is clicked while the gift page is showing.
         */
        void onClose();
    }
}
