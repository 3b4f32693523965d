/*
 * Tracks whether any activity of the app is visible and which activity was resumed most recently,
 * by registering one instance as the Application's activity lifecycle callback. State is only
 * updated after init or getInstance has registered it with the Application. Start and stop events
 * move a visible-activity count, and the single listener is fired when the count goes from 0 to 1
 * or from 1 to 0. Resume events refresh a weak reference to the current activity. A start of an
 * activity whose local class name equals that of ZGLConstants.mIntentActivity also calls the
 * listener's shouldJump2Live.
 */
package com.pelvavex.live.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ZGLAppLifeCycleCallbackImp implements Application.ActivityLifecycleCallbacks {

    private static ZGLAppLifeCycleCallbackImp mInstance;
    //引用

    public WeakReference<Activity> mCurrentActivityWeakRef;
    private int foregroundCount = 0;// 可见Activity数量，用于判定前后台切换
    /**
     * Changes only when the count crosses between 0 and 1, so it stays false until the first
     * counted start.
     */
    private boolean isForeground;
    private boolean isActivityChangingConfigurations = false;

    private OnLifeCycleListener mOnLifeCycleListener;

    /**
     * Delegates to init on the first call, so whichever of the two runs first registers the
     * callback; later calls ignore the application argument.
     */
    public static ZGLAppLifeCycleCallbackImp getInstance(Application application) {
        if (mInstance == null) {
            init(application);
        }
        return mInstance;
    }

    public static ZGLAppLifeCycleCallbackImp init(Application application) {
        // Registration happens only when the instance is created, so repeated calls never register
        // a second callback.
        if (mInstance == null) {
            mInstance = new ZGLAppLifeCycleCallbackImp();
            application.registerActivityLifecycleCallbacks(mInstance);
        }
        return mInstance;
    }

    public void addOnLifeCycleListener(OnLifeCycleListener listener) {
        // Replaces any earlier listener; only one listener is held at a time.
        mOnLifeCycleListener = listener;
    }

    /**
     * 获取当前Activity（最近一次Resume的）
     */
    public Activity getCurActivity() {
        // Returns null if nothing has resumed yet, if the activity was garbage-collected, or if it
        // is finishing.
        if (mCurrentActivityWeakRef == null || mCurrentActivityWeakRef.get() == null || mCurrentActivityWeakRef.get().isFinishing()) {
            return null;
        }
        return mCurrentActivityWeakRef.get();
    }

    public boolean isBackground() {
        return !isForeground;
    }

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * Activity 创建时候
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * Activity 关闭时候
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Activity 在Pause时候
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Activity 在Resume时候
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // Held weakly so this long-lived callback keeps no activity alive; it is overwritten on
        // every resume, so it always names the latest resumed activity.
        mCurrentActivityWeakRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    /**
     * Activity 在Start时候
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // A stop caused by a configuration change skipped the decrement, so the following start
        // skips the increment to keep the count balanced. The flag is set in onActivityStopped
        // and cleared here once it has been read.
        if (!isActivityChangingConfigurations) {
            // Example: A starts (count 1, onForeground fires), B opens over it (2), A stops (1,
            // nothing fires), B stops (0, onBackground fires).
            foregroundCount++;
            if (foregroundCount == 1) {
                isForeground = true;
                if (mOnLifeCycleListener != null) {
                    mOnLifeCycleListener.onForeground();
                }
            }

            // Runs on every counted start, not only the first, so returning to the matching
            // activity from another screen of the app also calls shouldJump2Live.
            if (ZGLConstants.mIntentActivity != null && ZGLConstants.mIntentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
                if (mOnLifeCycleListener != null) {
                    mOnLifeCycleListener.shouldJump2Live();
                }
            }
        }
        isActivityChangingConfigurations = false;
    }

    /**
     * Activity 在Stop时候
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // Recorded before the count check so the next onActivityStarted can tell a rotation
        // restart from a real start; rotating the only visible activity keeps the count at 1 and
        // fires neither callback.
        isActivityChangingConfigurations = activity.isChangingConfigurations();

        if (!isActivityChangingConfigurations) {
            foregroundCount--;
            if (foregroundCount == 0) {
                isForeground = false;
                if (mOnLifeCycleListener != null) {
                    mOnLifeCycleListener.onBackground();
                }
            }
        }
    }

    public interface OnLifeCycleListener {
        void onForeground();

        void onBackground();

        void shouldJump2Live();
    }
}
