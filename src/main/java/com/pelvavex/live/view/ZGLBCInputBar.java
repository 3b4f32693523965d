/*
 * Hosts the live room's bottom bar: it inflates a layout with three ZGLInputView instances (two
 * chat, one question) and a row of action items, and forwards taps and input focus to one
 * OnBCInputBarClickListener. It registers with EventBus2 while it is built and handles ban,
 * ban-interval and emotion events on the main thread by updating the matching input view;
 * onDestroy undoes the registration. Likes go through showLike, which raises the shared
 * ZGLConstants.sCurLikeCount, refreshes the counter and animation views, and can post the count to
 * the server. The host chooses the visible input view with refreshInputViewState, and getInputView
 * records the pager position that addInputView later uses as the insertion index.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLEnumBannedType;
import com.pelvavex.live.bean.ZGLEnumInputType;
import com.pelvavex.live.bean.ZGLMqttBanAllBean;
import com.pelvavex.live.bean.ZGLMqttBanAllPublicBean;
import com.pelvavex.live.bean.ZGLMqttBanAskBean;
import com.pelvavex.live.bean.ZGLMqttBanIntervalBean;
import com.pelvavex.live.bean.ZGLMqttBanIntervalPublicBean;
import com.pelvavex.live.bean.ZGLMqttBanOneBean;
import com.pelvavex.live.bean.ZGLMqttBanOnePublicBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUtils;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.EventMessage;
import common.EventBus2;
import common.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 直播间底部输入栏
 */
public class ZGLBCInputBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Log tag used by refreshInputViewState, addInputView and getInputView.
     */
    private static final String TAG = ZGLBCInputBar.class.getSimpleName();

    /**
     * The only receiver of bar events; every call site checks it for null, so a bar with no
     * listener simply drops taps and focus changes.
     */
    private ZGLBCInputBar.OnBCInputBarClickListener mOnBCInputBarClickListener;
    
    /**
     * View 1 is the room chat input tagged "chat_room" and takes the Event_Ban_* events; view 2 is
     * the public chat input tagged "chat_public" and takes the Event_Trans_Ban_* events; view 3 is
     * the question input and takes Event_Ban_Ask.
     */
    public ZGLInputView mInputView1;
    public ZGLInputView mInputView2;
    public ZGLInputView mInputView3;
    public RelativeLayout mContainerInputView;
    public LinearLayout mRootBar;
    public ZGLInputBarItemView mItemQ;
    public ZGLInputBarItemView mItemSignIn;
    public ZGLInputBarItemView mItemCart;
    public ZGLInputBarItemView mItemGift;
    public ZGLInputBarItemView mItemMore;
    public ZGLHandsActionView mHandsActionView;
    public ZGLLikeActionView mLikeActionView;
    public ZGLLikeView mLikeView;
    public View mEmptyMiddle;

    /**
     * Child index used by addInputView; it starts at 1 and is overwritten with the pager position
     * on every getInputView call, even when that call returns null.
     */
    private int mCurPos = 1;
    /**
     * Defaults to 1 and changes only through setActionMoreType.
     */
    private int mActionMoreType = 1;

    /**
     * onInputViewClick receives 1, 2 or 3 for the input view whose edit text gained focus; the
     * other callbacks match one action item each.
     */
    public interface OnBCInputBarClickListener {

        //点赞
        void onLikeClick();

        //输入栏
        void onInputViewClick(int which);

        //提问
        void onQ();

        //举手
        void onHands();

        //购物车
        void onCart();

        //签到
        void onSignIn();

        //礼物
        void onGift();

        //更多
        void onShowMore();
    }

    /**
     * Each constructor calls init right after super, so the inflated children and the event bus
     * registration exist for every way the view is created.
     */
    public ZGLBCInputBar(Context context) {
        super(context);
        init(context);
    }

    public ZGLBCInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLBCInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public ZGLBCInputBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The flag is forwarded to all three input views, but only the landscape case (false) restyles
     * the items; a later call with true forwards the flag and leaves the landscape icons,
     * backgrounds and colors as they are.
     */
    public void setOrientation(boolean isPortrait) {
        mInputView1.setBCInputBar(isPortrait);
        mInputView2.setBCInputBar(isPortrait);
        mInputView3.setBCInputBar(isPortrait);

        if (!isPortrait) {
            mItemMore.getRootItem().setBackgroundResource(R.drawable.zgl_bg_circle_black);
            mItemMore.getIvItem().setImageResource(R.mipmap.zgl_inputbar_more_land);
            mItemMore.getTvItem().setTextColor(getResources().getColor(android.R.color.white));

            mItemQ.getRootItem().setBackgroundResource(R.drawable.zgl_bg_circle_black);
            mItemQ.getIvItem().setImageResource(R.mipmap.zgl_inputbar_q_land);
            mItemQ.getTvItem().setTextColor(getResources().getColor(android.R.color.white));

            mItemSignIn.getRootItem().setBackgroundResource(R.drawable.zgl_bg_circle_black);
            mItemSignIn.getIvItem().setImageResource(R.mipmap.zgl_inputbar_signin_sc);
            mItemSignIn.getTvItem().setTextColor(getResources().getColor(android.R.color.white));

            mHandsActionView.mItemView.getRootItem().setBackgroundResource(R.drawable.zgl_bg_circle_black);
            mHandsActionView.mItemView.getIvItem().setImageResource(R.mipmap.zgl_inputbar_hands_land);
            mHandsActionView.mItemView.getTvItem().setTextColor(getResources().getColor(android.R.color.white));

            mItemCart.getRootItem().setBackgroundResource(R.drawable.zgl_bg_circle_black);
            mItemCart.getIvItem().setImageResource(R.mipmap.zgl_inputbar_cart_land);
            mItemCart.getTvItem().setTextColor(getResources().getColor(android.R.color.white));

            mItemGift.getRootItem().setBackgroundResource(R.drawable.zgl_bg_circle_black);
            mItemGift.getIvItem().setImageResource(R.mipmap.zgl_inputbar_cart_land);
            mItemGift.getTvItem().setTextColor(getResources().getColor(android.R.color.white));

            mLikeActionView.getContainer().setBackgroundResource(R.drawable.zgl_bg_circle_black);
            mLikeActionView.getItemView().getIvItem().setImageResource(R.mipmap.zgl_inputbar_like_off_land);
            mLikeActionView.getItemView().getTvItem().setTextColor(getResources().getColor(android.R.color.white));

            // The middle spacer is shown only in landscape, next to the fixed-width input
            // container set below.
            mEmptyMiddle.setVisibility(View.VISIBLE);

            // The cast needs the container's parent to be a LinearLayout. The width is the screen
            // width divided by 4.5 and truncated, for example 1920 px gives 426.67, stored as 426;
            // weight 0 keeps the weight from stretching it past that width.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContainerInputView.getLayoutParams();
            layoutParams.width = (int) ((double) AppUtils.getScreenWidth(getContext()) / 4.5);
            layoutParams.weight = 0;
        }
    }

    public void setListener(OnBCInputBarClickListener listener) {
        mOnBCInputBarClickListener = listener;
    }

    private void init(Context context) {
        // The layout is inflated without a parent, so its root gets no layout params from XML; the
        // explicit MATCH_PARENT by WRAP_CONTENT params passed to addView supply them.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_bc_input_bar, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        addView(view, params);

        // The registration made here is removed only in onDestroy, so a host that never calls
        // onDestroy leaves this view subscribed to the bus.
        EventBus2.register(this);

        mRootBar = view.findViewById(R.id.root_bar);
        mContainerInputView = view.findViewById(R.id.container_inputview);
        mInputView1 = view.findViewById(R.id.inputview_1);
        mInputView2 = view.findViewById(R.id.inputview_2);
        mInputView3 = view.findViewById(R.id.inputview_3);
        mItemQ = view.findViewById(R.id.view_q);
        mItemSignIn = view.findViewById(R.id.view_signin);
        mHandsActionView = view.findViewById(R.id.view_hands_action);
        mItemCart = view.findViewById(R.id.view_cart);
        mItemGift = view.findViewById(R.id.view_gift);
        mLikeActionView = view.findViewById(R.id.viewgroup_like);
        mLikeView = view.findViewById(R.id.view_like);
        mItemMore = view.findViewById(R.id.view_more);
        mEmptyMiddle = view.findViewById(R.id.view_middle);

        // All three input views start in portrait mode; setOrientation changes this later.
        mInputView1.setBCInputBar(true);
        mInputView2.setBCInputBar(true);
        mInputView3.setBCInputBar(true);

        mInputView1.setSendType(ZGLEnumInputType.CHAT);
        mInputView1.setTAG("chat_room");
        // Only gaining focus is reported, as index 1; losing focus is ignored. The two listeners
        // below do the same with 2 and 3.
        mInputView1.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mOnBCInputBarClickListener != null) {
                        mOnBCInputBarClickListener.onInputViewClick(1);
                    }
                }

            }
        });
        mInputView2.setSendType(ZGLEnumInputType.CHAT);
        mInputView2.setTAG("chat_public");
        mInputView2.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mOnBCInputBarClickListener != null) {
                        mOnBCInputBarClickListener.onInputViewClick(2);
                    }
                }
            }
        });
        mInputView3.setSendType(ZGLEnumInputType.QA);
        // Unlike the two chat views, the question view is given no TAG.
        mInputView3.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mOnBCInputBarClickListener != null) {
                        mOnBCInputBarClickListener.onInputViewClick(3);
                    }
                }
            }
        });
        //更多
        mItemMore.setOnClickListener(this);

        //手
        mHandsActionView.setOnClickListener(this);

        //购物车
        mItemCart.setOnClickListener(this);

        //礼物
        mItemGift.setOnClickListener(this);

        //q
        mItemQ.setOnClickListener(this);

        //签到
        mItemSignIn.setOnClickListener(this);

        //点赞
        mLikeActionView.setOnLikeViewGroupClickListener(new ZGLLikeActionView.OnLikeViewGroupClickListener() {
            @Override
            public void onClick() {
                // Fast repeat taps skip only the vibration and the local like; the listener's
                // onLikeClick below still runs on every tap.
                if (!ZGLUtils.isFastDoubleClick()) {
                    ZGLUtils.vibrate(getContext());

                    showLike(true, 1, 0);
                }

                if (mOnBCInputBarClickListener != null) {
                    mOnBCInputBarClickListener.onLikeClick();
                }
            }

            @Override
            public void onLongClick() {
                // A long press has no fast-click guard and uses type 2, which counts ten likes at
                // once and delays the server post by 1600 ms.
                ZGLUtils.vibrate(getContext());

                showLike(true, 2, 0);

                if (mOnBCInputBarClickListener != null) {
                    mOnBCInputBarClickListener.onLikeClick();
                }
            }
        });

        // The initial ban state comes from the static flags and is applied only to the room chat
        // view; any exception is swallowed so that construction still completes.
        try {
            if (ZGLConstants.sBannedOne) {
                mInputView1.setBannedType(ZGLEnumBannedType.CHAT_ONE, true);
            }

            if (ZGLConstants.sBannedAll) {
                mInputView1.setBannedType(ZGLEnumBannedType.CHAT_ALL, true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // A tap inside AppUtils.isFastClick's window is dropped entirely, before any dispatch.
        if (AppUtils.isFastClick()) {
            return;
        }

        // Dispatch is by view id; the like group has its own listener, and any other id does
        // nothing.
        int id = v.getId();

        if (id == R.id.view_q) {
            if (mOnBCInputBarClickListener != null) {
                mOnBCInputBarClickListener.onQ();
            }
        } else if (id == R.id.view_hands_action) {
            if (mOnBCInputBarClickListener != null) {
                mOnBCInputBarClickListener.onHands();
            }
        } else if (id == R.id.view_cart) {
            if (mOnBCInputBarClickListener != null) {
                mOnBCInputBarClickListener.onCart();
            }
        } else if (id == R.id.view_more) {
            if (mOnBCInputBarClickListener != null) {
                mOnBCInputBarClickListener.onShowMore();
            }
        } else if (id == R.id.view_signin) {
            if (mOnBCInputBarClickListener != null) {
                mOnBCInputBarClickListener.onSignIn();
            }
        } else if (id == R.id.view_gift) {
            if (mOnBCInputBarClickListener != null) {
                mOnBCInputBarClickListener.onGift();
            }
        }
    }

    /**
     * The three input views are released and the event bus registration is removed here; the
     * listener stays set.
     */
    public void onDestroy() {
        // Unregistering comes first, so no bus event can reach the input views while they are
        // being released.
        EventBus2.unregister(this);

        if (mInputView1 != null) {
            mInputView1.onDestroy();
        }

        if (mInputView2 != null) {
            mInputView2.onDestroy();
        }

        if (mInputView3 != null) {
            mInputView3.onDestroy();
        }
    }

    /**
     * Runs on the main thread. Data is turned into a string with String.valueOf, and null data
     * becomes an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage message) {
        // For the four ban cases an empty payload means "ban"; a non-empty payload is parsed as
        // JSON and its banned flag decides, so the same event code can also lift a ban.
        String msg = message.getData() == null ? "" : String.valueOf(message.getData());

        switch (message.getCode()) {
            //所有人禁言
            case ZGLConstants.EventCode.Event_Ban_All: {
                // A missing view or a null parse result returns early and changes nothing.
                if (mInputView1 == null) return;

                if (StringUtils.isEmpty(msg)) {
                    mInputView1.setBannedType(ZGLEnumBannedType.CHAT_ALL, true);
                } else {
                    ZGLMqttBanAllBean bean = ZGLParseUtils.parseObjectByGson(msg, ZGLMqttBanAllBean.class);

                    if (bean == null) return;

                    mInputView1.setBannedType(ZGLEnumBannedType.CHAT_ALL, bean.isBanned());
                }
                break;
            }
            case ZGLConstants.EventCode.Event_Ban_One: {
                if (mInputView1 == null) return;

                if (StringUtils.isEmpty(msg)) {
                    mInputView1.setBannedType(ZGLEnumBannedType.CHAT_ONE, true);
                } else {
                    ZGLMqttBanOneBean bean = ZGLParseUtils.parseObjectByGson(msg, ZGLMqttBanOneBean.class);

                    // Only a personal ban whose uuid belongs to the current user, according to
                    // ZGLUtils.isSelf, is applied; bans aimed at other users and payloads without
                    // a uuid are ignored.
                    if (bean == null || TextUtils.isEmpty(bean.uuid)) return;

                    if (ZGLUtils.isSelf(getContext(), bean.uuid)) {
                        mInputView1.setBannedType(ZGLEnumBannedType.CHAT_ONE, bean.isBanned());
                    }
                }
                break;
            }
            case ZGLConstants.EventCode.Event_Trans_Ban_All: {
                if (mInputView2 == null) return;

                if (StringUtils.isEmpty(msg)) {
                    mInputView2.setBannedType(ZGLEnumBannedType.CHAT_ALL, true);
                } else {
                    ZGLMqttBanAllPublicBean bean = ZGLParseUtils.parseObjectByGson(msg, ZGLMqttBanAllPublicBean.class);

                    if (bean == null) return;

                    mInputView2.setBannedType(ZGLEnumBannedType.CHAT_ALL, bean.isBanned());
                }
                break;
            }
            case ZGLConstants.EventCode.Event_Trans_Ban_One: {
                if (mInputView2 == null) return;

                if (StringUtils.isEmpty(msg)) {
                    mInputView2.setBannedType(ZGLEnumBannedType.CHAT_ONE, true);
                } else {
                    ZGLMqttBanOnePublicBean bean = ZGLParseUtils.parseObjectByGson(msg, ZGLMqttBanOnePublicBean.class);

                    if (bean == null || TextUtils.isEmpty(bean.uuid)) return;

                    if (ZGLUtils.isSelf(getContext(), bean.uuid)) {
                        mInputView2.setBannedType(ZGLEnumBannedType.CHAT_ONE, bean.isBanned());
                    }
                }
                break;
            }
            // Interval events have no empty-payload shortcut; the payload must parse to a non-null
            // bean, or the interval stays unchanged.
            case ZGLConstants.EventCode.Event_Ban_Interval: {
                if (mInputView1 == null) return;

                ZGLMqttBanIntervalBean bean = ZGLParseUtils.parseObjectByGson(msg, ZGLMqttBanIntervalBean.class);

                if (bean == null) return;

                mInputView1.setInterval(bean.banned_time);
                break;
            }
            // Same as above for the public chat view, reading hall_banner_time instead of
            // banned_time.
            case ZGLConstants.EventCode.Event_Trans_Ban_Interval: {
                if (mInputView2 == null) return;

                ZGLMqttBanIntervalPublicBean bean = ZGLParseUtils.parseObjectByGson(msg, ZGLMqttBanIntervalPublicBean.class);

                if (bean == null) return;

                mInputView2.setInterval(bean.hall_banner_time);
                break;
            }
            // The question view gets an empty payload as a ban, or else the isBannedAsk value from
            // the parsed bean.
            case ZGLConstants.EventCode.Event_Ban_Ask: {
                if (StringUtils.isEmpty(msg)) {
                    mInputView3.setBannedType(ZGLEnumBannedType.ASK, true);
                } else {
                    ZGLMqttBanAskBean bean = ZGLParseUtils.parseObjectByGson(msg, ZGLMqttBanAskBean.class);

                    if (bean == null) return;

                    mInputView3.setBannedType(ZGLEnumBannedType.ASK, bean.isBannedAsk());
                }
                break;
            }
            // The emotion goes to the first visible view in the order 1, 2, 3, so if more than one
            // is visible the earlier one receives it; if none is visible it is dropped.
            case ZGLConstants.EventCode.Emotion.Add: {
                if (mInputView1 != null && mInputView1.getVisibility() == View.VISIBLE) {
                    mInputView1.addEmotion2EditText(msg);
                } else if (mInputView2 != null && mInputView2.getVisibility() == View.VISIBLE) {
                    mInputView2.addEmotion2EditText(msg);
                } else if (mInputView3 != null && mInputView3.getVisibility() == View.VISIBLE) {
                    mInputView3.addEmotion2EditText(msg);
                }
                break;
            }
            // Deletion picks its target in the same 1, 2, 3 order as insertion, so it edits the
            // same view that received the emotion.
            case ZGLConstants.EventCode.Emotion.Del: {
                if (mInputView1 != null && mInputView1.getVisibility() == View.VISIBLE) {
                    mInputView1.delEditTextContent();
                } else if (mInputView2 != null && mInputView2.getVisibility() == View.VISIBLE) {
                    mInputView2.delEditTextContent();
                } else if (mInputView3 != null && mInputView3.getVisibility() == View.VISIBLE) {
                    mInputView3.delEditTextContent();
                }
                break;
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden gift item gives up its space in the row.
     */
    public void setGiftVisible(boolean visible) {
        mItemGift.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //显示点赞效果
    public void showLike(final boolean postServer, int type, int likeNum) {
        // Type 1 counts one like and posts 1 at once; type 2 counts ten and posts 10 after 1600
        // ms; type 0 counts likeNum as given, for example 5. Any other type counts 1 and posts
        // nothing. A post happens only when postServer is true.
        int trueLikeNum = 1;

        switch (type) {
            case 1:
                trueLikeNum = 1;

                if (postServer) {

                    postLike(1);
                }
                break;
            case 2:
                trueLikeNum = 10;

                if (postServer) {
                    // The Handler binds to the calling thread's looper; the local count and
                    // animation update at once, while the request for 10 waits 1600 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postLike(10);
                        }
                    }, 1600L);
                }
                break;
            case 0:
                trueLikeNum = likeNum;

                if (postServer) {
                    postLike(likeNum);
                }
                break;
        }

        // This static total is shared across the app and is raised before the counter view
        // refreshes. A long press takes it from, say, 40 to 50 at once.
        ZGLConstants.sCurLikeCount += trueLikeNum;
        //刷新点赞数值
        mLikeActionView.refreshCount();
        //显示点赞效果
        mLikeView.add(getContext(), postServer, type, trueLikeNum);
    }

    private void postLike(int likeNum) {
        // Without a context or a network connection the post is skipped silently, with no retry;
        // the local count has already been raised by showLike.
        if (getContext() == null) return;
        if (!AppUtils.isNetworkConnected(getContext())) return;
        // The request runs on the io scheduler and its result comes back on the main thread; the
        // success callback is empty, and onError returns true to the subscriber.
        ZGLRetrofitManager.getInstance(getContext()).postLike(likeNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ZGLProgressSubscriber(getContext()) {
                    @Override
                    public void onResponse(Object response) {

                    }

                    @Override
                    public boolean onError(int code, String msg) {
                        return true;
                    }
                });
    }

    public void setActionMoreType(int type) {
        mActionMoreType = type;
    }

    /**
     * This toggles the inflated root bar, not this view, so the outer RelativeLayout keeps its own
     * visibility.
     */
    public void setVisibleCustom(boolean visible) {
        mRootBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 重置输入栏bar状态
    public void refreshInputViewState(int fragmentPosition, int pagerPosition, boolean isBCHallIntervalBan) {
        // In fragment 0 exactly one chat view is shown: view 2 while the hall interval ban is on,
        // otherwise view 1. Every other fragment hides both, and view 3 is hidden in every case;
        // pagerPosition is only logged. For example, (0, 1, false) shows view 1 and hides views 2
        // and 3.
        ZGLLogUtils.e(TAG, "refreshInputViewState " + fragmentPosition + "," + pagerPosition);
        if (fragmentPosition == 0) {
            if (isBCHallIntervalBan) {
                mInputView1.setVisibility(GONE);
                mInputView2.setVisibility(VISIBLE);
            } else {
                mInputView1.setVisibility(VISIBLE);
                mInputView2.setVisibility(GONE);
            }
        } else {
            mInputView1.setVisibility(GONE);
            mInputView2.setVisibility(GONE);
        }
        mInputView3.setVisibility(GONE);
    }

    public void addInputView(ZGLInputView inputView) {
        // The view is inserted at child index mCurPos, so getInputView must run first to set the
        // position, for example getInputView(2, false) then addInputView inserts at index 2. An
        // index beyond the container's current child count makes addView fail.
        ZGLLogUtils.eas(TAG, "addInputView " + mCurPos);
        mContainerInputView.addView(inputView, mCurPos);
    }

    /**
     * Position 0 gives view 1, or view 2 when the hall interval ban is on; 1 gives view 2; 2 gives
     * view 3; any other value returns null. For example, getInputView(5, false) returns null but
     * still sets mCurPos to 5.
     */
    public ZGLInputView getInputView(int pagerPosition, boolean isBCHallIntervalBan) {
        ZGLLogUtils.eas(TAG, "getInputView " + pagerPosition);
        mCurPos = pagerPosition;
        if (pagerPosition == 0) {
            if (!isBCHallIntervalBan) {
                return mInputView1;
            } else {
                return mInputView2;
            }
        } else if (pagerPosition == 1) {
            return mInputView2;
        } else if (pagerPosition == 2) {
            return mInputView3;
        }
        return null;
    }

}
