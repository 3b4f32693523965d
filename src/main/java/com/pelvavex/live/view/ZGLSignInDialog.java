/*
 * A modal sign-in dialog: its sign-in button posts a sign-in request through ZGLRetrofitManager,
 * with a loading dialog shown while the request runs. A successful response shows a toast and
 * closes the dialog, and an error reveals the failure text. Back presses and outside touches do
 * not cancel it, so from inside it closes through the close icon or a successful response. show
 * and dismiss only act when the context is an Activity that is not finishing.
 */
package com.pelvavex.live.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;

import io.reactivex.schedulers.Schedulers;

import common.AppUtils;

import widget.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 签到
 */
public class ZGLSignInDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so that the request callbacks, the toast and the show/dismiss guards can use the
     * context passed at construction.
     */
    public Context mContext;
    /**
     * Hidden at the start of each attempt and shown again only from the error callback.
     */
    public TextView mTvFailure;

    public ZGLSignInDialog(Context context) {
        super(context, R.style.ZGLDialog);
        this.init(context);
    }

    public ZGLSignInDialog(Context context, int theme) {
        super(context, theme);
        this.init(context);
    }

    public ZGLSignInDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.init(context);
    }

    /**
     * Every constructor ends here, so all three get the same layout, click wiring and
     * non-cancellable setup.
     */
    private void init(Context context) {
        this.mContext = context;
        // 布局
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.zgl_view_signin, null);
        // 签到
        view.findViewById(R.id.tv_signin).setOnClickListener(this);
        // 返回
        view.findViewById(R.id.iv_signin_close).setOnClickListener(this);
        this.mTvFailure = (TextView) view.findViewById(R.id.tv_failure);
        // 添加
        this.setContentView(view);
        // Sets whether touches outside the window's bounds dismiss the dialog.
        this.setCanceledOnTouchOutside(false);
        // Sets whether this dialog is cancelable with the BACK key.
        this.setCancelable(false);
    }

    private void postSignIn() {
        // Checked before the loading dialog is created, so an offline tap only shows a toast and
        // leaves the dialog as it was.
        if (!AppUtils.isNetworkConnected(this.mContext)) {
            AppUtils.showToast(this.mContext, R.string.net_off);
            return;
        }
        // Dismissed by the onComplete override below.
        final LoadingDialog progressDialog = LoadingDialog.create(this.mContext);
        progressDialog.show();
        // Clears the error left by a previous failed attempt before retrying.
        this.mTvFailure.setVisibility(View.GONE);
        // The request runs on the io scheduler and results come back on the main thread, because
        // the callbacks touch views and show toasts.
        ZGLRetrofitManager.getInstance(this.mContext)
                .postSignIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber(this.mContext) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progressDialog.dismiss();
                    }

                    @Override
                    public boolean onError(int code, String message) {
                        ZGLSignInDialog.this.mTvFailure.setVisibility(View.VISIBLE);
                        return true;
                    }

                    @Override
                    public void onResponse(Object response) {
                        AppUtils.showToast(ZGLSignInDialog.this.mContext,
                                ZGLSignInDialog.this.getContext().getString(R.string.zgl_sign_suc));
                        // Goes through the guarded dismiss override, so nothing happens if the
                        // activity is already finishing.
                        ZGLSignInDialog.this.dismiss();
                    }
                });
    }

    @Override
    public void dismiss() {
        // If mContext is not an Activity, or that activity is finishing, the call does nothing and
        // the dialog stays open.
        if (this.mContext instanceof Activity && (Activity) this.mContext != null
                && !((Activity) this.mContext).isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_signin) {
            this.postSignIn();
        } else if (view.getId() == R.id.iv_signin_close) {
            this.dismiss();
        }
    }

    @Override
    public void show() {
        // The same guard as dismiss: showing is skipped for a non-Activity context or a finishing
        // activity.
        if (this.mContext instanceof Activity && (Activity) this.mContext != null
                && !((Activity) this.mContext).isFinishing()) {
            super.show();
        }
    }
}
