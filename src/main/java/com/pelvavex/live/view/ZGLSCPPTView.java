/*
 * Hosts a teacher call view inside an inflated layout, with a bottom info container and a
 * full-screen button. Full-screen requests come from a tap on the button or a double-click on the
 * call view. Both pass a fast-click guard, and the request is dropped while the call view has no
 * render surface. The listener's onFull receives the current mode, and the host must call
 * resetState to flip it. Single clicks on the call view or its state cover are forwarded as
 * onSingleClick.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumCoverState;
import com.pelvavex.live.util.ZGLSmallClassCallViewClickListener;

import common.AppUtils;

public class ZGLSCPPTView extends RelativeLayout {

    private static final String TAG = ZGLSCPPTView.class.getSimpleName();
    public RelativeLayout mContainerInfo;
    public ZGLSCCallView mCallView;
    public ImageView mIvFull;
    /**
     * Starts false, and only resetState changes it, so it reflects the mode the host last applied.
     */
    private boolean mIsFullNow;
    private OnSmallClassTeacherClickListener mClickListener;


    public ZGLSCPPTView(Context context) {
        super(context);
        init(context);
    }
    /**
     * Reports the mode before any change: with mIsFullNow false the listener gets onFull(false),
     * and the flag stays false until resetState runs.
     */
    private void actionFull() {
        if (!mCallView.hasSurfaceRenderView()) {
            return;
        }
        if (null != mClickListener)
            mClickListener.onFull(mIsFullNow);
    }

    public ZGLSCPPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSCPPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLSCPPTView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // With no parent passed, the inflated root's own layout params are dropped, so addView
        // supplies match-parent sizing explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_smallclass_ppt, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCallView = (ZGLSCCallView) view.findViewById(R.id.call_view);
        mContainerInfo = (RelativeLayout) view.findViewById(R.id.container_info);
        mIvFull = (ImageView) view.findViewById(R.id.iv_full);
        mIvFull.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isFastClick()) {// 防止多次点击操作
                    return;
                }
                actionFull();
            }
        });
        mCallView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM, 2);
        // A double-click takes the same fast-click guard and full-screen path as the button, while
        // a single click is forwarded without that guard.
        mCallView.setOnClickListener(new ZGLSmallClassCallViewClickListener() {
            @Override
            public void onDoubleClick(View view) {
                if (AppUtils.isFastClick()) {
                    return;
                }
                actionFull();
            }

            @Override
            public void onSingleClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onSingleClick();
                }
            }
        });
        // Taps on the cover's state container are also forwarded as single clicks, so they reach
        // the listener as well.
        mCallView.getCoverView().getContainerStateCover().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onSingleClick();
                }
            }
        });
    }

    public void onDestroy() {

    }

    public ZGLSCCallView getCallView() {
        return mCallView;
    }

    // 显示或隐藏底部信息栏
    public void showBottomInfo(boolean isShow) {
        mContainerInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * From false it becomes true and hides the button; from true it becomes false, shows the
     * button again and resets its image to zgl_ic_video_full.
     */
    public void resetState() {
        // 切换全屏状态
        mIsFullNow = !mIsFullNow;
        if (mIsFullNow) {
            mIvFull.setVisibility(View.GONE);
        } else {
            mIvFull.setVisibility(VISIBLE);
            mIvFull.setImageResource(R.mipmap.zgl_ic_video_full);
        }
    }

    public interface OnSmallClassTeacherClickListener {
        void onSingleClick();
        void onFull(boolean isFullNow);
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one, and null stops all
     * forwarding.
     */
    public void setListener(OnSmallClassTeacherClickListener clickListener){
        this.mClickListener = clickListener;
    }

    public boolean getIsFullNow() {
        return mIsFullNow;
    }
}
