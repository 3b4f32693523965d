/*
 * A hand-raise button for joining a voice link with the teacher. A click asks for RECORD_AUDIO
 * permission. When it is granted and the network is up, the button sends the apply call, shows a
 * toast, starts a 60-second countdown and posts Event_Hands_CountDown. While the countdown runs
 * the button is disabled and shows the seconds left. When it ends, reset re-enables the button and
 * sends the hands-off call. onDestroy, which also runs when the view is set to GONE, stops the
 * countdown and restores the button without telling the teacher side. The loading-dialog helpers
 * stand apart from this flow.
 */
package com.pelvavex.live.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLCallManager;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLUtils;

import permission.PermissionCallback;
import permission.PermissionHelper;
import permission.ProhibitedListener;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;

import dialog.DialogUtils;

import widget.LoadingDialog;

public class ZGLHandsActionView extends RelativeLayout {

    public ZGLInputBarItemView mItemView;
    private LoadingDialog mProgressDialog;
    /**
     * The timer is created lazily. reset keeps the same instance, while onDestroy drops it so that
     * the next countdown builds a new one.
     */
    private CountDownTimer mCountDownTimer;

    public ZGLHandsActionView(Context context) {
        super(context);
        init(context);
    }

    public ZGLHandsActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLHandsActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLHandsActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_hands, null);
        addView(view);

        mItemView = (ZGLInputBarItemView) view.findViewById(R.id.view_hands);
        mItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHandsOn();
            }
        });

    }

    /**
     * The confirm button opens the app's permission settings. The cancel button only closes the
     * dialog.
     */
    private void showPermissionDeniedDialog() {
        DialogUtils.showConfirmDialog(getContext(), "权限提示", "示例课堂 需要获取语音权限，才能正常使用此功能，请在设置中开启。",
                "去设置", "取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 打开权限页面
                        ZGLUtils.jump2AppPermissionPage(getContext());
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, false);
    }

    public void dismissLoading() {
        if (mProgressDialog != null) {
            // The dialog is dismissed only when the context is not an Activity or the Activity is
            // not finishing.
            if (!(getContext() instanceof Activity) || (!((Activity) getContext()).isFinishing())) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Unlike reset, this does not call callHandsOff, so the server-side hand-raise is left as it
     * is.
     */
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mItemView.setEnabled(true);
        mItemView.setItemText("连麦");
        mItemView.getIvItem().setVisibility(View.VISIBLE);
    }

    public void onHandsOn() {
        // The view's context must be an Activity, because it is cast for the permission request. A
        // plain denial does nothing, and only the prohibited path shows the settings dialog.
        PermissionHelper.permissions(Manifest.permission.RECORD_AUDIO).setProhibitedListener(new ProhibitedListener() {
            @Override
            public void onProhibited(String permission) {
                showPermissionDeniedDialog();
            }
        }).request((Activity) getContext(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // The network check runs after permission is granted. When offline, the user gets
                // a toast, and no apply call or countdown happens.
                if (!AppUtils.isNetworkConnected(getContext())) {
                    AppUtils.showToast(getContext(), R.string.net_off);
                    return;
                }
                ZGLCallManager.getInstance(getContext()).callApply();
                AppUtils.showToast(getContext(), "已举手，等待老师发起连麦...");
                startCountDown();
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Hands_CountDown));
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Runs when the countdown finishes, and can also be called from outside. Each call sends
     * callHandsOff, even when no countdown was running.
     */
    public void reset() {
        mItemView.setEnabled(true);
        mItemView.setItemText("连麦");
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        Drawable handDrawable = getResources().getDrawable(R.mipmap.zgl_ic_mini_hands);
        handDrawable.setBounds(0, 0, handDrawable.getIntrinsicWidth(), handDrawable.getMinimumHeight());
        mItemView.getIvItem().setVisibility(View.VISIBLE);
        //发送消说通知后台 老师 取消举手
        ZGLCallManager.getInstance(getContext()).callHandsOff();
    }

    /**
     * Only GONE triggers the cleanup, and INVISIBLE leaves the countdown running.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE) {
            onDestroy();
        }
    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String message) {
        // The dialog is built once and reused. Each call replaces its message, and the no-argument
        // overload passes an empty message.
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog.create(getContext());
        }
        mProgressDialog.setMessage(message);
        if (!(getContext() instanceof Activity) || (!((Activity) getContext()).isFinishing())) {
            mProgressDialog.show();
        }
    }

    public void startCountDown() {
        if (mCountDownTimer == null) {
            // The timer runs 60 s and ticks every 1000 ms. Each tick disables the button again and
            // shows the whole seconds left, for example 45000 ms becomes "45s".
            mCountDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mItemView.setEnabled(false);
                    mItemView.setItemText(String.valueOf(millisUntilFinished / 1000) + "s");
                    mItemView.getIvItem().setVisibility(View.GONE);
                }

                @Override
                public void onFinish() {
                    reset();
                }
            };
        }
        // Calling start on an existing timer restarts it from the full 60 seconds.
        mCountDownTimer.start();
    }
}
