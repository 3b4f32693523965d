/*
 * Builds the small-class student control bar: a stage button plus audio, camera and lens-switch
 * controls. Clicks go to a registered listener with the state held at click time. The listener
 * then calls back into setStageState, setAudioState or setCameraState. The audio and camera
 * setters update a boolean, swap the icon and toggle the media track through
 * ZGLSmallClassCallManager. They then post a full equipment snapshot to the server and flip the
 * changed fields again if the request fails. mStageState and mIsAllowMic together decide whether
 * the stage button is enabled.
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
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLSmallClassEquipPostBean;
import com.pelvavex.live.util.ZGLMqttManager;
import com.pelvavex.live.util.ZGLSmallClassCallManager;
import com.pelvavex.live.util.ZGLUserInfoHelper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import permission.PermissionHelper;

import common.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * @Desc 小班课Action
 */
public class ZGLSCActionView extends RelativeLayout implements View.OnClickListener {
    /**
     * Starts true, so the stage button stays usable until setAllowMic(false). It gates both
     * setActionStageEnabled and the enabled state in stage state 2.
     */
    private boolean mIsAllowMic = true;
    /**
     * Written only through setAudioStateResAndState, which keeps this flag, the icon and the call
     * manager's audio track in step.
     */
    private boolean mIsAudioEnabled;
    private boolean mIsCameraEnabled;
    public ImageView mIvActionAudio;
    public ImageView mIvActionCamera;
    public ImageView mIvActionConvert;
    private OnSmallClassActionClickListener mClickListener;
    /**
     * Any other value is stored without touching the button, and isOnNow then reports false.
     */
    private int mStageState; // 1:台上、2:台下、3:上台中
    public TextView mTvActionStage;

    private static final String TAG = ZGLSCActionView.class.getSimpleName();

    /**
     * Each argument reports the state held when the click happened, not a requested new state.
     */
    public interface OnSmallClassActionClickListener {

        /**
         * 上台/下台
         */
        void onStage(boolean isOn);

        /**
         * 摄像头开关
         */
        void onCamera(boolean isOpenCamera);

        /**
         * 切换镜头
         */
        void onConvert();

        /**
         * 麦克风开关
         */
        void onAudio(boolean isOpenAudio);
    }


    /**
     * Receives the bean that setAudioCameraState posted. It is called synchronously right after
     * the request is started, before any server reply.
     */
    public interface OnActionViewPermissionCallback{
        void callback(ZGLSmallClassEquipPostBean smallClassEquipPostBean);
    }

    public ZGLSCActionView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSCActionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ZGLSCActionView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context);
    }

    public ZGLSCActionView(Context context, AttributeSet attributeSet, int i, int i1) {
        super(context, attributeSet, i, i1);
        init(context);
    }

    /**
     * The stage, audio and camera clicks are debounced with AppUtils.isFastClick; the lens switch
     * is not. With no listener set, every click does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_off) {
            if (AppUtils.isFastClick()) {
                return;
            }
            // Changing stage needs the MQTT long connection. Until it is on, the user gets a toast
            // and the listener is not called.
            if (!ZGLMqttManager.getInstance(getContext()).isOn()) {
                AppUtils.showToast(getContext(), "长连接初始化中，请稍候再试");
                return;
            }
            if (mClickListener != null) {
                // Passes true only in state 1 (on stage), and false for states 2 and 3.
                mClickListener.onStage(isOnNow());
            }
        } else if (id == R.id.container_audio) {
            if (AppUtils.isFastClick()) {
                return;
            }
            if (mClickListener != null) {
                mClickListener.onAudio(mIsAudioEnabled);
            }
        } else if (id == R.id.container_convert) {
            if (mClickListener != null) {
                mClickListener.onConvert();
            }
        } else if (id == R.id.container_camera) {
            if (AppUtils.isFastClick()) {
                return;
            }
            if (mClickListener != null) {
                mClickListener.onCamera(mIsCameraEnabled);
            }
        }
    }

    /**
     * Inflating with a null parent drops the layout root's own params, so they are replaced here
     * with match-parent width and wrap-content height. Listeners sit on the containers, not the
     * icons, so their ids must match the branches in onClick.
     */
    private void init(Context context) {
        View mRootView = LayoutInflater.from(context).inflate(R.layout.zgl_view_smallclass_action, null);
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.mTvActionStage = (TextView) mRootView.findViewById(R.id.tv_off);
        this.mIvActionAudio = (ImageView) mRootView.findViewById(R.id.iv_audio);
        this.mIvActionCamera = (ImageView) mRootView.findViewById(R.id.iv_camera);
        this.mIvActionConvert = (ImageView) mRootView.findViewById(R.id.iv_convert);
        this.mTvActionStage.setOnClickListener(this);
        mRootView.findViewById(R.id.container_audio).setOnClickListener(this);
        mRootView.findViewById(R.id.container_camera).setOnClickListener(this);
        mRootView.findViewById(R.id.container_convert).setOnClickListener(this);
    }

    /**
     * Sends the bean under the key "equipment". The request runs on the io scheduler and is
     * observed on the main thread, so onError may touch views. flag selects what onError reverts:
     * 0 both, 1 audio, 2 camera. Success is ignored.
     */
    private void postState(ZGLSmallClassEquipPostBean smallClassEquipPostBean, final int flag) {
        Map<String, ZGLSmallClassEquipPostBean> hashMap = new HashMap<>();
        hashMap.put("equipment", smallClassEquipPostBean);
        ZGLRetrofitManager.getInstance(getContext()).postSmallClassEquipState(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ZGLProgressSubscriber(getContext()) {
            @Override
            public boolean onError(int i, String str) {
                // Revert the local state that was changed before the request failed
                if (flag == 0) {
                    // Reverts by negating the current field. Example: setAudioState(true) posts
                    // and the request fails, so mIsAudioEnabled becomes false and the icon and
                    // track turn off. If the state changed again before the error arrived, the
                    // newer value is the one negated.
                    setAudioStateResAndState(!mIsAudioEnabled);
                    setCameraStateResAndState(!mIsCameraEnabled);
                    return true;
                } else if (flag == 1) {
                    setAudioStateResAndState(!mIsAudioEnabled);
                    return true;
                } else if (flag == 2) {
                    setCameraStateResAndState(!mIsCameraEnabled);
                    return true;
                } else {
                    // Any other flag reverts nothing but still reports the error as handled.
                    return true;
                }
            }

            @Override
            public void onResponse(Object obj) {
            }
        });
    }

    /**
     * Only reads the RECORD_AUDIO and CAMERA grants; it does not request them. Example: audio
     * granted and camera denied posts microphone 1 and camera 0.
     */
    public void checkPermission(OnActionViewPermissionCallback callback) {
        boolean z = true;
        boolean hasPermission = PermissionHelper.hasPermission(getContext(), "android.permission.RECORD_AUDIO");
        if (!PermissionHelper.hasPermission(getContext(), "android.permission.CAMERA")) {
            z = false;
        }
        setAudioCameraState(hasPermission, z ,callback);
    }

    public boolean isAllowMic() {
        return this.mIsAllowMic;
    }

    public boolean isAudioEnabled() {
        return this.mIsAudioEnabled;
    }

    public boolean isCameraEnabled() {
        return this.mIsCameraEnabled;
    }

    public boolean isOnNow() {
        return mStageState == 1;
    }

    public void onDestroy() {
    }

    /**
     * Ignored while the mic is disallowed, so this call cannot re-enable the stage button in that
     * case.
     */
    public void setActionStageEnabled(boolean z) {
        if (mIsAllowMic) {
            mTvActionStage.setEnabled(z);
        }
    }

    /**
     * While on stage the button is left alone, so it keeps the enabled state setStageState(1) gave
     * it.
     */
    public void setAllowMic(boolean isAllowMic) {
        mIsAllowMic = isAllowMic;
        if (!isOnNow()) {
            mTvActionStage.setEnabled(isAllowMic);
        }
    }

    /**
     * Both local states change before posting with flag 0, so a failure reverts both. Each device
     * uses id "1", and the speaker is always sent as enabled.
     */
    public void setAudioCameraState(boolean isAudioEnabled, boolean isCameraEnabled, OnActionViewPermissionCallback callback) {
        setAudioStateResAndState(isAudioEnabled);
        setCameraStateResAndState(isCameraEnabled);
        ZGLSmallClassEquipPostBean.MicrophoneBean microphoneBean = new ZGLSmallClassEquipPostBean.MicrophoneBean();
        microphoneBean.id = "1";
        microphoneBean.enabled = isAudioEnabled ? 1 : 0;
        ZGLSmallClassEquipPostBean.CameraBean cameraBean = new ZGLSmallClassEquipPostBean.CameraBean();
        cameraBean.id = "1";
        cameraBean.enabled = isCameraEnabled ? 1 : 0;
        ZGLSmallClassEquipPostBean.SpeakerBean speakerBean = new ZGLSmallClassEquipPostBean.SpeakerBean();
        speakerBean.id = "1";
        speakerBean.enabled = 1;
        ZGLSmallClassEquipPostBean equipPostBean = new ZGLSmallClassEquipPostBean();
        equipPostBean.microphone = microphoneBean;
        equipPostBean.camera = cameraBean;
        equipPostBean.speaker = speakerBean;
        // Reads the uuid straight from the stored user info, with no null check on getUserInfo's
        // result.
        equipPostBean.clientid = ZGLUserInfoHelper.getInstance().getUserInfo(getContext()).uuid;
        equipPostBean.platform = "ZgLiveStudent";
        postState(equipPostBean, 0);
        if(callback != null){
            callback.callback(equipPostBean);
        }
    }

    public void setAudioState(boolean z) {
        setAudioStateResAndState(z);
        ZGLSmallClassEquipPostBean.MicrophoneBean microphoneBean = new ZGLSmallClassEquipPostBean.MicrophoneBean();
        microphoneBean.id = "1";
        microphoneBean.enabled = z ? 1 : 0;
        ZGLSmallClassEquipPostBean.CameraBean cameraBean = new ZGLSmallClassEquipPostBean.CameraBean();
        cameraBean.id = "1";
        // Camera comes from the current field, so the post carries a full snapshot and not only
        // the mic change.
        cameraBean.enabled = !mIsCameraEnabled ? 0 : 1;
        ZGLSmallClassEquipPostBean.SpeakerBean speakerBean = new ZGLSmallClassEquipPostBean.SpeakerBean();
        speakerBean.id = "1";
        speakerBean.enabled = 1;
        ZGLSmallClassEquipPostBean equipPostBean = new ZGLSmallClassEquipPostBean();
        equipPostBean.microphone = microphoneBean;
        equipPostBean.camera = cameraBean;
        equipPostBean.speaker = speakerBean;
        equipPostBean.clientid = ZGLUserInfoHelper.getInstance().getUserInfo(getContext()).uuid;
        equipPostBean.platform = "ZgLiveStudent";
        postState(equipPostBean, 1);
    }

    /**
     * Changes only the local flag, the icon and the media track, with no server post. onError uses
     * it for that reason, so a revert never posts again.
     */
    public void setAudioStateResAndState(boolean z) {
        this.mIsAudioEnabled = z;
        mIvActionAudio.setImageResource(z ? R.mipmap.zgl_ic_smallclass_stu_audio :
                R.mipmap.zgl_ic_smallclass_stu_audio_off);
        ZGLSmallClassCallManager.getInstance(getContext()).enabledAudio(z);
    }

    public void setCameraState(boolean z) {
        setCameraStateResAndState(z);
        ZGLSmallClassEquipPostBean.MicrophoneBean microphoneBean = new ZGLSmallClassEquipPostBean.MicrophoneBean();
        microphoneBean.id = "1";
        // Microphone comes from the current field, mirroring setAudioState.
        microphoneBean.enabled = !mIsAudioEnabled ? 0 : 1;
        ZGLSmallClassEquipPostBean.CameraBean cameraBean = new ZGLSmallClassEquipPostBean.CameraBean();
        cameraBean.id = "1";
        cameraBean.enabled = z ? 1 : 0;
        ZGLSmallClassEquipPostBean.SpeakerBean speakerBean = new ZGLSmallClassEquipPostBean.SpeakerBean();
        speakerBean.id = "1";
        speakerBean.enabled = 1;
        ZGLSmallClassEquipPostBean equipPostBean = new ZGLSmallClassEquipPostBean();
        equipPostBean.camera = cameraBean;
        equipPostBean.microphone = microphoneBean;
        equipPostBean.speaker = speakerBean;
        equipPostBean.clientid = ZGLUserInfoHelper.getInstance().getUserInfo(getContext()).uuid;
        equipPostBean.platform = "ZgLiveStudent";
        postState(equipPostBean, 2);
    }

    public void setCameraStateResAndState(boolean z) {
        mIsCameraEnabled = z;
        mIvActionCamera.setImageResource(z ? R.mipmap.zgl_ic_smallclass_stu_camera :
                R.mipmap.zgl_ic_smallclass_stu_camera_off);
        ZGLSmallClassCallManager.getInstance(getContext()).enabledVideo(z);
    }

    public void setOnTeacherClickListener(OnSmallClassActionClickListener onSmallClassActionClickListener) {
        this.mClickListener = onSmallClassActionClickListener;
    }

    /**
     * State 1 shows "下台" and is always enabled. State 2 shows "上台" and is enabled only when the
     * mic is allowed. State 3 shows "上台中" in a smaller font and is disabled while pending.
     */
    public void setStageState(int i) {
        this.mStageState = i;
        switch (i) {
            case 1:
                mTvActionStage.setText("下台");
                mTvActionStage.setTextSize(14);
                mTvActionStage.setEnabled(true);
                return;
            case 2:
                mTvActionStage.setText("上台");
                mTvActionStage.setTextSize(14);
                mTvActionStage.setEnabled(mIsAllowMic);
                return;
            case 3:
                mTvActionStage.setText("上台中");
                mTvActionStage.setTextSize(12);
                mTvActionStage.setEnabled(false);
                return;
            default:
                return;
        }
    }
}
