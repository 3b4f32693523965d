/*
 * A video tile for the teacher in a small class: it inflates a layout holding a call view, a name
 * bar, an audio icon and a full-screen button, and sends taps to one listener set through
 * setListener. A single tap on the call view or its state cover calls onSingleClick. The
 * full-screen button and a double tap both go through actionFull, which does nothing until the
 * call view has a surface render view. actionFull then passes the current mIsFullNow to onFull.
 * mIsFullNow changes only when resetState is called, and resetState also shows or hides the
 * full-screen button.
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

public class ZGLSCTeacherView extends RelativeLayout {

    private final static String TAG = ZGLSCTeacherView.class.getSimpleName();

    public ZGLSCCallView mCallView;
    public ImageView mIvFull;
    public ImageView mIvAudio;
    public LinearLayout mContainerInfo;
    public TextView mTvName;

    private ZGLSCPPTView.OnSmallClassTeacherClickListener mClickListener;


    /**
     * Starts false and is flipped only by resetState, so it holds the full-screen state the
     * listener was last told to apply, not what was last requested.
     */
    private boolean mIsFullNow;//是否已经全屏

    public ZGLSCTeacherView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSCTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSCTeacherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLSCTeacherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without a root and then added with MATCH_PARENT in both
        // directions, so it fills this view.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_smallclass_teacher, null);
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mCallView = view.findViewById(R.id.call_view);
        mContainerInfo = view.findViewById(R.id.container_info);
        mTvName = view.findViewById(R.id.tv_name);
        mIvFull = view.findViewById(R.id.iv_full);
        mIvAudio = view.findViewById(R.id.iv_audio);
        mIvFull.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops taps that come too close together, so a double press on the
                // button sends one onFull.
                if (AppUtils.isFastClick()){
                    return;
                }
                actionFull();
            }
        });

        // The tile starts with the no-stream cover shown until a stream is attached elsewhere.
        mCallView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM, 1);

        mCallView.setOnClickListener(new ZGLSmallClassCallViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onSingleClick();
                }
            }

            @Override
            public void onDoubleClick(View view) {
                // The double-tap path uses the same isFastClick() guard as the full-screen
                // button, so only one full-screen request goes out.
                if (AppUtils.isFastClick()){
                    return;
                }
                actionFull();
            }
        });

        // A tap on the state cover does the same as a single tap on the video, so the listener
        // sees one kind of tap whether or not the cover is showing.
        mCallView.getCoverView().getContainerStateCover().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onSingleClick();
                }
            }
        });


    }

    /**
     * 全屏、颜原屏
     */
    private void actionFull() {
        // With no surface render view there is no video to enlarge, so no request is sent.
        if (!mCallView.hasSurfaceRenderView()) {
            return;
        }
        if (mClickListener != null) {
            // The flag is sent as it was before the switch: false means go full screen and true
            // means go back.
            mClickListener.onFull(mIsFullNow);
        }
    }

    public ZGLSCCallView getCallView() {
        return mCallView;
    }

    public void onDestroy() {

    }

    public void setName(String name) {
        // An empty name shows only the word "讲师"; a name such as "Li" shows "讲师:Li". Setting a
        // name also makes the bottom bar visible.
        mTvName.setText(StringUtils.isEmpty(name) ? "讲师" : (String.format("讲师:%s", name)));
        showBottomInfo(true);
    }

    public void setAudioEnabled(boolean enabled) {
        mIvAudio.setImageResource(enabled ? R.mipmap.zgl_ic_smallclass_stu_audio : R.mipmap.zgl_ic_smallclass_stu_audio_off);
    }

    public void showBottomInfo(boolean isShow) {
        mContainerInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public boolean getIsFullNow() {
        return mIsFullNow;
    }

    public void setListener(ZGLSCPPTView.OnSmallClassTeacherClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 切换全屏状态，全屏时隐藏全屏按钮
     */
    public void resetState() {
        // Each call flips the state, so two calls restore it; the button is hidden while full
        // screen and shown again with the full icon afterwards.
        this.mIsFullNow=!mIsFullNow;
        if (this.mIsFullNow){
            mIvFull.setVisibility(GONE);
        }else{
            mIvFull.setVisibility(VISIBLE);
            mIvFull.setImageResource(R.mipmap.zgl_ic_video_full);
        }
    }

    public interface OnSmallClassTeacherClickListener {

        void onSingleClick();

        void onFull(boolean isBack);
    }
}
