/*
 * A full-screen overlay for a small-class session that stacks error, loading and call covers with
 * a title bar that slides in from the top and a bottom bar that slides in from the bottom. A
 * MessageHandler sends MSG_WHAT_HIDE after DELAY (5000 ms), which slides both bars out. Every
 * click and every call that shows a bar first clears pending messages, then re-arms that timer.
 * The flags mIsFullShowNow, mIsFullErrorNow and mIsShowRight record which cover is active for
 * callers, and they are reset when the view is set to GONE. User actions are reported through
 * OnSmallClassCoverClickListener, and onDestroy drops any pending hide message.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanoto.titleview.TitleView;
import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLSmallClassCallManager;
import com.pelvavex.live.util.ZGLUtils;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.MessageHandler;
import common.HandlerCallback;

public class ZGLSCFullCoverView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = ZGLSCFullCoverView.class.getSimpleName();

    private static final int MSG_WHAT_HIDE = 0;
    public static final int DELAY = 5000;

    public LinearLayout mContainerBottom;
    public LinearLayout mContainerErrorCover;
    public RelativeLayout mContainerFullCover;
    public RelativeLayout mContainerLoadingCover;
    public ImageView mIvDisfull;
    public ImageView mIvLoading;
    public TextView mTvErrorDesc;
    public TextView mTvErrorPlay;
    public TextView mTvLoading;
    public ZGLSCInputView mInputViewFull;
    private OnSmallClassCoverClickListener mClickListener;
    private View mIntentCallView;
    public RelativeLayout mContainerAdd;
    public TitleView mTitleView;
    private TextView mTvRoomName;

    private boolean mIsFullShowNow;
    private boolean mIsFullErrorNow;
    private boolean mIsShowRight;
    /**
     * Shared by showTitleCover, showBottomCover and toggleTitleCover. It starts true because both
     * bars begin on screen.
     */
    private boolean mIsInfoShowing = true;

    public ZGLSCFullCoverView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSCFullCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSCFullCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ZGLSCFullCoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_smallclass_full_cover, null);
        // The inflated layout is added with -1, -1 (MATCH_PARENT), so the overlay covers this
        // whole view.
        addView(view, new LayoutParams(-1, -1));

        mContainerErrorCover = (LinearLayout) findViewById(R.id.container_error);
        mContainerLoadingCover = (RelativeLayout) findViewById(R.id.container_loading);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvLoading = (TextView) findViewById(R.id.tv_loading_desc);
        mContainerFullCover = (RelativeLayout) findViewById(R.id.container_full);
        mContainerAdd = (RelativeLayout) findViewById(R.id.container_add);
        mTvErrorDesc = (TextView) findViewById(R.id.tv_error_desc);
        mTvErrorPlay = (TextView) findViewById(R.id.tv_error_play);
        mTitleView = (TitleView) findViewById(R.id.title_view);
        mInputViewFull = (ZGLSCInputView) findViewById(R.id.input_view_full);
        mIvDisfull = (ImageView) findViewById(R.id.iv_disfull);
        mContainerBottom = (LinearLayout) findViewById(R.id.container_bottom);

        mTvErrorPlay.setOnClickListener(this);
        mContainerErrorCover.setOnClickListener(this);
        mContainerFullCover.setOnClickListener(this);
        mIvDisfull.setOnClickListener(this);

        // Arms the first auto-hide: unless a click or show call re-arms it, both bars slide out
        // 5000 ms after construction. mHandlerHolder is already set here because field
        // initializers run right after super(...), before init.
        mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, 5 * 1000);

        View titleLayout = LayoutInflater.from(getContext()).inflate(R.layout.zgl_view_smallclass_title, null);
        mTvRoomName = (TextView) titleLayout.findViewById(R.id.tv_title);
        mTitleView.setTitleView(titleLayout);
        mTitleView.setRightTextColor(getResources().getColor(android.R.color.white));
        mTitleView.setRightTextSize(16);
        // A right-side title action that only reports onEvaluate to the listener.
        mTitleView.setRightText("评价", new TitleView.OnTitleClickListener() {
            @Override
            public void onClick() {
                if (mClickListener != null) {
                    mClickListener.onEvaluate();
                }
            }
        });
    }

    public ZGLSCInputView getInputViewFull() {
        return mInputViewFull;
    }

    public View getIntentCallView() {
        return mIntentCallView;
    }

    public TitleView getTitleView() {
        return mTitleView;
    }

    public boolean isFullErrorNow() {
        return mIsFullErrorNow;
    }

    public boolean isFullShowNow() {
        return mIsFullShowNow;
    }

    public boolean isShowRight() {
        return mIsShowRight;
    }

    @Override
    public void onClick(View view) {
        EventBus2.post(new EventMessage<Integer>(ZGLConstants.EventCode.Event_Hide_Keyboard));
        // Clearing every pending message before re-sending leaves exactly one hide message queued,
        // so the 5000 ms count restarts from this click.
        mHandlerHolder.removeCallbacksAndMessages(null);
        mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);

        int id = view.getId();
        if (id == R.id.tv_error_play) {
            if (!AppUtils.isNetworkConnected(getContext())) {
                AppUtils.showToast(getContext(), R.string.net_off);
            } else {
                if (mClickListener != null) {
                    // The tag holds the string resource id that showErrorCover wrote next to the
                    // button text, so this branch relies on showErrorCover(true, ...) having run
                    // first. The resume id calls onResume, and every other id falls back to
                    // onReload.
                    int intValue = (int) mTvErrorPlay.getTag();
                    if (intValue == R.string.zgl_player_cover_resume) {
                        mClickListener.onResume();
                    } else if (intValue == R.string.zgl_player_cover_reload) {
                        mClickListener.onReload();
                    } else {
                        mClickListener.onReload();
                    }
                }
            }
        } else if (id == R.id.container_error || id == R.id.container_full) {
            // A tap on the error cover or the call cover shows or hides both bars.
            toggleTitleCover();
        } else if (id == R.id.iv_disfull) {
            if (mClickListener != null) {
                mClickListener.onDisfull();
            }
        }
    }

    /**
     * Declared before mHandlerHolder, so it is already set when the handler is built from it.
     */
    private final HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_HIDE:
                    // The timer only hides the bars; it never shows them.
                    showTitleCover(false);
                    showBottomCover(false);
                    break;
            }
        }
    };

    private final MessageHandler mHandlerHolder = new MessageHandler(mOnReceiveMessageListener);

    public void onDestroy() {
        // Removes the queued hide so it cannot run after the host is torn down.
        if (mHandlerHolder != null) {
            mHandlerHolder.removeCallbacksAndMessages(null);
        }
    }

    public void setOnCoverClickListener(OnSmallClassCoverClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setTitleViewName(String name) {
        mTvRoomName.setText(name);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the overlay resets the state to no call cover, no error, right action allowed and
        // back button visible.
        if (visibility == View.GONE) {
            mIsFullShowNow = false;
            mIsFullErrorNow = false;
            mIsShowRight = true;
            mTitleView.setBackVisible(true);
        }
    }

    public void showBottomCover(boolean isShow) {
        // Showing the bar re-arms the timer and brings up the error container, which also serves
        // as the tap area, while dropping the loading cover. It then slides the bar to
        // translationY 0 over 300 ms; hiding moves it down by its own height.
        mIsInfoShowing = isShow;
        if (mIsInfoShowing) {
            mHandlerHolder.removeCallbacksAndMessages(null);
            mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
            mContainerErrorCover.setVisibility(View.VISIBLE);
            mContainerLoadingCover.setVisibility(View.GONE);
            mContainerBottom.animate().translationY(0).setDuration(300).start();
        } else {
            mContainerBottom.animate().translationY(mContainerBottom.getHeight()).setDuration(300).start();
        }
    }

    public void showErrorCover(boolean show, ZGLEnumCoverError e) {
        if (show) {
            // Entering the error state hides the back button and both bars, and leaves only the
            // error container visible.
            mIsShowRight = false;
            mIsFullErrorNow = true;
            mTitleView.setBackVisible(false);
            showTitleCover(false);
            showBottomCover(false);
            mContainerErrorCover.setVisibility(View.VISIBLE);
            mContainerLoadingCover.setVisibility(View.GONE);
            mContainerFullCover.setVisibility(View.GONE);

            switch (e) {
                case PULL:
                    // Each error kind ends the current call through ZGLSmallClassCallManager
                    // before it sets the text. PULL and NET both offer reload, while MOBILE offers
                    // resume.
                    ZGLSmallClassCallManager.getInstance(getContext()).callOver();
                    mTvErrorDesc.setText(getResources().getString(R.string.zgl_player_error_pull));
                    mTvErrorPlay.setText(R.string.zgl_player_cover_reload);
                    // The tag repeats the resource id of the button text so onClick can tell
                    // resume from reload without reading the label.
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_reload);
                    break;
                case NET:
                    ZGLSmallClassCallManager.getInstance(getContext()).callOver();
                    mTvErrorDesc.setText(R.string.zgl_player_error_pull);
                    mTvErrorPlay.setText(R.string.zgl_player_cover_reload);
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_reload);
                    break;
                case MOBILE:
                    ZGLSmallClassCallManager.getInstance(getContext()).callOver();
                    mTvErrorDesc.setText(R.string.zgl_player_error_mobile);
                    mTvErrorPlay.setText(R.string.zgl_player_cover_resume);
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_resume);
                    break;
            }
        } else {
            // Leaving the error state clears the description and hides the error and loading
            // covers. It does not restore the back button or mIsShowRight.
            mIsFullErrorNow = false;
            mTvErrorDesc.setText("");
            mContainerErrorCover.setVisibility(View.GONE);
            mContainerLoadingCover.setVisibility(View.GONE);
        }
    }

    public void showFullCover(View callView) {
        mIntentCallView = callView;
        mIsFullShowNow = true;
        mContainerFullCover.setVisibility(View.VISIBLE);
        mContainerErrorCover.setVisibility(View.GONE);
        mContainerLoadingCover.setVisibility(View.GONE);
        mTitleView.setBackVisible(false);
        // A view can have only one parent, so callView is detached from any current parent before
        // it is added to mContainerAdd.
        if (callView.getParent() != null) {
            ((ViewGroup) callView.getParent()).removeView(callView);
        }
        mContainerAdd.addView(callView);
    }

    public void showLoading(boolean show) {
        showLoading(show, "");
    }

    public void showLoading(boolean show, String msg) {
        if (show) {
            mContainerLoadingCover.setVisibility(View.VISIBLE);
            mContainerFullCover.setVisibility(View.GONE);
            mContainerErrorCover.setVisibility(View.GONE);
            mTvLoading.setText(msg);
            // The rotate animation uses a linear interpolator so the spinner turns at a steady
            // speed; hiding clears it so it stops.
            Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            loadAnimation.setInterpolator(new LinearInterpolator());
            mIvLoading.startAnimation(loadAnimation);
        } else {
            mContainerLoadingCover.setVisibility(View.GONE);
            mIvLoading.clearAnimation();
        }
    }

    public void showTitleCover(boolean isShow) {
        mIsInfoShowing = isShow;
        // Works like showBottomCover but moves the title bar. When hiding, it uses the negative of
        // the bar's height so the bar slides up off screen.
        if (mIsInfoShowing) {
            mHandlerHolder.removeCallbacksAndMessages(null);
            mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
            mContainerErrorCover.setVisibility(View.VISIBLE);
            mContainerLoadingCover.setVisibility(View.GONE);
            mTitleView.animate().translationY(0).setDuration(300).start();
        } else {
            mTitleView.animate().translationY(-mTitleView.getHeight()).setDuration(300).start();
        }
    }

    public void toggleTitleCover() {
        // Flips the shared flag and applies it to both bars. For example, if the flag is true,
        // both bars slide out and the listener gets false.
        mIsInfoShowing = !mIsInfoShowing;
        showTitleCover(mIsInfoShowing);
        showBottomCover(mIsInfoShowing);

        if (mClickListener != null) {
            mClickListener.onToggleTitleCover(mIsInfoShowing);
        }
        // Immersive mode is re-applied only when the host context is a ZGLLiveActivity.
        if (getContext() != null && getContext() instanceof ZGLLiveActivity) {
            ZGLUtils.immerse((ZGLLiveActivity) getContext());
        }
    }

    public interface OnSmallClassCoverClickListener {
        void onDisfull();

        void onEvaluate();

        void onToggleTitleCover(boolean isShow);

        void onReload();

        void onResume();
    }
}
