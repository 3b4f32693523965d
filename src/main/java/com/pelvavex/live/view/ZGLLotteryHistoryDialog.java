/*
 * Shows the user's lottery record page in a dialog that cannot be cancelled and that reuses the
 * lottery dialog's layout. The constructor builds the WebView with scripts and DOM storage on and
 * the androidJS bridge bound to the portrait fragment. setLotteryInfo builds the record page
 * address from the stored access token, the optional sign token, the room and SSO ids and the
 * orientation query, then loads it. Subclasses change the page layout only through
 * orientationQuery and may reach the activity through the protected field.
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
 * 抽奖记录弹窗 (portrait): the page listing the lotteries this user joined in the room and the prizes won, where an address can be filled in for a prize. The back key and outside touches are disabled, so it closes only through its close icon.
 */
public class ZGLLotteryHistoryDialog extends Dialog implements View.OnClickListener {

    private final static String TAG = ZGLLotteryHistoryDialog.class.getSimpleName();

    /**
     * Protected so subclasses can reach it; captured at construction, used as the inflation and
     * WebView context and checked in show().
     */
    protected final Activity mActivity;
    private final ZGLPlayerPortraitFragment mFragment;
    private LotteryHistoryListener mLotteryHistoryListener;
    private WebView mWebView;

    public ZGLLotteryHistoryDialog(ZGLPlayerPortraitFragment fragment) {
        // The fragment must be attached when the dialog is built, since its activity is read here.
        super(fragment.getActivity(), R.style.ZGLDialog);
        mFragment = fragment;
        mActivity = fragment.getActivity();
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        // Same layout and view ids as the lottery dialog, so the close icon and the frame are
        // found the same way.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.zgl_view_lottery_dialog, null);
        ImageView ivClose = view.findViewById(R.id.iv_close_lottery);
        FrameLayout frameLayout = view.findViewById(R.id.fl_view_lottery);
        ivClose.setOnClickListener(this);

        mWebView = new WebView(mActivity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Bound to the same portrait fragment as the lottery dialog's bridge, so calls from the
        // record page reach that fragment.
        mWebView.addJavascriptInterface(new ZGLWebViewJs(mFragment), "androidJS");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ZGLLogUtils.eas(TAG, "onPageStarted lottery history");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ZGLLogUtils.eas(TAG, "onPageFinished lottery history");
            }
        });
        // -1 is MATCH_PARENT, so the WebView fills the frame.
        frameLayout.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));

        this.setContentView(view);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * (Re)loads the history page, so each show has the current records. Nothing is loaded without
     * stored user info.
     */
    public void setLotteryInfo() {
        ZGLUserBean user = ZGLUserInfoHelper.getInstance().getUserInfo(getContext());
        if (user == null) {
            return;
        }
        // Unlike the lottery page, the address has no id or autoJoin; the orientation query is
        // appended last, after &systemtype=android, and signToken is included only when ssoToken
        // is non-empty.
        String url = DrawStudentConstants.WEB_PATH + "lotteryRecord?token=" + "Bearer " + user.access_token
                + (StringUtils.isEmpty(ZGLConstants.ssoToken) ? "" : ("&signToken=" + ZGLConstants.ssoToken))
                + "&room_id=" + ZGLConstants.sCurRoomNum
                + "&sso_id=" + ZGLConstants.sCurSSOID
                + "&systemtype=android" + orientationQuery();
        // 不记录含令牌的完整地址
        ZGLLogUtils.eas(TAG, "WebView url " + DrawStudentConstants.WEB_PATH + "lotteryRecord");
        mWebView.loadUrl(url);
    }

    /** Extra query for the page's layout; the portrait page needs none. */
    protected String orientationQuery() {
        return "";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close_lottery) {
            // Dismissed first, then the listener is told.
            this.dismiss();
            if (mLotteryHistoryListener != null) {
                mLotteryHistoryListener.onClose();
            }
        }
    }

    @Override
    public void show() {
        // Showing is skipped when the activity is missing or finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            super.show();
        }
    }

    public void setLotteryHistoryListener(LotteryHistoryListener listener) {
        mLotteryHistoryListener = listener;
    }

    /**
     * 抽奖记录弹窗的监听
     */
    public interface LotteryHistoryListener {
        /**
         * 关闭弹窗时调用
         */
        void onClose();
    }
}
