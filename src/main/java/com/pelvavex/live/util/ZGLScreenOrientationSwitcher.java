/*
 * Turns sensor angle callbacks into one of three screen orientations for an Activity, only while
 * system auto-rotate is on. Each accepted reading either goes to a registered OnChangeListener or,
 * without one, is applied directly with setRequestedOrientation. Readings are rate-limited to one
 * per second, and angles between the bands are ignored.
 */
package com.pelvavex.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * 屏幕方向切换器
 */

public class ZGLScreenOrientationSwitcher extends OrientationEventListener {
    private static final long MAX_CHECK_INTERVAL = 1000;

    /**
     * Held weakly so the listener does not keep an Activity alive; readings are dropped once it is
     * gone or if the context is not an Activity.
     */
    private WeakReference<Context> mContextRef;
    private int mCurrOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private long mLastCheckTimestamp = 0;

    private OnChangeListener mChangeListener;

    public ZGLScreenOrientationSwitcher(Context context) {
        super(context);
        mContextRef = new WeakReference<>(context);
    }

    public ZGLScreenOrientationSwitcher(Context context, int rate) {
        super(context, rate);
        mContextRef = new WeakReference<>(context);
    }

    /**
     * 判断当前横竖屏锁定是否关闭，没有锁定才能转为横屏
     *
     * @param context 上下文
     * @return true 运动旋转   false 横竖屏锁定
     */
    public static boolean isScreenAutoRotate(Context context) {
        // Stays 0 when the setting is missing, which counts as rotation locked.
        int canAutoRotate = 0;
        try {
            canAutoRotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return canAutoRotate == 1 ? true : false;
    }

    /**
     * 获取当前记录的屏幕方向
     */
    public int getCurrOrientation() {
        return mCurrOrientation;
    }

    /**
     * 屏幕方向销毁
     */
    public void onDestroy() {
        if (mContextRef != null) {
            mContextRef.clear();
            mContextRef = null;
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Context context = mContextRef.get();
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        //因为重力感应的原因，可能会短时间发出多个回调
        //保证屏幕切换稳定性，设定一个最小回调时间
        //如果没有到最小回调时间就return

        if (!isScreenAutoRotate(context))
            return;

        long currentTimestamp = System.currentTimeMillis();
        // A reading within 1000 ms of the last checked one is dropped, including one exactly 1000
        // ms later.
        if (currentTimestamp - mLastCheckTimestamp <= MAX_CHECK_INTERVAL) {
            return;
        }

        // Updated before the angle test, so a reading in a gap between bands still starts a new
        // one-second window.
        mLastCheckTimestamp = currentTimestamp;
        int newOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
        // Bands: 350 or 10 gives portrait, 90 reverse landscape, 270 landscape; 45 or 180 returns
        // without changing mCurrOrientation.
        if (orientation > 340 || orientation < 20) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation > 70 && orientation < 110) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation > 250 && orientation < 290) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }

        mCurrOrientation = newOrientation;

        if (newOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            // A listener takes over the switch, so the caller decides whether to rotate; without
            // one the Activity is rotated here.
            if (mChangeListener != null) {
                mChangeListener.onChanged(newOrientation);
            } else {
                ((Activity) context).setRequestedOrientation(newOrientation);
            }
        }
    }

    /**
     * 设置监听其，手动切换横竖屏
     */
    public void setChangeListener(OnChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * 用于手动的方式，自定屏幕方向切换的监听器
     */
    public interface OnChangeListener {
        void onChanged(int newOrientation);
    }
}
