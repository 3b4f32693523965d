/*
 * Builds a web-page screen on top of BaseActivity. initViewsAndEvents finds the web view, progress
 * bar and title bar and configures the web view. It installs clients that drive the progress bar
 * and title and hand certain URL schemes to other apps. It then calls the subclass's loadContent
 * when the network is connected, or shows the no-network view otherwise. The web view is also the
 * content wrapped by the status overlay, and back presses step through page history before leaving
 * the screen.
 */
package app.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanoto.titleview.TitleView;

import logger.Logger;
import res.ContentLayoutIds;
import res.Ids;
import common.AppUtils;

public abstract class BaseWebActivity extends BaseActivity {

    private static final String TAG = "b";

    /**
     * Assigned in initViewsAndEvents and null before it runs.
     */
    public ProgressBar mProgressBar;
    public TitleView mTitleView;
    public WebView mWebView;
    /**
     * Last URL passed to shouldOverrideUrlLoading, recorded whether or not the device is online.
     */
    public String mCurUrl;

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public int getContentViewLayoutId() {
        return ContentLayoutIds.webActivity;
    }

    /**
     * BaseActivity reads this after initViewsAndEvents has assigned mWebView, so the overlay wraps
     * the web view.
     */
    @Override
    public View isNeedEmpty() {
        return mWebView;
    }

    @Override
    public void initViewsAndEvents() {
        mWebView = findViewById(Ids.webView);
        mProgressBar = findViewById(Ids.progressBar);
        mTitleView = findViewById(Ids.titleView);
        mTitleView.init();
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Network images stay blocked until the first onPageFinished lifts the block, so text
        // renders before pictures.
        settings.setBlockNetworkImage(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // isNeedLoadCache, true by default, selects between two cache-mode constants.
        settings.setCacheMode(isNeedLoadCache() ? -1 : 2);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Plain HTTP subresources are not loaded into secure pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // The 0 to 100 load progress goes straight to the bar.
                mProgressBar.setProgress(i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String str) {
                super.onReceivedTitle(webView, str);
                if (isNeedTitle()) {
                    // Uses the web view's current title rather than the callback argument, and
                    // only when isNeedTitle allows.
                    mTitleView.setTitleText(webView.getTitle());
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                Logger.d(TAG, "onPageFinished-----------" + str);
                // The bar is hidden after each finished page and shown again on the next
                // onPageStarted.
                mProgressBar.setVisibility(View.GONE);
                // Nothing in this class turns the image block back on.
                mWebView.getSettings().setBlockNetworkImage(false);
                if (isNeedCloseAuto()) {
                    // With isNeedCloseAuto, the close button appears exactly when there is history
                    // to go back through.
                    mTitleView.setCloseVisible(mWebView.canGoBack());
                }
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
                Logger.d(TAG, "onPageStarted-----------" + str);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                Logger.d(TAG, "WebView url: " + str);
                mCurUrl = str;
                if (!AppUtils.isNetworkConnected(mContext)) {
                    showNoNetView();
                } else {
                    showNormalContent();
                    if (str.startsWith("tel:")) {
                        mContext.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(str)));
                        return true;
                    } else if (str.startsWith("weixin://wap/pay")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(str));
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showToast(mContext, "请安装微信最新版！");
                        }
                    }
                    if (str.startsWith("alipays:") || str.startsWith("alipay")) {
                        try {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                        } catch (Exception e) {
                            AppUtils.showToast(mContext, "请安装支付宝最新版！");
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Logger.d(TAG, "onReceivedSslError-----------" + sslError);
                // Any certificate error aborts that load; no path here proceeds.
                sslErrorHandler.cancel();
            }
        });
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On retry, a connected device hides the overlay and reloads through loadContent;
                // otherwise a toast appears and the no-network view stays.
                if (AppUtils.isNetworkConnected(mContext)) {
                    showNormalContent();
                    loadContent();
                    return;
                }
                AppUtils.showToast(mContext, "网络连接失败,请稍后再试");
                showNoNetView();
            }
        });
        if (!AppUtils.isNetworkConnected(this)) {
            showNoNetView();
        } else {
            loadContent();
        }
    }

    public boolean isNeedTitle() {
        return true;
    }

    /**
     * Called once at start-up when online and again from the error view's retry; it is expected to
     * call loadUrl, postUrl or loadData(String).
     */
    public abstract void loadContent();

    public boolean isNeedCloseAuto() {
        return false;
    }

    public boolean isNeedLoadCache() {
        return true;
    }

    /**
     * The body is encoded with the platform default charset. Any exception, including a null
     * postData, ends in a failure toast instead of propagating.
     */
    public void postUrl(String str, String postData) {
        try {
            mWebView.postUrl(str, postData.getBytes());
        } catch (Exception e) {
            Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadUrl(String str) {
        mWebView.loadUrl(str);
    }

    /**
     * An overload separate from the no-argument loadData that BaseActivity.onCreate calls.
     */
    public void loadData(String str) {
        mWebView.loadData(str, "text/html; charset=UTF-8", null);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // After stepping back the user can close the screen directly, so the close button is
            // shown regardless of isNeedCloseAuto.
            mTitleView.setCloseVisible(true);
            return;
        }
        // Runs before BaseActivity's back handling, which can itself still keep the screen open.
        beforeFinish();
        super.onBackPressed();
    }

    public void beforeFinish() {
    }
}
