/*
 * Holds the addresses of one live stream in several formats; getHost returns vhost_rtmp only when
 * rtmp_format is set.
 */
package com.pelvavex.live.bean;

import android.text.TextUtils;

public class ZGLVideoUrlBean {
    public String rtmp_format;
    public String vhost_rtmp;
    public String rtmp;
    public String hls;
    public String hdl;
    public String cloud;
    public String getHost() {
        // TextUtils.isEmpty treats null and "" alike, so either one gives an empty host.
        if (TextUtils.isEmpty(rtmp_format)) {
            return "";
        }else{
            try {
                return vhost_rtmp;
            } catch (Exception e) {
                return "";
            }
        }
    }
    public String getFormat() {
        return rtmp_format;
    }
}
