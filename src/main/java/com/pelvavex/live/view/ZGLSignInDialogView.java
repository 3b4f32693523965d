/*
 * A non-cancellable dialog that hosts an AgentWeb page inside its frame layout and loads a sign-in
 * page for the current user and room. setSignInInfo builds the page address from the user's access
 * token and shared ZGLConstants values, then loads it into the prepared AgentWeb. The close icon
 * dismisses the dialog and then notifies any registered LotteryDialogActionListener. Page start
 * and finish are logged under TAG. show is skipped once the activity is finishing.
 */
package com.pelvavex.live.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.pelvavex.live.R;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentConstants;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLUserInfoHelper;

import common.StringUtils;

public class ZGLSignInDialogView extends Dialog implements View.OnClickListener {

    public int tag;
    /**
     * Read by show to skip showing for a finishing activity.
     */
    public Activity mActivity;

    /**
     * 关闭抽奖弹窗的监听
     */
    private LotteryDialogActionListener mLotteryDialogCloseListener;

    /**
     * 关闭按钮
     */
    private ImageView mIvCloseLottery;
    private FrameLayout mFrameLayout;
    /**
     * Prepared once in init; every later setSignInInfo call loads into this same instance.
     */
    private AgentWeb.PreAgentWeb mAgentWeb;

    public ZGLSignInDialogView(Activity activity) {
        super(activity, R.style.ZGLDialog);
        tag = tag;
        mActivity = activity;
        init(activity);
    }

    private void init(Activity context) {
        // 布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.zgl_view_signin_dialog, null);
        mIvCloseLottery = view.findViewById(R.id.iv_close_lottery);
        mFrameLayout = view.findViewById(R.id.fl_view_signin);
        mIvCloseLottery.setOnClickListener(this);

        // The web view fills mFrameLayout: -1 for both layout dimensions is MATCH_PARENT.
        mAgentWeb = AgentWeb.with(context)   //传入Activity or Fragment
                .setAgentWebParent(mFrameLayout, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, 3)   //设置进度条颜色与高度 -- 可选
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        ZGLLogUtils.eas(ZGLSignInDialogView.TAG, "onPageFinished " + url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        ZGLLogUtils.eas(ZGLSignInDialogView.TAG, "onPageStarted " + url);
                    }

                    // The override is empty and does not call super, so load errors produce no log
                    // line and no base-class handling.
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    }
                }) //设置 WebViewClient ．
                .createAgentWeb()//创建AgentWeb
                .ready();

        // 添加
        this.setContentView(view);
        // Sets whether touches outside the window's bounds dismiss the dialog.
        this.setCanceledOnTouchOutside(false);
        // Sets whether this dialog is cancelable with the BACK key.
        this.setCancelable(false);
    }

    @Override
    public void dismiss() {
        // Unlike show, this has no activity check.
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed first, so the listener runs with the dialog already dismissed.
        if (view.getId() == R.id.iv_close_lottery) {
            // 关闭
            this.dismiss();
            // The listener is optional; without one, closing only dismisses.
            if (mLotteryDialogCloseListener != null) {
                mLotteryDialogCloseListener.onClose();
            }
        }
    }

    /**
     * 设置抽奖 Dialog 的监听
     */
    public void setLotteryDialogListener(LotteryDialogActionListener listener) {
        mLotteryDialogCloseListener = listener;
    }

    /**
     * 抽奖弹窗的操作监听
     */
    public interface LotteryDialogActionListener {
        /**
         * 关闭抽奖弹窗时调用
         */
        void onClose();
    }

    /**
     * For example, id "7", isHandlerSignIn true, an empty ssoToken and a non-empty bcId give
     * WEB_PATH + "sign?password=7&token=Bearer
     * <access_token>&ifSigning=1&room_id=<room>&bc_id=<bcId>&systemtype=android". The signToken
     * and bc_id pairs are left out when their values are empty.
     */
    public void setSignInInfo(String id, boolean isHandlerSignIn) {
        // Without a logged-in user nothing is loaded, and the page keeps whatever it showed
        // before.
        if (ZGLUserInfoHelper.getInstance().getUserInfo(getContext()) == null) {
            return;
        }
        String url = DrawStudentConstants.WEB_PATH + "sign?password=" + id
                + "&token=" + "Bearer " + ZGLUserInfoHelper.getInstance().getUserInfo(getContext()).access_token
                + (StringUtils.isEmpty(ZGLConstants.ssoToken) ? "" : ("&signToken=" + ZGLConstants.ssoToken))
                + "&ifSigning=" + (isHandlerSignIn ? "1" // 手动签到 1
                : "0") // 自动签到
                + "&room_id=" + ZGLConstants.sCurRoomNum
                + (StringUtils.isEmpty(ZGLConstants.bcId) ? "" : ("&bc_id=" + ZGLConstants.bcId))
                + "&systemtype=android";
        // 不记录含密码和令牌的完整地址
        ZGLLogUtils.eas(TAG, "WebView url " + DrawStudentConstants.WEB_PATH + "sign");
        // The full address, including the token, goes only to the web view, while the log line
        // above records just the base path.
        mAgentWeb.go(url);
    }

    /**
     * Log tag for the page-load and URL log lines.
     */
    private final static String TAG = ZGLSignInDialogView.class.getSimpleName();

    @Override
    public void show() {
        // Skips showing when there is no activity or it is finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            super.show();
        }
    }
}
