package com.pelvavex.live.biz.live.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.base.BaseFragment;
import app.util.MessageHandler;
import app.util.StringUtils;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLWbBean;
import com.pelvavex.live.bean.ZGLWbCurListData;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.util.ZGLCallAudioManager;
import com.pelvavex.live.util.ZGLLogUtils;
import java.lang.ref.WeakReference;

public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View, ZGLAnswerContract.View, ZGLAnnounceContract.View, ZGLFileContract.View {

    final static String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();
    /**
     * 主要通过该工具类刷新UI
     */
    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);

    private boolean mCallStatusIsSelf;

    private ZGLEnumVideoType mLiveType; // 视频类型  直播/回放

    private ZGLWbBean mWbBean;//白板


    /**
     * 白板列表拉取成功
     */
    public void wbProcessListResult(final ZGLWbBean result) {
        // An empty result keeps the previously stored whiteboard list.
        if (result == null || StringUtils.isEmpty(result.getBoard_list())) {
            ZGLLogUtils.eas(TAG, "白板数据为空");
            return;
        }
        ZGLLogUtils.eas(TAG, "白板个数：" + result.toString());
        // The list is kept even when the current board check below fails, so later calls still see
        // it.
        mWbBean = result;

        final ZGLWbCurListData wbCurDetailData = result.getCurrentBoardData();
        if (wbCurDetailData == null || wbCurDetailData.getDetailBean() == null) {
            ZGLLogUtils.eas(TAG, "getCurrentBoard null");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                wbDownloadFile(0L, wbCurDetailData.getDetailBean().getFile_url(),
                        true, result.getSequence());
            }
        });
    }


    /**
     * 倒计时
     */
    public static class PlaybackThread extends Thread {
        /**
         * Held weakly so a pending thread does not keep the fragment alive; once it is collected
         * the run does nothing.
         */
        public WeakReference<ZGLPlayerPortraitFragment> mThreadActivityRef;

        public PlaybackThread(ZGLPlayerPortraitFragment activity) {
            mThreadActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            super.run();
            if (mThreadActivityRef == null) {
                return;
            }
            if (mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().getPlaybackDataCountDown();
            }
        }
    }


    public static class ToPlayThread extends Thread {
        public WeakReference<ZGLPlayerPortraitFragment> mThreadActivityRef;

        public ToPlayThread(ZGLPlayerPortraitFragment activity) {
            mThreadActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            super.run();
            if (mThreadActivityRef == null) {
                return;
            }
            if (mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().toPlayLive();
            }
        }
    }


    /**
     * 蓝牙耳机
     */
    public class BluetoothConnectionReceiver extends BroadcastReceiver {
        private BluetoothConnectionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while the video type is LIVE; playback or an unset type ignores every
            // Bluetooth event.
            if (mLiveType == ZGLEnumVideoType.LIVE) {
                if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {

                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                    if (state == BluetoothAdapter.STATE_CONNECTED) {
                        // A connect switches to Bluetooth and then returns at the next check, so
                        // it never reaches speaker mode.
                        ZGLCallAudioManager.getInstance().changeToBluetooth(getActivity(), mCallStatusIsSelf);
                    }
                    // Any connection state other than disconnected stops here; only a disconnect
                    // falls through to speaker mode. A missing extra reads as -1 and also stops
                    // here.
                    if (state != BluetoothAdapter.STATE_DISCONNECTED) {
                        return;
                    }

                } else if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    return;

                } else {
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    // Only Bluetooth turning off or off falls through to speaker mode; turning on
                    // or an absent extra is ignored.
                    if (blueState != BluetoothAdapter.STATE_OFF
                            && blueState != BluetoothAdapter.STATE_TURNING_OFF) {
                        return;
                    }
                }
                ZGLCallAudioManager.getInstance().changeToSpeakerMode(getActivity(), mCallStatusIsSelf);
            }
        }
    }


    /**
     * 有线耳机
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        private HeadsetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the Bluetooth receiver, an unset video type still switches audio here; only
            // playback is skipped.
            if (mLiveType == ZGLEnumVideoType.PLAYBACK) {
                return;
            }

            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // state：有线耳机 0/1
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {     //耳机插入
                        ZGLCallAudioManager.getInstance().changeToHeadsetMode(getActivity(), mCallStatusIsSelf);
                    } else if (state == 0) { //耳机拔出
                        ZGLCallAudioManager.getInstance().changeToSpeakerMode(getActivity(), mCallStatusIsSelf);
                    }
                    break;
            }
        }
    }
}
