/*
 * A single call tile that shows one participant's video area plus a bottom bar with name, number,
 * audio icon and volume meter. Taps on the full-screen icon and double taps on the call area both
 * go through actionFull. Single taps on the call area or its state cover go straight to the
 * listener. actionFull only reports mIsFullNow and never changes it; resetState is the one place
 * that flips the flag and swaps the icon, so whoever handles onFull must call resetState to keep
 * the two in step. isCallingNow has no state of its own and is read from the bottom bar's
 * visibility.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumCoverState;
import com.pelvavex.live.util.ZGLSmallClassCallViewClickListener;

import common.AppUtils;
import common.StringUtils;

public class ZGLScModeLeadlessCallView extends RelativeLayout {
    private static final String TAG = ZGLScModeLeadlessCallView.class.getSimpleName();

    /* 视图 */
    public ZGLAudioVolumeView mVolumeView;
    public RelativeLayout mContainerInfo;
    public ZGLSCCallView mCallView;
    public ImageView mIvFull;
    public ImageView mIvAudio;
    public TextView mTvNum;
    public TextView mTvName;
    /* 标记 */
    private boolean mIsFullNow;

    /* 回调 */
    public interface OnSmallClassTeacherClickListener {
        void onSingleClick();

        void onFull(boolean full);
    }

    /**
     * Receives single taps and full-screen requests. While it is null, taps only reach the
     * fast-click guard and are otherwise dropped.
     */
    private ZGLSCPPTView.OnSmallClassTeacherClickListener mClickListener;

    public ZGLScModeLeadlessCallView(Context context) {
        super(context);
        init(context);
    }

    public ZGLScModeLeadlessCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLScModeLeadlessCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLScModeLeadlessCallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with a null parent and then added. Layout attributes on the XML
        // root are therefore not applied, and the child gets the default params from addView.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_sc_mode_leadless_call_view, null);
        addView(view);

        // These fields are public because the parent view reaches into them directly; for example
        // the leadless layout sets mTvName's text size.
        mCallView = view.findViewById(R.id.call_view);
        mContainerInfo = view.findViewById(R.id.container_info);
        mTvName = view.findViewById(R.id.tv_name);
        mIvFull = view.findViewById(R.id.iv_full);
        mIvAudio = view.findViewById(R.id.iv_audio);
        mTvNum = view.findViewById(R.id.tv_num);
        mVolumeView = view.findViewById(R.id.volume_view);

        // 点击全屏
        mIvFull.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If isFastClick reports a rapid repeat, the tap is ignored, so one burst of taps
                // cannot toggle full screen more than once.
                if (AppUtils.isFastClick()) {
                    return;
                }
                actionFull();
            }
        });
        // 连点两次全屏
        mCallView.setOnClickListener(new ZGLSmallClassCallViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onSingleClick();
                }
            }

            @Override
            public void onDoubleClick(View v) {
                if (AppUtils.isFastClick()) {
                    return;
                }
                actionFull();
            }
        });

        // The cover's state container gets its own listener so that taps landing on the cover are
        // still forwarded as single clicks.
        mCallView.getCoverView().getContainerStateCover().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onSingleClick();
                }
            }
        });
    }

    /* 连续两次点击 全屏 或者 恢复 的操作 */
    private void actionFull() {
        // 没有上麦，不切换
        if (!mCallView.hasSurfaceRenderView()) {
            // With no render surface there is no video to enlarge, so the request is dropped
            // before the listener hears of it.
            return;
        }
        // The listener receives the flag as it was before any switch, because this method does not
        // flip it.
        boolean full = mIsFullNow;
        if (mClickListener != null) {
            mClickListener.onFull(full);
        }
    }

    public ZGLSCCallView getCallView() {
        return mCallView;
    }

    public void onDestroy() {

    }

    /* ==================================== 操作方法 ==================================== */
    public void setListener(ZGLSCPPTView.OnSmallClassTeacherClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Every path through setName, setNameLoading and setNameOffline shows the bar, so all three
     * make this return true. Only showBottomInfo(false) makes it false again.
     */
    public boolean isCallingNow() {
        return mContainerInfo.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置名字 连麦成功 离线需要调用此方法
     */
    public void setName(String name) {
        mTvName.setText(name);
        showBottomInfo(true);
    }

    /**
     * 设置名字 加载状态调用 此时不显示音频
     */
    public void setNameLoading(String name, int num) {
        // An empty name keeps whatever text the tile already had.
        if (!StringUtils.isEmpty(name)) {
            mTvName.setText(name);
        }
        showBottomInfo(true);
        // These steps must run after showBottomInfo(true). That call forces the audio icon
        // visible, and the next lines hide it again for the loading state.
        mTvName.setVisibility(View.VISIBLE);
        mIvAudio.setVisibility(View.GONE);
        showVolumeView(false);

        setNum(num);

        mCallView.getCoverView().setVisibility(RelativeLayout.VISIBLE);
        mCallView.getCoverView().showLoadingIconOnly(true);
    }

    public void setNameOffline() {
        mCallView.getCoverView().setVisibility(RelativeLayout.VISIBLE);
        mCallView.getCoverView().showScLeadlessStateCover(true, ZGLEnumCoverState.OFFLINE, "离线", 6);
        showBottomInfo(true);
        // The audio icon is hidden after showBottomInfo(true) for the same reason as in the
        // loading state, since that call has just made it visible.
        mIvAudio.setVisibility(View.GONE);
        showVolumeView(false);
    }

    public void setNum(int num) {
        mTvNum.setText(String.valueOf(num));
        showNum();
    }

    public void hideNum() {
        mTvNum.setVisibility(View.GONE);
    }

    public void showNum() {
        mTvNum.setVisibility(View.VISIBLE);
    }

    public void showBottomInfo(boolean show) {
        // Hiding the bar leaves the audio icon's own visibility untouched. Showing the bar always
        // makes the icon visible.
        mContainerInfo.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mIvAudio.setVisibility(View.VISIBLE);
        }
    }

    public void setAudioEnabled(boolean enabled) {
        mIvAudio.setImageResource(enabled ? R.mipmap.zgl_ic_smallclass_stu_audio : R.mipmap.zgl_ic_smallclass_stu_audio_off);
    }

    public boolean isVolumeViewShowing() {
        return mVolumeView.getVisibility() == View.VISIBLE;
    }

    public void showVolumeView(boolean show) {
        mVolumeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean getIsFullNow() {
        return mIsFullNow;
    }

    /**
     * Flips the flag and then sets the icon to match. For example, going from false to true hides
     * the full icon, and the next call goes back to false, showing the icon again with the
     * enter-full image.
     */
    public void resetState() {
        mIsFullNow = !mIsFullNow;

        if (mIsFullNow) {
            mIvFull.setVisibility(View.GONE);
        } else {
            mIvFull.setVisibility(View.VISIBLE);
            mIvFull.setImageResource(R.mipmap.zgl_ic_video_full);
        }
    }
}
