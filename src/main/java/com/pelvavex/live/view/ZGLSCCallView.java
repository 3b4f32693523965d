/*
 * Hosts a video renderer in a render container, with the call cover overlay on top. Renderers are
 * attached and removed through messages to a main-looper handler. A caller on another thread only
 * stores the renderer and queues the work, and the handler changes the views on the main thread.
 * Attaching a renderer hides the whole cover view. hasSurfaceRenderView combines the container's
 * contents with the cover's last recorded state.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumCoverState;

import org.webrtc.SurfaceViewRenderer;

/**
 * 小班课通话视图：承载视频渲染画面和状态遮罩
 */
public class ZGLSCCallView extends RelativeLayout {

    private final static String TAG = ZGLSCCallView.class.getSimpleName();

    public RelativeLayout mContainerRender;
    public ZGLSCCallCoverView mCoverView;

    /**
     * Latest renderer handed in; message 1 reads it when it runs. If two adds are queued before
     * then, the later renderer is attached both times.
     */
    private SurfaceViewRenderer mAddedView;

    public ZGLSCCallView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSCCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSCCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLSCCallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_smallclass_call, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContainerRender = (RelativeLayout) view.findViewById(R.id.container_render);
        mCoverView  = (ZGLSCCallCoverView) view.findViewById(R.id.call_cover_view);
    }

    public void addSurfaceViewRender(SurfaceViewRenderer surfaceViewRender) {
        if (surfaceViewRender == null) {
            return;
        }
        mAddedView = surfaceViewRender;
        // Message 1 does the attach on the main thread.
        handler.sendEmptyMessage(1);
    }

    public void addSurfaceViewRender(SurfaceViewRenderer surfaceViewRender, boolean onTop) {
        if (surfaceViewRender == null) {
            return;
        }
        addSurfaceViewRender(surfaceViewRender);
        // The z-order flag is set at once on the calling thread, before the queued attach runs.
        surfaceViewRender.setZOrderMediaOverlay(onTop);
    }

    public SurfaceViewRenderer getAddedView() {
        return mAddedView;
    }

    public ZGLSCCallCoverView getCoverView() {
        return mCoverView;
    }

    /**
     * True when a renderer is attached, or when the cover last recorded HASSTREAM or OFFLINE, even
     * with an empty container.
     */
    public boolean hasSurfaceRenderView() {
        if (mContainerRender.getChildCount() > 0
                || mCoverView.mEnumCoverState == ZGLEnumCoverState.HASSTREAM
                || mCoverView.mEnumCoverState == ZGLEnumCoverState.OFFLINE) {
            return true;
        }
        return false;
    }

    public void onDestroy() {
    }

    public void removeSurfaceViewRender() {
        // Only empties the container; mAddedView and the hidden cover stay as they are.
        handler.sendEmptyMessage(0);
    }

    public void setSurfaceViewNull() {
        // Drops the reference without detaching the view from the container.
        mAddedView = null;
    }

    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mContainerRender.removeAllViews();
                    break;
                case 1:
                    // The cover is hidden on attach; message 0 does not show it again.
                    mCoverView.setVisibility(View.GONE);
                    // Removes any earlier renderer so the container holds at most this one.
                    mContainerRender.removeAllViews();
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    layoutParams1.addRule(CENTER_IN_PARENT);
                    if (mAddedView != null) {
                        mAddedView.setLayoutParams(layoutParams1);
                        // A view with a parent cannot be added to another group, so it is first
                        // removed from its current parent.
                        if (mAddedView.getParent() != null) {
                            ((ViewGroup) mAddedView.getParent()).removeView(mAddedView);
                        }
                        mContainerRender.addView(mAddedView);
                    }
                    break;
                case 2:
                    // Message 2 only drops the reference and leaves the container unchanged.
                    mAddedView = null;
                    break;
                default:
                    break;
            }
        }
    };

}
