// Stand-in for com.just.agentweb.WebViewClient of AgentWeb (not served by any registry): the
// android.webkit.WebViewClient that AgentWeb installs on its WebView.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
