/*
 * Envelope parsed from each reply; subscribers test code, show msg and pass data on.
 */
package com.pelvavex.live.api.zgLiveNetWork;

/**
 * 网路请求数据解析类
 */
public class ZGLResponseBean<T> {
    public int code;
    public String msg;
    public T data;
    public String message;
    public int status;

    @Override
    public String toString() {
        return "code: " + code + ", msg: " + msg;
    }
}
