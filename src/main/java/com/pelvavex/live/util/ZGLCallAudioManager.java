/*
 * Keeps one shared AudioManager and a remembered routing mode, and switches audio output between
 * speaker, wired headset, Bluetooth and earpiece. init looks at what is connected and calls the
 * speaker, headset or Bluetooth switch. Those three switches set the AudioManager mode
 * (communication when needReplay is true, normal otherwise) along with the speakerphone and SCO
 * flags. Each of the four switches records its choice for getCurrentMode. Separate methods step
 * the music stream volume up or down by one within the stream's range.
 */
package com.pelvavex.live.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * Process-wide audio routing helper. init must run first, because it stores the application
 * context the change methods need (changeToMusicType falls back to its activity) and the
 * AudioManager the volume methods use.
 */
public class ZGLCallAudioManager {
    private static ZGLCallAudioManager playerManager;
    private AudioManager audioManager;
    private Context mContext;
    /**
     * Starts at MODE_SPEAKER; changeToMusicType never changes it.
     */
    private int currentMode = MODE_SPEAKER;
    public static final int MODE_SPEAKER = 0;
    public static final int MODE_HEADSET = 1;
    public static final int MODE_BT = 2;
    public static final int MODE_EARPIECE = 3;

    private int mCurVolume = 50;


    public static ZGLCallAudioManager getInstance() {
        // Created on the first call; every later call returns the same instance.
        if (playerManager == null) {
            synchronized (ZGLCallAudioManager.class) {
                playerManager = new ZGLCallAudioManager();
            }
        }
        return playerManager;
    }

    // 设置音量
    private void setVolume(Context context, boolean isRaise) {
        // Steps by one and skips the write when the result would leave 0..max; at volume 0,
        // lowering gives -1 and nothing changes. Flag 1 is AudioManager.FLAG_SHOW_UI.
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (isRaise) {
            vol++;
        } else {
            vol--;
        }
        int max_vol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (vol >= 0 && vol <= max_vol) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol,
                    1);
        }
    }


    /**
     * 切换到蓝牙耳机
     *
     * @param needReplay true 时切换为通话模式并开启蓝牙SCO
     */
    public void changeToBluetooth(Activity activity, boolean needReplay) {
        try {
            currentMode = MODE_BT;
            if (audioManager == null) {
                audioManager = (AudioManager) mContext
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            if (needReplay) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            audioManager.setSpeakerphoneOn(false);
            if (needReplay) {
                // SCO is started only in communication mode; startBluetoothSco connects
                // asynchronously and setBluetoothScoOn(true) asks for communication audio to go
                // over it.
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置为听筒模式
     */
    public void changeToEarpieceMode() {
        try {
            currentMode = MODE_EARPIECE;
            if (audioManager == null) {
                audioManager = (AudioManager) mContext
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            // Only turns the speakerphone off; the mode and SCO state stay as they were.
            audioManager.setSpeakerphoneOn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 切换到耳机模式
     *
     * @param needReplay true 时切换为通话模式
     */
    public void changeToHeadsetMode(Activity activity, boolean needReplay) {
        try {
            currentMode = MODE_HEADSET;

            if (audioManager == null) {
                audioManager = (AudioManager) mContext
                        .getSystemService(Context.AUDIO_SERVICE);
            }

            audioManager.setSpeakerphoneOn(false);
            if (needReplay) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 切换到音乐频道
     */
    public void changeToMusicType(Activity activity) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) (mContext != null ? mContext : activity)
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Makes the activity's hardware volume keys adjust the music stream.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换扬声器
     *
     * @param needReplay true 时切换为通话模式并打开扬声器
     */
    public void changeToSpeakerMode(Activity activity, boolean needReplay) {
        try {
            currentMode = MODE_SPEAKER;
            if (audioManager == null) {
                audioManager = (AudioManager) mContext
                        .getSystemService(Context.AUDIO_SERVICE);
            }

            if (audioManager.isBluetoothScoOn()
                    || audioManager.isBluetoothA2dpOn()) {
            }
            // SCO is stopped on every call, so leaving Bluetooth releases the SCO link before
            // speaker routing is chosen.
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);

            if (needReplay) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // Speakerphone is turned on only in communication mode; with needReplay false the
                // previous speakerphone setting is kept.
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (Exception e) {
            ZGLLogUtils.eas(ZGLCallAudioManager.class.getSimpleName(), e.toString());
        }
    }

    /**
     * 获取当前的播放模式
     */
    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * 初始化语音管理器
     */
    public void init(Activity activity, boolean needReplay) {
        // A null activity returns before any context is stored, leaving the manager uninitialized.
        if (activity == null) {
            return;
        }

        // The application context is stored instead of the activity, so the shared instance keeps
        // no reference to a screen.
        mContext = activity.getApplicationContext();
        if (audioManager == null) {
            audioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        // Priority is wired headset, then Bluetooth SCO or A2DP, then speaker; with both a wired
        // headset and A2DP connected, headset mode is chosen.
        if (audioManager.isWiredHeadsetOn()) {
            changeToHeadsetMode(activity, needReplay);
        } else if (audioManager.isBluetoothScoOn()
                || audioManager.isBluetoothA2dpOn()) {
            changeToBluetooth(activity, needReplay);
        } else {
            changeToSpeakerMode(activity, needReplay);
        }
    }

    public void lowerVolume() {
        // Uses adjustStreamVolume so the system volume UI appears; at volume 0 newVolume equals
        // curVolume and no call is made.
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume = curVolume > 0 ? curVolume - 1 : curVolume;
        if (newVolume < curVolume) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    public void lowerVolume(Context context) {
        // The context-taking variants go through setVolume, which writes the volume with
        // setStreamVolume instead of adjustStreamVolume.
        setVolume(context, false);
    }

    public void raiseVolume(Context context) {
        setVolume(context, true);
    }

    public void raiseVolume() {
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // At the maximum, e.g. 15 of 15, newVolume stays 15 and nothing is adjusted; below it the
        // system raises the volume by one step.
        int newVolume = curVolume < maxVolume ? curVolume + 1 : curVolume;
        if (newVolume > curVolume) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
        }
    }
}
