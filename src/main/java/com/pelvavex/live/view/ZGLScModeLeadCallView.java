/*
 * Wraps a ZGLSCCallView with a bottom info bar (a name, an audio icon and a volume view) and a
 * full-screen button, all inflated from one layout. A double tap on the call view and a tap on the
 * full button both go through actionFull, which reports the current full flag to the listener only
 * when the call view has a surface render view. Single taps on the call view or on its cover's
 * state container go to the listener's onSingleClick. Clicks never change mIsFullNow; only
 * resetState flips it, so the holder decides when full-screen actually switches.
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
import com.pelvavex.live.bean.ZGLEnumCoverState;
import com.pelvavex.live.util.ZGLSmallClassCallViewClickListener;

import common.AppUtils;
import common.StringUtils;

/**
 * 连麦模式下的call view
 */
public class ZGLScModeLeadCallView extends RelativeLayout {

    private final static String TAG = ZGLScModeLeadCallView.class.getSimpleName();

    public ZGLSCCallView mCallView;
    public LinearLayout mContainerInfo;
    public ImageView mIvFull;
    public TextView mTvName;
    public ImageView mIvAudio;
    public ZGLAudioVolumeView mVolumeView;

    /**
     * Typed as the listener declared in ZGLSCPPTView; it stays null until setListener is called,
     * and every use checks it for null.
     */
    private ZGLSCPPTView.OnSmallClassTeacherClickListener mClickListener;

    private boolean mIsFullNow;

    public ZGLScModeLeadCallView(Context context){
        super(context);
        init(context);
    }

    public ZGLScModeLeadCallView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public ZGLScModeLeadCallView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLScModeLeadCallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.zgl_sc_mode_lead_call_view, null);
        // The layout is inflated with a null root and added without params, so it gets
        // RelativeLayout's default wrap-content params.
        addView(view);

        mCallView = (ZGLSCCallView)view.findViewById(R.id.call_view);
        mContainerInfo = (LinearLayout) view.findViewById(R.id.container_info);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mIvFull = (ImageView) view.findViewById(R.id.iv_full);
        mIvAudio = (ImageView) view.findViewById(R.id.iv_audio);
        mVolumeView = (ZGLAudioVolumeView) view.findViewById(R.id.volume_view);

        mIvFull.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastClick()) return;
                actionFull();
            }
        });

        // Every new view starts with the NOSTREAM cover shown.
        mCallView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM, 3);

        mCallView.setOnClickListener(new ZGLSmallClassCallViewClickListener() {
            @Override
            public void onDoubleClick(View view) {
                // The same fast-click guard as the full button, so a rapid double tap and a button
                // tap cannot both trigger the listener.
                if (AppUtils.isFastClick()) return;
                actionFull();
            }

            @Override
            public void onSingleClick(View view) {
                if (mClickListener != null)
                    mClickListener.onSingleClick();
            }
        });
        // Taps that land on the cover's state container are routed to onSingleClick, just like
        // single taps on the call view.
        mCallView.getCoverView().getContainerStateCover().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null)
                    mClickListener.onSingleClick();
            }
        });

    }

    /**
     * Sends the current state, not the target state; nothing happens when there is no surface
     * render view or no listener.
     */
    private void actionFull() {
        if (mCallView.hasSurfaceRenderView()) {
            if (mClickListener != null) {
                mClickListener.onFull(mIsFullNow);
            }
        }
    }

    public void setAudioEnabled(boolean isAudio) {
        mIvAudio.setImageResource(isAudio ? R.mipmap.zgl_ic_smallclass_stu_audio : R.mipmap.zgl_ic_smallclass_stu_audio_off);
    }

    /**
     * Inferred from the info bar's visibility; setName and setNameOffline both show the bar, so an
     * offline lead still reads as calling.
     */
    public boolean isCallingNow() {
        return mContainerInfo.getVisibility() == VISIBLE;
    }

    public boolean isVolumeViewShowing() {
        return mVolumeView.getVisibility() == VISIBLE;
    }

    public boolean getIsFullNow() {
        return mIsFullNow;
    }

    public ZGLSCCallView getCallView() {
        return mCallView;
    }

    /**
     * Toggles the flag. In full-screen the button is hidden; leaving full-screen shows it again
     * and restores the full icon.
     */
    public void resetState() {
        mIsFullNow = !mIsFullNow;
        if (mIsFullNow) {
            mIvFull.setVisibility(GONE);
        } else {
            mIvFull.setVisibility(VISIBLE);
            mIvFull.setImageResource(R.mipmap.zgl_ic_video_full);
        }
    }

    public void setListener(ZGLSCPPTView.OnSmallClassTeacherClickListener listener) {
        mClickListener = listener;
    }

    public void setName(String name) {
        mTvName.setText(name);
        showBottomInfo(true);
    }

    /**
     * Showing the bar also shows the audio icon, while hiding the bar leaves the icon's own
     * visibility unchanged.
     */
    public void showBottomInfo(boolean isShow) {
        mContainerInfo.setVisibility(isShow ? VISIBLE : GONE);
        if (isShow) {
            mIvAudio.setVisibility(VISIBLE);
        }
    }

    public void showVolumeView(boolean isShow) {
        mVolumeView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setNameOffline(String leadUserName) {
        if (StringUtils.isEmpty(leadUserName)) {
            // An empty or null name keeps the currently displayed text, trimmed, and appends the
            // suffix to it.
            mTvName.setText(mTvName.getText().toString().trim() + "(离线)");
        } else {
            mTvName.setText(leadUserName + "(离线)");
        }
        showBottomInfo(true);
        // This must follow showBottomInfo(true), which has just made the audio icon visible; an
        // offline lead shows neither the audio icon nor the volume view.
        mIvAudio.setVisibility(GONE);
        showVolumeView(false);
    }

    public void onDestroy() {

    }

    public interface OnSmallClassTeacherClickListener {
        void onFull(boolean isFull);

        void onSingleClick();
    }
}
