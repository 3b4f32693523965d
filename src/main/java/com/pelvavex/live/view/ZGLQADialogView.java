/*
 * Hosts a question-and-answer web page in a WebView, with a progress bar and one corner button
 * whose action switches between minimize and close. init sets up the WebView (JavaScript, DOM
 * storage, no cache, zoom, fit-to-screen) and picks the test address prefix when
 * ZGLConstants.IS_TEST is set. setUrl builds the page address from that prefix, the current user's
 * bearer token and an end flag, then loads it. A click on the button is reported to the listener
 * as onMini or onClose according to mActionType, and setActionType keeps the button icon in step
 * with that value.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLAPIConstants;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLUserInfoHelper;

import logger.Logger;

@SuppressWarnings("deprecation")
public class ZGLQADialogView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = ZGLQADialogView.class.getSimpleName();

    private ProgressBar mProgressBar;
    private ImageView mIvClose;
    private WebView mWebView;

    /**
     * Any value other than 0 or 1 leaves the button without an action, and setActionType leaves
     * the icon unchanged.
     */
    private int mActionType = 0; // 0为最小化，1为关闭
    private IQADialogActionListener mIQADialogCloseListener;

    /**
     * Default prefix. init replaces it with the test prefix when IS_TEST is set, so setUrl always
     * reads the final value.
     */
    private String mPrefixUrl = "http://h5live.example/#/answer";

    public ZGLQADialogView(Context context) {
        super(context);
        init(context);
    }

    public ZGLQADialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLQADialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLQADialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        Logger.e(TAG, "init1");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.zgl_view_qa_dialog, null);
        Logger.e(TAG, "init1.1");
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Logger.e(TAG, "init2");

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        mIvClose = (ImageView) view.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);

        mWebView = (WebView) view.findViewById(R.id.web_view_qa);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load fetches from the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        Logger.e(TAG, "init3");

        settings.setDisplayZoomControls(false); //隐藏缩放按钮
        settings.setAllowFileAccess(true); //可以读取文件缓存
        settings.setAllowContentAccess(true);
        // Built-in zoom and zoom support allow pinch zooming. Because display zoom controls were
        // turned off above, no on-screen buttons appear.
        settings.setBuiltInZoomControls(true);//设置是否出现缩放工具
        settings.setSupportZoom(true); // 支持缩放
        settings.setDefaultTextEncodingName("utf-8");//设置文本编码
        settings.setDomStorageEnabled(true);
//设置默认字体大小
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // Together with overview mode below, the page is laid out at its viewport width and then
        // scaled out to fit the view.
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        // Plain HTTP subresources are not loaded into secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        Logger.e(TAG, "init4");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Logger.e(TAG, "onPageStarted " + s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Logger.e(TAG, "onPageFinished " + s);
                // The progress bar is hidden after a page finishes and nothing here shows it
                // again, so later loads show no progress.
                mProgressBar.setVisibility(GONE);
            }
        });


        if (ZGLConstants.IS_TEST) {
            mPrefixUrl = "http://test-h5live.example/#/answer";
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views are ignored, and with no listener set the button does nothing.
        if (v.getId() == R.id.iv_close) {
            if (mIQADialogCloseListener != null) {
                if (mActionType == 0) {
                    mIQADialogCloseListener.onMini();
                } else if (mActionType == 1) {
                    mIQADialogCloseListener.onClose();
                }
            }
        }
    }

    public void setActionType(int type) {
        // On a fresh view mActionType is already 0, so setActionType(0) returns here. The initial
        // icon therefore comes from the layout, not from this method.
        if (mActionType == type) return;
        mActionType = type;
        if (mActionType == 0) {
            mIvClose.setImageResource(R.mipmap.zgl_ic_qa_dialog_mini);
        } else if (mActionType == 1) {
            mIvClose.setImageResource(R.mipmap.zgl_ic_qa_dialog_close);
        }
    }

    public void setOnQADialogActionListener(IQADialogActionListener listener) {
        mIQADialogCloseListener = listener;
    }

    public void setUrl(boolean isLiving)
    {
        Logger.e(TAG, "setUrl");
        // The prefix passes through ZGLAPIConstants.pointHere before the query string is added.
        String url = ZGLAPIConstants.pointHere(mPrefixUrl);
        // The query carries systemtype=android and token=Bearer followed by the access token.
        // getUserInfo must return a non-null object, since its field is read directly. With
        // isLiving false the result ends in "&type=end".
        url += "?systemtype=android&token=Bearer " + ZGLUserInfoHelper.getInstance().getUserInfo(getContext()).access_token;
        if(!isLiving)
        {
            url += "&type=end";
        }
        // 不记录含token的完整地址
        ZGLLogUtils.eas(TAG, "WebView url " + mPrefixUrl);
        mWebView.loadUrl(url);
    }

    public interface IQADialogActionListener {
        void onClose();
        void onMini();
    }
}
