/*
 * Codes compared against ZGLResponseBean.code; the subscribers accept SUCCESS and pass OTHER for
 * thrown failures.
 */
package com.pelvavex.live.api.zgLiveNetWork;

public class ZGLResponseCode {
	/**
	 * 请求成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * 其他错误
	 */
	public static final int OTHER = 9999;
	/**
	 * 需要强制更新应用
	 */
	public static final int UPDATE_FORCE = 400009000;

	public static final int ACCESS_TOKEN_INVALID = 400001045;//token过期

	public static final int NOT_FOUND = 404;
	public static final int BAD_REQUEST = 400;
}
