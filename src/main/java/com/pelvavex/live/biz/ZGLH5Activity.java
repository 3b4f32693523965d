/*
 * Shows the sale web pages in a WebView and connects them to the rest of the app through the event
 * bus. Setup adds the app flag to the user agent and exposes a JavaScript interface named
 * androidJS. The back button runs beforeFinish, which announces the exit and may bring the live
 * room forward. While the activity is registered, goods events reload sale or goods-detail pages,
 * and payment results are passed back to the page's script. Destruction announces the close and
 * tears the WebView down.
 */
package com.pelvavex.live.biz;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.quanoto.base.base.H5Activity;
import com.quanoto.titleview.TitleView;
import com.pelvavex.live.bean.ZGLPelvavexAppPayResultBean;
import com.pelvavex.live.util.JSInterface;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.ActivityCollector;
import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;

public class ZGLH5Activity extends H5Activity {

    /**
     * 是否有缓存
     *
     * @return
     */
    @Override
    public boolean isNeedLoadCache() {
        return false;
    }

    /**
     * 是否注册事件分发
     *
     * @return
     */
    @Override
    public boolean isRegisterEventBus() {
        // The onEventBus subscriber below only receives posts while the activity is registered, so
        // this must stay true.
        return true;
    }

    @Override
    public void initViewsAndEvents() {
        super.initViewsAndEvents();

        // 使用软件绘制
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Example: flag "pelvavex" appends "app=pelvavex payType=tonglian" to the user agent, while any
        // other flag X appends only "app=X".
        String appFlagName = TextUtils.equals(ZGLConstants.sH5SaleAppFlag, "pelvavex") ? " payType=tonglian" : "";

        //设置app用户
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "app=" + ZGLConstants.sH5SaleAppFlag + appFlagName);

        //增加js,用于支持app交互
        mWebView.addJavascriptInterface(new JSInterface(this), "androidJS");

        // Back runs beforeFinish first, so the exit is announced and the live room can come
        // forward before this page closes.
        mTitleView.setOnBackClickListener(new TitleView.OnTitleClickListener() {
            @Override
            public void onClick() {
                beforeFinish();
                finish();
            }
        });
    }

    @Override
    public void beforeFinish() {
        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Sale_Mock_Full));
        // The live room is reopened only when its activity is still in the collector and the room
        // flag says it is alive.
        if (ActivityCollector.getInstance().getActivity(ZGLLiveActivity.class) != null && ZGLConstants.mIsLiveRoomAlive) {
            Intent intent = new Intent(this, ZGLLiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case ZGLConstants.EventCode.Event_Sale_On:
            case ZGLConstants.EventCode.Event_Sale_Out:
            case ZGLConstants.EventCode.Event_Sale_Goods_Sort:
                String webUrl = mWebView.getUrl();
                // Only sale-list or goods-detail URLs are reloaded; a null or empty URL, or any
                // other page, ignores the event.
                if (!StringUtils.isEmpty(webUrl) && (webUrl.contains("/h5/#/sell") || webUrl.contains("/goods/detail/"))) {
                    showNormalContent();
                    mWebView.reload();
                }
                break;
            case ZGLConstants.EventCode.Event_PelvavexAPP_Pay_Result:
                // tl支付结果
                final ZGLPelvavexAppPayResultBean result = (ZGLPelvavexAppPayResultBean) eventMessage.getData();
                // Null data means the callback carried no result, so the outcome is reported as
                // unknown.
                if (result != null) {
                    if (result.isSuccess()) {
                        // Example: order number 123 runs tlPaySuccess('123') in the page, posted
                        // to the WebView's queue.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.evaluateJavascript("javascript:tlPaySuccess" + "('" + result.getOrderNo() + "')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        //此处为 js 返回的结果
                                    }
                                });
                            }
                        });
                    } else {
                        AppUtils.showToast(this, "支付失败，请您重试");
                    }
                } else {
                    AppUtils.showToast(this, "支付结果未知(回调为空)");
                }
                ZGLUtils.moveToFront(this);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close event is posted after super.onDestroy. The WebView is then stopped, detached
        // from its clients, cleared, blanked and destroyed, and nulled so that later code sees it
        // is gone.
        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Sale_H5_Close));
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
            mWebView = null;
        }
    }
}
