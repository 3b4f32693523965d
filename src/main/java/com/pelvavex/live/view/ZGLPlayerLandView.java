/*
 * Lays out the landscape live and playback screen: it inflates its layout into this FrameLayout,
 * wires the input bar, the slide-in "more" and gift panels, the announcement banner and the hands
 * info row, and forwards user taps to an OnPlayerLandViewClickListener set by the host. It
 * registers with EventBus2 in init and reacts to volume, teacher-only, hands and chat-send events
 * on the main thread, so onDestroy must be called to unregister and release child views. The input
 * view moves between the input bar and mRoot through switchInputLayout, and several methods check
 * whether its parent is mRoot to decide on immersion and chat visibility. setTypeLive stores
 * mLiveType, which gates announcement clicks, keyboard handling and which chat is shown. Delayed
 * work goes through mWeakHandler, whose pending posts onDestroy removes.
 */
package com.pelvavex.live.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumMqttType;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLHandsInfoBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLTurnBean;
import com.pelvavex.live.biz.chat.ui.ZGLLiveChatFragment;
import com.pelvavex.live.biz.chat.ui.ZGLPlayBackChatFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLMqttMsgProcessor;
import com.pelvavex.live.util.ZGLSoftKeyBoardListener;
import com.pelvavex.live.util.ZGLUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.SurfaceViewRenderer;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.HandlerCallback;
import util.KeyboardUtils;
import common.MessageHandler;
import common.StringUtils;

/**
 * 直播布局的处理
 *
 */
public class ZGLPlayerLandView extends FrameLayout {
    private static final String TAG = ZGLPlayerLandView.class.getSimpleName();
    private static final int MSG_WHAT_IMMERSE = 0;
    private static final long DELAY_IMMERSE = 5000;
    /**
     * Static, so it is shared by every instance: set to the current time when a view becomes
     * VISIBLE and reset to 0 when it is hidden.
     */
    public static long VISIBLE_TIME = 0;
    /**
     * Last flag passed to showPublicChat; it is handed to the input bar whenever the input view is
     * fetched or refreshed.
     */
    private boolean mIsPublicOn;
    /**
     * Real display width in pixels, measured 300 ms after the view becomes visible; it stays 0
     * until the first such measurement.
     */
    public int mScreenWidth;
    public ZGLBCInputBar mInputBar;
    public ZGLLiveChatFragment mLiveChatFragment;
    public ZGLPlayBackChatFragment mScChatFragment; // 回放_聊天窗
    /**
     * The user's chat toggle. It is cleared by the "more" panel chat switch and by any non-live
     * type, and showFloatBottom and switchInputLayout read it before showing chat again.
     */
    public boolean mIsChatShow = true;
    public ZGLPlayerCoverView mCoverView;
    /**
     * The context is cast to Activity wherever it is used. It is cleared in onDestroy, after which
     * setVisibility and toggleCoverInfo return early.
     */
    private WeakReference<Context> mWeakReference;
    public ZGLMarqueeView mTvAnnounceContent;
    public ImageView mIvAnnounceClose;
    /**
     * Flipped by toggleCoverInfo; while true the info cover is hidden.
     */
    private boolean mIsImmerse;
    public RelativeLayout mRoot;
    public LinearLayout mContainerChatUI;
    public ZGLVideoContainer mVideoContainer;
    /**
     * Sale view currently hosted in mContainerSaleLand, or null when none is shown; its bottom
     * alignment follows the cover toggle.
     */
    private ZGLSaleAllView mSaleAllViewLand;
    private ZGLWbTitleView mWbTitleRightView;
    private ZGLVolumeChartView mVolumeChartView;
    /**
     * Starts as LIVE until setTypeLive is called.
     */
    private ZGLEnumVideoType mLiveType = ZGLEnumVideoType.LIVE;
    public LinearLayout mContainerBarMore, mContainerGift;
    public ZGLBarMoreLandView mBarMoreLandView;
    public ZGLGiftWrapperView mGiftWrapperView;
    public ZGLGiftShowView2 mGiftShowView;
    public LinearLayout mContainerChat;
    public RelativeLayout mRootFloatBottom;
    public RelativeLayout mContainerAnnounce;
    public RelativeLayout mContainerSaleLand;
    private OnPlayerLandViewClickListener mOnPlayerLandViewClickListener;
    /**
     * Input view borrowed from the input bar. While its parent is mRoot it floats full-width at
     * the bottom of the screen and the keyboard is up.
     */
    public ZGLInputView mFloatInputView;

    // 连麦
    public LinearLayout mContainerHandsInfo;
    public TextView mTvHandsDesc, mTvHandsTime;
    public ImageView mIvHandsClose;

    // 连麦
    public SurfaceViewRenderer mCallView;
    public ZGLPlayerCoverView mCallViewCover;
    public FrameLayout mFlContainer;
    public RelativeLayout mFlContainerWb;

    // 回放_聊天
    public RelativeLayout mScChatContainer;
    /**
     * Inflated lazily the first time setTypeLive receives SC_PLAYBACK; later calls reuse
     * mScChatContainer.
     */
    public ViewStub mScChatContainerViewStub;

    public ImageView mIvDrag;

    public RelativeLayout mTabLayoutContainer;

    /**
     * Every constructor delegates to init, so all four build the same view tree and event
     * registration.
     */
    public ZGLPlayerLandView(Context context) {
        super(context);
        init(context);
    }

    public ZGLPlayerLandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLPlayerLandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLPlayerLandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates with a null parent and then adds the result, so the inflated root gets default
     * FrameLayout params. Views are looked up after addView because findViewById searches this
     * view's children.
     */
    @SuppressLint("WrongViewCast")
    private void init(Context context) {
        mWeakReference = new WeakReference<>(context);
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_player_land, null);
        addView(view);
        // Registration happens at construction; onDestroy is the only place that unregisters.
        EventBus2.register(this);

        mVideoContainer = (ZGLVideoContainer)findViewById(R.id.video_container);

        mCallView = (SurfaceViewRenderer)findViewById(R.id.call_view);
        mCallViewCover = (ZGLPlayerCoverView)findViewById(R.id.call_view_cover);
        mFlContainer = (FrameLayout)findViewById(R.id.video_view_container);
        mFlContainerWb = (RelativeLayout)findViewById(R.id.fl_container_wb);

        mCoverView = (ZGLPlayerCoverView)findViewById(R.id.cover_view_land);
        mContainerHandsInfo = (LinearLayout)findViewById(R.id.container_hands_info);
        mTvHandsDesc = (TextView)findViewById(R.id.tv_hands_desc);
        mTvHandsTime = (TextView)findViewById(R.id.tv_hands_time);
        mIvHandsClose = (ImageView)findViewById(R.id.iv_hands_close);
        mVolumeChartView = (ZGLVolumeChartView)findViewById(R.id.volume_char_view_land);
        mContainerSaleLand = (RelativeLayout)findViewById(R.id.container_sale_land);
        mIvDrag = (ImageView)findViewById(R.id.iv_drag);
        // 下麦
        mIvHandsClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnPlayerLandViewClickListener) {
                    mOnPlayerLandViewClickListener.onHandsOffClick();
                }
            }
        });

        initCoverView();
        mContainerAnnounce = (RelativeLayout)findViewById(R.id.container_announce);
        mTvAnnounceContent = (ZGLMarqueeView)findViewById(R.id.tv_content_announce);
        mIvAnnounceClose = findViewById(R.id.iv_close_newannounce);
        mIvAnnounceClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnnounceNewView();
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Announce_Close));
            }
        });

        // Announcement taps open the full announcement only in LIVE mode; in other modes the tap
        // is ignored.
        mContainerAnnounce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZGLEnumVideoType.LIVE == mLiveType) {
                    if (null != mOnPlayerLandViewClickListener) {
                        mOnPlayerLandViewClickListener.openAnnounce();
                    }
                }
            }
        });

        mRoot = (RelativeLayout)findViewById(R.id.root_land);
        mContainerChat = (LinearLayout)findViewById(R.id.container_chat);
        mContainerChatUI = (LinearLayout)findViewById(R.id.container_chat_ui);
        mRootFloatBottom = (RelativeLayout)findViewById(R.id.root_float_bottom);

        mScChatContainerViewStub = (ViewStub)findViewById(R.id.viewstub_sc_chat);
        // The context must be an AppCompatActivity whose fragment manager already holds the
        // fragment_chat_land fragment, since the result is used without a null check.
        mLiveChatFragment = (ZGLLiveChatFragment)((AppCompatActivity)getContext()).getSupportFragmentManager()
            .findFragmentById(R.id.fragment_chat_land);
        mLiveChatFragment.setLand();
        LinearLayoutManager llm = (LinearLayoutManager)mLiveChatFragment.getRecyclerView().getLayoutManager();
        // With stackFromEnd off, the landscape chat list fills from the top.
        llm.setStackFromEnd(false);
        mInputBar = (ZGLBCInputBar)findViewById(R.id.input_bar);
        mInputBar.setOrientation(false);

        mInputBar.setListener(new ZGLBCInputBar.OnBCInputBarClickListener() {
            @Override
            public void onLikeClick() {
                mCoverView.setHideInfoCoverDelayed(false);
            }

            @Override
            public void onCart() {
                if (null != mOnPlayerLandViewClickListener) {
                    mOnPlayerLandViewClickListener.onCart();
                }
            }

            @Override
            public void onQ() {
                if (null != mOnPlayerLandViewClickListener) {
                    mOnPlayerLandViewClickListener.onQClick();
                }
            }

            @Override
            public void onHands() {
            }

            @Override
            public void onGift() {
                showGiftView();
            }

            @Override
            public void onSignIn() {
                if (null != mOnPlayerLandViewClickListener) {
                    mOnPlayerLandViewClickListener.onSignInClick();
                }
            }

            @Override
            public void onShowMore() {
                showBarMoreView();
            }

            // Tapping the input floats it with boardType 1, which makes its edit text request
            // focus before the keyboard is shown.
            @Override
            public void onInputViewClick(int iboardType) {
                switchInputLayout(true, 1);
            }
        });
        // more
        View viewEmpty = view.findViewById(R.id.view_empty_more);
        viewEmpty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBarMoreView();
            }
        });
        mContainerBarMore = (LinearLayout)view.findViewById(R.id.container_bar_more);
        mBarMoreLandView = (ZGLBarMoreLandView)view.findViewById(R.id.view_bar_more);
        // The panel starts one screen width off to the right; showBarMoreView animates
        // translationX back to 0.
        mContainerBarMore.setX(AppUtils.getScreenWidth(getContext()));
        mBarMoreLandView.setListener(new ZGLBarMoreLandView.OnSwitchClickListener() {
            @Override
            public void onSwitch(boolean checked) {
            }

            // A checked switch means hide chat. INVISIBLE keeps the chat column's space in the
            // layout, and mIsChatShow records the choice for later show calls.
            @Override
            public void onSwitchChat(boolean checked) {
                mIsChatShow = !checked;
                mContainerChat.setVisibility(checked ? INVISIBLE : VISIBLE);
            }

            @Override
            public void onSwitchTeacherOnly(boolean checked) {
                // The teacher-only choice is broadcast, and this view's own onEventBus picks it up
                // and applies it to the live chat fragment.
                EventBus2.post(new EventMessage(ZGLConstants.EventCode.Event_Teacher_Only, checked));
            }

            @Override
            public void onFeedback() {
                if (null != mOnPlayerLandViewClickListener) {
                    mOnPlayerLandViewClickListener.onFeedback();
                }
            }

            @Override
            public void onLotteryHistory() {
                if (null != mOnPlayerLandViewClickListener) {
                    mOnPlayerLandViewClickListener.onLotteryHistory();
                }
            }
        });

        // gift
        View viewEmpty2 = view.findViewById(R.id.view_empty_gift);
        viewEmpty2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGiftView();
            }
        });
        mContainerGift = (LinearLayout)view.findViewById(R.id.container_gift);
        mGiftWrapperView = (ZGLGiftWrapperView)view.findViewById(R.id.view_gift_wrapper);
        mContainerGift.setX(AppUtils.getScreenWidth(getContext()));
        mGiftWrapperView.setOnGiftViewClickListener(new ZGLGiftWrapperView.OnGiftViewClickListener() {
            @Override
            public void onClose() {
                hideGiftView();
            }
        });
        mGiftShowView = (ZGLGiftShowView2)view.findViewById(R.id.view_gift_show);
        mGiftShowView.setGiftShowCount(1);
        mGiftShowView.setGiftAnimationOri(2);
    }

    /**
     * Hides the mini controls, keeps the cover's title view for room name and speed text, and
     * installs two toggle listeners: one handles immersion and collapses input, the other moves
     * chat and the sale view.
     */
    private void initCoverView() {
        mCoverView.hideMini();
        mWbTitleRightView = mCoverView.getTitleView();

        mCoverView.setOnToggleInfoCoverListener(new ZGLPlayerCoverView.OnToggleInfoCoverListener() {
            @Override
            public void onToggle(boolean show) {
                // Re-immersion happens only while visible and while the input is not floating, so
                // the keyboard-adjusted window is not reset in the middle of typing.
                if (getVisibility() == VISIBLE) {
                    if (null == mFloatInputView || mFloatInputView.getParent() != mRoot) {
                        ZGLUtils.immerse((Activity)mWeakReference.get());
                    }
                }
                // Any cover toggle collapses the floating input and keyboard as well, though
                // hidePanelAndKeyboard acts only in LIVE mode.
                hidePanelAndKeyboard();
            }
        });

        mCoverView.setOnToggleInfoCoverListener2(new ZGLPlayerCoverView.OnToggleInfoCoverListener() {
            @Override
            public void onToggle(boolean isVisible) {
                // The chat and input bar follow the cover only in live mode; playback modes keep
                // them as setTypeLive left them.
                if (mLiveType == ZGLEnumVideoType.LIVE) {
                    showFloatBottom(isVisible);
                }
                if (getVisibility() == View.VISIBLE && mSaleAllViewLand != null &&
                        getContext() != null) {
                    try {
                        // When the cover shows, the sale view is released from the bottom edge;
                        // when the cover hides, it is pinned to the bottom. The params object is
                        // changed in place.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mSaleAllViewLand.getLayoutParams();
                        if (isVisible) {
                            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

        LinearLayout containerProgress = mCoverView.getContainerProgress();
        // setPadding takes pixels, so the bottom padding of the progress row becomes 25 px and the
        // other sides keep their current values.
        containerProgress.setPadding(containerProgress.getPaddingLeft(), containerProgress.getPaddingTop(),
                containerProgress.getPaddingRight(), 25);
    }

    /**
     * Detaches the view from whatever parent holds it. It is a no-op for null or already detached
     * views.
     */
    public void removeWbView(View wbView) {
        if (wbView == null) {
            return;
        }
        if (wbView.getParent() != null)
            ((ViewGroup)wbView.getParent()).removeView(wbView);
    }

    /**
     * After 300 ms, unless this view is GONE by then, moves the view into mFlContainerWb filling
     * it. It detaches the view first because a view with a parent cannot be added to another
     * group.
     */
    public void addWbView(final View wbView) {
        if (wbView == null) {
            return;
        }
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getVisibility() == View.GONE) {
                    return;
                }

                try {
                    if (wbView.getParent() != null)
                        ((ViewGroup)wbView.getParent()).removeView(wbView);
                    mFlContainerWb.addView(wbView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * A true isVisible adopts the sale view and inserts it end-aligned into the landscape sale
     * container. A false isVisible detaches the given view and forgets the reference. A null view
     * or container does nothing.
     */
    public void exeSale(boolean isVisible, ZGLSaleAllView saleView) {
        if (saleView == null) {
            return;
        }
        if (mContainerSaleLand == null) {
            return;
        }
        if (isVisible) {
            mSaleAllViewLand = saleView;
            if (mSaleAllViewLand.getParent() != null)
                ((ViewGroup)mSaleAllViewLand.getParent()).removeView(mSaleAllViewLand);

            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            saleView.setLayoutParams(relativeLayoutParams);

            // Index 0 puts it first in child order, so the container's other children draw above
            // it.
            mContainerSaleLand.addView(saleView, 0);

        } else {
            mSaleAllViewLand = null;
            if (saleView.getParent() != null)
                ((ViewGroup)saleView.getParent()).removeView(saleView);
        }
    }

    public void setRoomTitle(String courseTitle) {
        mWbTitleRightView.setRoomName(courseTitle);
    }

    public void setRoomWatchNum(int onlineCount) {
    }

    /**
     * An empty or null list leaves the banner as it was. Otherwise the banner is shown with white
     * styled text built by the message processor, and then matches of URL_REGEX are made
     * clickable.
     */
    public void setAnnounceContent(List<ZGLMqttContentDataBean> dataList) {
        if (StringUtils.isEmpty(dataList)) {
            return;
        }
        mContainerAnnounce.setVisibility(VISIBLE);
        mTvAnnounceContent.setText(ZGLMqttMsgProcessor.getInstance(getContext()).contentColor(getResources().getColor(android.R.color.white)).content(dataList).mqttType(ZGLEnumMqttType.NEWAnnounce).build());

        Pattern pattern = Pattern.compile(ZGLConstants.URL_REGEX);

        Linkify.addLinks(mTvAnnounceContent, pattern, "",
                null, new Linkify.TransformFilter() {
                    @Override
                    public String transformUrl(Matcher m, String url) {
                        if (!url.startsWith("http://") && !url.startsWith("https://") &&
                                !url.startsWith("ftp://")) {
                            url = "http://" + url;
                        }
                        return url;
                    }
                });
    }

    public void dismissAnnounceNewView() {
        mContainerAnnounce.setVisibility(GONE);
    }

    @SuppressLint("SetTextI18n")
    private void setHandsInfo(ZGLHandsInfoBean handsInfoBean) {
        mTvHandsDesc.setText(handsInfoBean.who + " 已连麦");
        mTvHandsTime.setText(handsInfoBean.curTime);
        mIvHandsClose.setVisibility(handsInfoBean.isSelf ? VISIBLE : GONE);
    }

    public void showHandsInfo(boolean isVisible) {
        mContainerHandsInfo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void showMiniHands(boolean isVisible) {
        // These reach straight into the input bar's public child views, so they only change
        // visibility and keep no state here.
        mInputBar.mHandsActionView.setVisibility(isVisible ? VISIBLE : View.GONE);
    }

    public void showMiniQ(boolean isVisible) {
        mInputBar.mItemQ.setVisibility(isVisible ? VISIBLE : View.GONE);
    }

    public boolean isMiniQVisible() {
        return mInputBar.mItemQ.getVisibility() == VISIBLE;
    }

    /**
     * Slides the panel one screen width to the right over 300 ms and sets it GONE when done. Each
     * show or hide call sets its own listener on the view's shared animator and replaces the
     * previous one, so a hide's GONE does not fire after a later show.
     */
    private void hideBarMoreView() {
        mContainerBarMore.animate().translationX(AppUtils.getScreenWidth(getContext())).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mContainerBarMore.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    /**
     * Makes the panel visible when the slide-in starts, so it is drawn during the whole 300 ms
     * animation back to translationX 0.
     */
    public void showBarMoreView() {
        mContainerBarMore.animate().translationX(0).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mContainerBarMore.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    /**
     * Same slide-out as the "more" panel, applied to the gift container.
     */
    private void hideGiftView() {
        mContainerGift.animate().translationX(AppUtils.getScreenWidth(getContext())).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mContainerGift.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    /**
     * Same slide-in as the "more" panel, applied to the gift container.
     */
    public void showGiftView() {
        mContainerGift.animate().translationX(0).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mContainerGift.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    /**
     * 设置监听信息
     *
     * @param oPlayerLandViewClickListener
     */
    public void setOnPlayerLandViewClickListener(OnPlayerLandViewClickListener oPlayerLandViewClickListener) {
        // Only one listener is kept; each call replaces it, and every forwarded tap checks it for
        // null.
        mOnPlayerLandViewClickListener = oPlayerLandViewClickListener;
    }

    /**
     * After the normal visibility change this syncs the window: VISIBLE records the time, shows
     * the cover and bottom bar, collapses input and immerses after 300 ms. Any other value
     * restores the system UI flags. It returns early once the context is released, which also
     * covers calls made before init sets it.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (null == mWeakReference || null == mWeakReference.get()) {
            return;
        }

        View decorView = ((Activity)mWeakReference.get()).getWindow().getDecorView();
        if (visibility == VISIBLE) {
            VISIBLE_TIME = System.currentTimeMillis();
            mCoverView.showInfoCover(true);
            mRootFloatBottom.setVisibility(VISIBLE);
            hidePanelAndKeyboard();
            // The 300 ms delay runs immersion and width measurement after the visibility change
            // has taken effect; getRealMetrics includes areas taken by system bars.
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZGLUtils.immerse((Activity)mWeakReference.get());
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getRealMetrics(displayMetrics);

                    mScreenWidth = displayMetrics.widthPixels;
                }
            }, 300);

        } else {
            VISIBLE_TIME = 0;
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        // The "more" switches mirror global settings each time visibility changes; the first
        // switch receives the negation of sSwitchLikeFromOthers.
        mBarMoreLandView.setSwitchButton(!ZGLConstants.sSwitchLikeFromOthers, ZGLConstants.sSwitchChatTOnly);
        mInputBar.mLikeActionView.refreshCount();
    }

    /**
     * Collapses any floating input first, so the bar refreshes its own copy of the input view with
     * the current public-chat flag.
     */
    public void refreshInputView(int type) {
        hidePanelAndKeyboard();
        mInputBar.refreshInputViewState(type, 0, mIsPublicOn);
    }

    /**
     * Acts only in LIVE mode. It returns true and hides the keyboard only when a floating input
     * was actually put back into the bar; in every other case nothing is hidden and it returns
     * false.
     */
    public boolean hidePanelAndKeyboard() {
        if (mLiveType == ZGLEnumVideoType.LIVE) {
            if (switchInputLayout(false, 0)) {
                KeyboardUtils.hideKeyboard(ZGLUtils.getActivity(getContext()));
                return true;
            }
        }
        return false;
    }

    /**
     * 显示/隐藏 聊天窗
     *
     * @param isVisible
     */
    private void showFloatBottom(boolean isVisible) {

        if (isVisible) {
            if (mIsChatShow) mContainerChat.setVisibility(VISIBLE);
            mInputBar.setVisibleCustom(true);
        } else {
            if (mFloatInputView == null || mFloatInputView.getParent() != mRoot) {
                mContainerChat.setVisibility(INVISIBLE);
                mInputBar.setVisibleCustom(false);
            }
        }
    }

    public ZGLBarMoreLandView getZGLBarMoreLandView() {
        return mBarMoreLandView;
    }

    public ZGLWbTitleView getWbTitleRightView() {
        return mWbTitleRightView;
    }

    /**
     * Does nothing once the context is released; otherwise it flips mIsImmerse and shows the info
     * cover only when not immersed.
     */
    private void toggleCoverInfo() {
        if (null == mWeakReference || null == mWeakReference.get()) {
            return;
        }

        mIsImmerse = !mIsImmerse;
        if (null != mCoverView) {
            mCoverView.showInfoCover(!mIsImmerse);
        }
    }

    public void setSpeedRateDesc(String rateSpeed) {
        mWbTitleRightView.setSpeedRateDesc(rateSpeed);
    }


    /**
     * With isAdd true it moves the bar's input view into mRoot at the bottom, shows the keyboard
     * and then returns false. With isAdd false it removes a floating input from mRoot and returns
     * true only if the input went back into the bar. The like button is hidden while the input
     * floats.
     */
    public boolean switchInputLayout(boolean isAdd, int boardType) {
        mInputBar.mLikeActionView.setVisibility(isAdd ? INVISIBLE : VISIBLE);
        if (isAdd) {
            mFloatInputView = mInputBar.getInputView(0, mIsPublicOn);
            // A second add while the input already floats changes nothing more than the like
            // button.
            if (mFloatInputView.getParent() == mRoot) {
                return false;
            }
            if (mFloatInputView.getParent() != null) {
                ((ViewGroup)mFloatInputView.getParent()).removeView(mFloatInputView);
            }
            // The window is switched to keyboard-aware immersion before the input is attached, so
            // the keyboard can push up the floating view.
            ZGLUtils.immerseWithKeyboard(ZGLUtils.getActivity(getContext()).getWindow().getDecorView());

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mFloatInputView.setLayoutParams(lp);

            mFloatInputView.setBackgroundColor(getResources().getColor(android.R.color.white));

            // The view is reset before it is attached, which clears any state left from its time
            // in the bar.
            mFloatInputView.reset();
            mRoot.addView(mFloatInputView);
            if (boardType == 1) {
                mFloatInputView.getEditText().requestFocus();
            }
            KeyboardUtils.showKeyboard(getContext(), mFloatInputView.getEditText());

            if (ZGLEnumVideoType.LIVE == mLiveType) {
                ZGLSoftKeyBoardListener.setListener(ZGLUtils.getActivity(getContext()),
                        new ZGLSoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                            @Override
                            public void keyBoardShow(int height) {
                            }

                            @Override
                            public void keyBoardHide(int height) {
                                // Runs when the keyboard hides. If the input's top is still below
                                // two thirds of the screen height, the input is collapsed too; on
                                // a 1080 px tall screen the threshold is 720 px.
                                if (((int)mFloatInputView.getY()) > AppUtils.getScreenHeight(getContext()) * 2 / 3) {
                                    hidePanelAndKeyboard();
                                }
                            }
                        });
            }

            // Hiding the chat UI and cover is delayed 100 ms, after the input has been attached
            // and the keyboard requested.
            mWeakHandler.postDelayed(new Runnable() {
                public void run() {
                    mContainerChatUI.setVisibility(GONE);
                    mCoverView.showInfoCover(false);
                }
            }, 100);
        } else {
            // 输入框重新放回输入栏时返回 true
            boolean restored = false;
            if (mFloatInputView != null && mFloatInputView.getParent() == mRoot) {
                // Immersion is restored before the view is removed. setBCInputBar(false) runs
                // before any re-add.
                ZGLUtils.immerse((Activity)mWeakReference.get());
                mRoot.removeView(mFloatInputView);
                mFloatInputView.setBCInputBar(false);
                // The input goes back only while the bar container holds fewer than 3 children.
                // With 3 or more it stays detached and restored stays false.
                if (mInputBar.mContainerInputView.getChildCount() < 3) {
                    mInputBar.addInputView(mFloatInputView);
                    restored = true;
                }
            }
            // The chat UI comes back whenever the user allows chat, even when there was no
            // floating input to remove.
            if (mIsChatShow) mContainerChatUI.setVisibility(VISIBLE);
            return restored;
        }

        return false;
    }

    /**
     * Runs on the main thread. Each code casts its data to a fixed type: an int volume, a Boolean
     * for teacher-only, a ZGLHandsInfoBean for hands time. Codes not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage message) {
        switch(message.getCode()){
            case ZGLConstants.EventCode.Event_Hands_Volume:
                int volume = (int)message.getData();
                mVolumeChartView.addVolumeData(volume);
                break;
            case ZGLConstants.EventCode.Event_Teacher_Only:
                mLiveChatFragment.setTeacherOnly((Boolean)message.getData());
                break;
            case ZGLConstants.EventCode.Event_Hands_Time:
                setHandsInfo((ZGLHandsInfoBean)message.getData());
                break;
            case ZGLConstants.EventCode.Event_Hands_CountDown:
                mInputBar.mHandsActionView.startCountDown();
                break;
            case ZGLConstants.EventCode.Event_Chat_Send:
                hidePanelAndKeyboard();
                break;

        }
    }

    private final HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message message) {
            int what = message.what;
        }
    };

    /**
     * Field initializers run before any constructor body, so this handler exists before init. All
     * delayed posts here (300 ms web view add, 300 ms immersion, 100 ms chat hide) go through it.
     */
    private final MessageHandler mWeakHandler = new MessageHandler(mOnReceiveMessageListener);

    /**
     * Only the on or off flag is kept; it takes effect at the next input refresh or float.
     */
    public void showPublicChat(boolean isOn, ZGLTurnBean.TurnPushDataBean turnPushDataBean) {
        ZGLLogUtils.eas(TAG, "showPublicChat " + isOn);
        mIsPublicOn = isOn;
    }

    /**
     * Unregistering comes first so no event reaches torn-down children. Pending posts are removed
     * because the 300 ms runnable from setVisibility reads mWeakReference, which is null after
     * this method.
     */
    public void onDestroy() {
        EventBus2.unregister(this);
        if (null != mGiftShowView) {
            mGiftShowView.onDestroyView();
        }

        if (null != mCoverView) {
            mCoverView.onDestroy();
        }

        if (null != mVolumeChartView) {
            mVolumeChartView.stop();
        }

        if (null != mWeakReference) {
            mWeakReference.clear();
            mWeakReference = null;
        }

        if (null != mWeakHandler) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }

        if (null != mInputBar) {
            mInputBar.onDestroy();
        }
    }

    public SurfaceViewRenderer getCallView() {
        return mCallView;
    }

    public ZGLPlayerCoverView getCallViewCover() {
        return mCallViewCover;
    }

    public FrameLayout getFlContainer() {
        return mFlContainer;
    }

    public ZGLPlayerCoverView getCoverView() {
        return mCoverView;
    }

    public RelativeLayout getFlContainerWb() {
        return mFlContainerWb;
    }

    public ZGLVideoContainer getVideoContainer() {
        return mVideoContainer;
    }

    /**
     * A multi room without video gets a small 190 by 107 dp window with 5 dp bottom and right
     * margins, a visible drag handle and movement enabled. Every other case fills the parent with
     * no margins and no dragging. At density 2 the small window is 380 by 214 px.
     */
    public void toggleRoomMode(boolean isMulti, boolean isVideo) {

        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mVideoContainer.getLayoutParams();


            if (isMulti) {
                if(!isVideo){
                    params.width = AppUtils.dp2px(getContext(), 190);
                    params.height = AppUtils.dp2px(getContext(), 107);
                    params.bottomMargin = AppUtils.dp2px(mWeakReference.get(), 5);
                    params.rightMargin = AppUtils.dp2px(mWeakReference.get(), 5);
                    mIvDrag.setVisibility(VISIBLE);
                }
                else{
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.bottomMargin = 0;
                    params.rightMargin = 0;
                    mIvDrag.setVisibility(GONE);
                }
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.bottomMargin = 0;
                params.rightMargin = 0;
                mIvDrag.setVisibility(GONE);
            }

            mVideoContainer.setLayoutParams(params);
            mVideoContainer.invalidate();
            // The position is reset after the new size is applied, so a window dragged while small
            // does not keep its old offset.
            mVideoContainer.resetXY();
            mVideoContainer.setCanMove(isMulti?(!isVideo):false);

        } catch (Exception e) {
        }
    }

    /**
     * Callbacks the host implements. From this class, taps reach onHandsOffClick, onCart,
     * onQClick, onSignInClick, onFeedback, onLotteryHistory and openAnnounce.
     */
    public interface OnPlayerLandViewClickListener {

        void onHandsOffClick();

        void onCart();

        void onGift();

        void onFeedback();

        void onLotteryHistory();

        void onSignInClick();

        void onQClick();

        void onMini();

        void openAnnounce();

        void onShowSpeedRateView();
    }

    public ZGLPlayBackChatFragment getmScChatFragment() {
        return mScChatFragment;
    }

    /**
     * Forwards only once the playback chat fragment exists, that is after
     * setTypeLive(SC_PLAYBACK); calls made earlier are dropped.
     */
    public void setIsChatLocal(boolean isChatLocal, String path) {
        if (null != mScChatFragment) {
            mScChatFragment.setChatDBPath(isChatLocal, path);
        }
    }

    /**
     * Stores the mode and, for SC_PLAYBACK, inflates (only once) and sizes the playback chat box.
     * Then LIVE shows the live chat and input bar, and any other mode hides both and clears
     * mIsChatShow.
     */
    public void setTypeLive(ZGLEnumVideoType videoType) {

        mLiveType = videoType;

        if (ZGLEnumVideoType.SC_PLAYBACK == videoType) {

            if (null == mScChatContainer) {
                mScChatContainer = (RelativeLayout)mScChatContainerViewStub.inflate().findViewById(R
                        .id.container_sc_chat);
            }

            mScChatContainer.setVisibility(VISIBLE);
            // The context must be an AppCompatActivity, and the sc_chat_view fragment must exist
            // once the stub is inflated.
            mScChatFragment = (ZGLPlayBackChatFragment)((AppCompatActivity)getContext()).getSupportFragmentManager().findFragmentById
                    (R.id.sc_chat_view);
            mScChatFragment.setPaddingTopNo();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRealMetrics(displayMetrics);

            int width = AppUtils.getScreenWidth(getContext());
            int height = displayMetrics.heightPixels;
            // Sizes scale from a 720 by 1280 reference. For width 1080 and real height 2340, ratio
            // is 1.5 and varHeight is 1920, giving a right margin of 210, a top margin of 288 and
            // a box of 384 by 792.
            float ratio = width * 1f / 720f;
            float varHeight = 1280f * ratio;

            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mScChatContainer.getLayoutParams();
                params.rightMargin = (int)((height - varHeight) / 2f );
                params.topMargin = (int)(192f * ratio);
                params.width = (int)(256f * ratio);
                params.height = (int)(528f * ratio);
            } catch (Exception e) {

            }
        }



        if (mLiveType == ZGLEnumVideoType.LIVE) {
            mContainerChat.setVisibility(VISIBLE);
            mInputBar.setVisibility(VISIBLE);
        }else{
            mIsChatShow = false;
            mContainerChat.setVisibility(GONE);
            mInputBar.setVisibility(GONE);
        }
    }

}
