/*
 * Holds one playback resource entry: a time string, an index, a url and a type string, with
 * canDownload deciding from the url alone whether the resource can be fetched.
 */
package com.pelvavex.live.bean;

import common.StringUtils;

/**
 * 回放资源数据
 */
public class ZGLWbPlaybackResBean {
    private String Tm;
    private int Idx;
    private String Url;//资源url
    private String Typ;//资源类型

    public boolean canDownload() {
        return !StringUtils.isEmpty(Url) && (Url.startsWith("http://")||Url.startsWith("https://"));
    }

    public int getIdx() {
        return Idx;
    }

    public String getTm() {
        return Tm;
    }

    public String getTyp() {
        return Typ;
    }

    public String getUrl() {
        return Url;
    }

    public void setIdx(int idx) {
        Idx = idx;
    }

    public void setTm(String tm) {
        Tm = tm;
    }

    public void setTyp(String typ) {
        Typ = typ;
    }

    public void setUrl(String url) {
        Url = url;
    }

    @Override
    public String toString() {
        return "ZGLWbPlaybackResourceBean{" +
                "Tm='" + Tm + '\'' +
                ", Idx=" + Idx +
                ", Url='" + Url + '\'' +
                ", Typ='" + Typ + '\'' +
                '}';
    }
}
