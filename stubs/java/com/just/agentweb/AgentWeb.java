// Stand-in for com.just.agentweb.AgentWeb of AgentWeb (not served by any registry). It hands the
// work on to android.webkit.WebView: the builder chain puts a WebView (with a thin progress bar
// as the indicator) into the given parent, ready() sets it up, and go(url) loads the page.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class AgentWeb {

    private final WebView webView;
    private final ProgressBar indicator;

    private AgentWeb(WebView webView, ProgressBar indicator) {
        this.webView = webView;
        this.indicator = indicator;
    }

    public static AgentBuilder with(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not be null .");
        }
        return new AgentBuilder(activity);
    }

    public WebView getWebView() {
        return webView;
    }

    public static final class AgentBuilder {
        private final Activity activity;

        private AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(activity, parent, layoutParams);
        }
    }

    public static final class IndicatorBuilder {
        private final Activity activity;
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams layoutParams;

        private IndicatorBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        /** A progress bar of the given colour and height (dp) along the top of the page. */
        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            return new CommonBuilder(activity, parent, layoutParams, color, heightDp);
        }
    }

    public static final class CommonBuilder {
        private final Activity activity;
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams layoutParams;
        private final int indicatorColor;
        private final int indicatorHeightDp;
        private WebViewClient webViewClient;

        private CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams,
                              int indicatorColor, int indicatorHeightDp) {
            this.activity = activity;
            this.parent = parent;
            this.layoutParams = layoutParams;
            this.indicatorColor = indicatorColor;
            this.indicatorHeightDp = indicatorHeightDp;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            FrameLayout container = new FrameLayout(activity);
            WebView webView = new WebView(activity);
            container.addView(webView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                indicator.setProgressTintList(ColorStateList.valueOf(indicatorColor));
            }
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeightDp,
                    activity.getResources().getDisplayMetrics());
            container.addView(indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heightPx, Gravity.TOP));
            if (layoutParams != null) {
                parent.addView(container, layoutParams);
            } else {
                parent.addView(container);
            }
            webView.setWebViewClient(webViewClient != null ? webViewClient : new WebViewClient());
            return new PreAgentWeb(new AgentWeb(webView, indicator));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;
        private boolean ready;

        private PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /** Sets the WebView up: JavaScript and DOM storage on, progress shown on the indicator. */
        @SuppressLint("SetJavaScriptEnabled")
        public PreAgentWeb ready() {
            if (!ready) {
                WebSettings settings = agentWeb.webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                final ProgressBar indicator = agentWeb.indicator;
                agentWeb.webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        indicator.setProgress(newProgress);
                        indicator.setVisibility(newProgress >= 100 ? ProgressBar.GONE : ProgressBar.VISIBLE);
                    }
                });
                ready = true;
            }
            return this;
        }

        public AgentWeb go(String url) {
            if (!ready) {
                ready();
            }
            agentWeb.indicator.setVisibility(ProgressBar.VISIBLE);
            agentWeb.indicator.setProgress(0);
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
