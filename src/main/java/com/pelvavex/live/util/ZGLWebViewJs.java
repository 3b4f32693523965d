/*
 * Bridges a WebView page to the portrait player fragment, letting page JavaScript report a joined
 * lottery by its id.
 */
package com.pelvavex.live.util;

import android.webkit.JavascriptInterface;

import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;

import org.json.JSONObject;

public class ZGLWebViewJs {

  private ZGLPlayerPortraitFragment fragment;


  public ZGLWebViewJs(ZGLPlayerPortraitFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * 在JS中调用该方法，获取到返回的结果，进行后续操作
   *
   * @param data java.lang.String
   */
  @JavascriptInterface
  public void joined(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      int id = jsonObject.optInt("id", -1);
      String action = jsonObject.optString("action", "");
      // An id absent from the JSON defaults to -1 and is ignored; malformed JSON is caught and
      // printed.
      if (id != -1) {
        fragment.mLotteryAnimation.joinedLottery(id);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
