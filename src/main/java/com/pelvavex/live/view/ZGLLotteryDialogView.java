/*
 * Shows the lottery web page for one lottery in a dialog that cannot be cancelled. The constructor
 * builds a WebView with scripts and DOM storage enabled, exposes a ZGLWebViewJs bound to the
 * portrait fragment under the name androidJS and places the WebView full size in the layout's
 * frame. setLotteryInfo builds the page address from the stored access token, the optional sign
 * token and the current room and SSO ids, then loads it. The close icon dismisses the dialog and
 * tells the listener.
 */
package com.pelvavex.live.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvavex.live.R;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentConstants;
import com.pelvavex.live.bean.ZGLUserBean;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLUserInfoHelper;
import com.pelvavex.live.util.ZGLWebViewJs;

import common.StringUtils;

/**
 * 抽奖弹窗: the lottery web page for one lottery. The page reports a join through the script
 * bridge (ZGLWebViewJs.joined), which marks the lottery joined on the room's lottery column. The
 * back key and outside touches are disabled, so it closes only through its close icon.
 */
public class ZGLLotteryDialogView extends Dialog implements View.OnClickListener {

    private final static String TAG = ZGLLotteryDialogView.class.getSimpleName();

    /**
     * Id from the constructor, used only in the page client's log lines; setLotteryInfo takes its
     * own id for the address.
     */
    private final int mLotteryId;
    /**
     * The fragment's activity at construction time, used as the inflation and WebView context and
     * checked again in show().
     */
    private final Activity mActivity;
    private final ZGLPlayerPortraitFragment mFragment;
    private LotteryDialogActionListener mLotteryDialogCloseListener;
    private WebView mWebView;

    public ZGLLotteryDialogView(int lotteryId, ZGLPlayerPortraitFragment fragment) {
        // fragment.getActivity() is read when the dialog is built, so the fragment must be
        // attached by then.
        super(fragment.getActivity(), R.style.ZGLDialog);
        mLotteryId = lotteryId;
        mFragment = fragment;
        mActivity = fragment.getActivity();
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        // Inflated with no parent; setContentView below attaches it to the dialog window.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.zgl_view_lottery_dialog, null);
        ImageView ivClose = view.findViewById(R.id.iv_close_lottery);
        FrameLayout frameLayout = view.findViewById(R.id.fl_view_lottery);
        ivClose.setOnClickListener(this);

        mWebView = new WebView(mActivity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面参与抽奖后通过 androidJS.joined({id}) 通知
        mWebView.addJavascriptInterface(new ZGLWebViewJs(mFragment), "androidJS");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ZGLLogUtils.eas(TAG, "onPageStarted lottery " + mLotteryId);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ZGLLogUtils.eas(TAG, "onPageFinished lottery " + mLotteryId);
            }
        });
        // -1 is MATCH_PARENT for both sides, so the WebView fills the frame.
        frameLayout.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));

        this.setContentView(view);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * Loads the lottery page. autoJoin is true when the dialog opens by itself for a lottery that
     * everyone joins, false when the user opened it or it shows a result. Nothing is loaded
     * without stored user info.
     */
    public void setLotteryInfo(int lotteryId, boolean autoJoin) {
        ZGLUserBean user = ZGLUserInfoHelper.getInstance().getUserInfo(getContext());
        if (user == null) {
            return;
        }
        // Worked example: id 12 with autoJoin true gives WEB_PATH + lottery?id=12&token=Bearer
        // followed by the access token, then &autoJoin=1, the room and SSO ids and
        // &systemtype=android; &signToken is inserted only when ssoToken is non-empty.
        String url = DrawStudentConstants.WEB_PATH + "lottery?id=" + lotteryId
                + "&token=" + "Bearer " + user.access_token
                + (StringUtils.isEmpty(ZGLConstants.ssoToken) ? "" : ("&signToken=" + ZGLConstants.ssoToken))
                + "&autoJoin=" + (autoJoin ? "1" : "0")
                + "&room_id=" + ZGLConstants.sCurRoomNum
                + "&sso_id=" + ZGLConstants.sCurSSOID
                + "&systemtype=android";
        // 不记录含令牌的完整地址
        ZGLLogUtils.eas(TAG, "WebView url " + DrawStudentConstants.WEB_PATH + "lottery?id=" + lotteryId);
        // Each call loads a new page into the same WebView, so calling it again switches the
        // dialog to another lottery.
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close_lottery) {
            // Dismissed before the listener runs, so the listener sees the dialog already closed.
            this.dismiss();
            if (mLotteryDialogCloseListener != null) {
                mLotteryDialogCloseListener.onClose();
            }
        }
    }

    @Override
    public void show() {
        // A missing or finishing activity skips the show, so a late call does not add a window to
        // an activity that is going away.
        if (mActivity != null && !mActivity.isFinishing()) {
            super.show();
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
}
