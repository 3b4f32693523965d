/*
 * Keeps a presenter's context plus a weak reference to its view, so the view can be collected
 * while work is pending; getView yields null before attachView, after detachView, or once the view
 * is gone.
 */
package app.base;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V> {
    private WeakReference<V> mViewRef;
    private Context mContext;

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    public void attachView(V view) {
        mViewRef = new WeakReference<V>(view);
    }

    public V getView() {
        if (mViewRef == null) {
            return null;
        } else {
            return mViewRef.get();
        }
    }

    public Context getContext() {return mContext;}

    // 检查 View 是否仍然存在
    public boolean isViewActive() {
        // Check this before touching the view in asynchronous callbacks.
        return mViewRef != null && mViewRef.get() != null;
    }

    public void detachView() {
        if (mViewRef != null) {
            // 清除对 View 的弱引用
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
