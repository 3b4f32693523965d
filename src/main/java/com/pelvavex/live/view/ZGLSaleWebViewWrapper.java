/*
 * Hosts a WebView for a selling page, together with a progress bar, a title text, a back icon and
 * a refresh icon, all taken from an inflated layout. init configures the WebView and installs two
 * clients. The chrome client feeds load progress and page titles into the header. The view client
 * toggles the progress bar, reveals the refresh icon on load errors and hands every navigation
 * outside the "/h5/#/sell" path to an OnUrlInterceptListener. Each instance subscribes to
 * EventBus2 while it is being built, reloads on sale events and stays subscribed until
 * onDestroyView runs; content is loaded through setUrl.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import logger.Logger;
import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;

public class ZGLSaleWebViewWrapper extends LinearLayout {

    private final static String TAG = ZGLSaleWebViewWrapper.class.getSimpleName();

    public WebView mWebView;
    public ProgressBar mProgressBar;
    private TextView mTvTitle;
    public ImageView mIvRefresh;
    public ImageView mIvBack;

    public ZGLSaleWebViewWrapper(Context context) {
        super(context);
        init(context);
    }

    public ZGLSaleWebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSaleWebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLSaleWebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all four constructors, so every instance registers itself on EventBus2 here and
     * must later leave it through onDestroyView.
     */
    private void init(Context context) {
        // The layout is inflated with a null root, so its root layout attributes are dropped;
        // explicit MATCH_PARENT params are supplied when it is added.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_webview_wrapper, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //注册eventbus
        EventBus2.register(this);

        mWebView = view.findViewById(R.id.base_webview);
        mProgressBar = view.findViewById(R.id.base_progressbar);
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mIvRefresh = (ImageView) view.findViewById(R.id.iv_refresh);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);

        mIvRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastClick rejects are ignored; an accepted tap spins the icon one
                // full turn over 1000 ms while the page reloads.
                if (!AppUtils.isFastClick()) {
                    mIvRefresh.animate().rotationBy(360).setDuration(1000).start();
                    mWebView.reload();
                }
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Network images stay blocked until onPageFinished lifts the block, so images are fetched
        // only after the main document has finished loading.
        settings.setBlockNetworkImage(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);// 支持变焦
        settings.setDefaultTextEncodingName("utf-8");
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setUseWideViewPort(true);//js中的viewport 属性
        settings.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, which matches the progress bar's default
                // maximum.
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty title, or one containing "http" such as a raw page address, is ignored,
                // and the previous title stays on screen.
                if (!StringUtils.isEmpty(title) && !title.contains("http")) {
                    mTvTitle.setText(title);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ZGLLogUtils.e(TAG, "onPageFinished-----------" + url);
                // The bar is hidden here and shown again by onPageStarted, so it is visible only
                // while a page is loading.
                mProgressBar.setVisibility(GONE);
                mWebView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ZGLLogUtils.e(TAG, "onPageStarted-----------" + url);
                mProgressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ZGLLogUtils.e(TAG, "onReceivedError1-----------" + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors show the refresh icon so the user can retry; nothing in this class hides
                // the icon again.
                mIvRefresh.setVisibility(VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                ZGLLogUtils.e(TAG, "onReceivedError2-----------" + error.toString());
                super.onReceivedError(view, request, error);
                mIvRefresh.setVisibility(VISIBLE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                ZGLLogUtils.e(TAG, "onReceivedHttpError-----------" + errorResponse.getStatusCode());
                // HTTP status errors are only logged and do not reveal the refresh icon.
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.d(TAG, "onReceivedSslError-----------" + error);
                // Cancelling the handler stops the load of any page whose certificate fails.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ZGLLogUtils.e(TAG, "shouldOverrideUrlLoading-----------" + url);
                // Any URL without "/h5/#/sell" is consumed by returning true and passed to the
                // listener; for example, ".../goods/detail/5" reaches toDetail, while
                // ".../h5/#/sell?tab=1" loads in place. With no listener set, such navigation is
                // simply dropped.
                if(!url.contains("/h5/#/sell")){
                    if (mOnUrlInterceptListener != null) {
                        mOnUrlInterceptListener.toDetail(url);
                    }
                    return true;
                }else{
                    return false;
                }

            }
        });
        mWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // canScrollVertically(-1) is false when the page is at its top, so ancestors may
                // intercept the gesture; otherwise the WebView keeps the scroll. Returning false
                // lets the WebView handle the event as usual.
                if (!mWebView.canScrollVertically(-1)) {
                    mWebView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mWebView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

    }

    /**
     * Delivered on the main thread because the handler reads and reloads the WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage message) {
        switch (message.getCode()) {
            case ZGLConstants.EventCode.Event_Sale_On:
            case ZGLConstants.EventCode.Event_Sale_Out:
            case ZGLConstants.EventCode.Event_Sale_Goods_Sort:
                String url = mWebView.getUrl();
                // Reloads only when the current page is a sell page or a goods detail page; a null
                // or empty URL, meaning nothing is loaded, is skipped.
                if (!StringUtils.isEmpty(url) && (url.contains("/h5/#/sell") || url.contains("/goods/detail/"))) {
                    mWebView.reload();
                }
                break;
        }
    }

    public interface OnUrlInterceptListener {
        void toDetail(String url);//商品详情
    }

    /**
     * Null until setOnUrlInterceptListener is called, and the view client checks it for null
     * before use.
     */
    public OnUrlInterceptListener mOnUrlInterceptListener;

    public void setOnUrlInterceptListener(OnUrlInterceptListener onUrlInterceptListener) {
        mOnUrlInterceptListener = onUrlInterceptListener;
    }

    /**
     * Leaves the event bus; the screen that holds the wrapper calls this when it is destroyed.
     */
    public void onDestroyView() {
        EventBus2.unregister(this);
    }

    public void setUrl(String url) {
        ZGLLogUtils.eas(TAG, "load url " + url);
        mWebView.loadUrl(url);
    }
}
