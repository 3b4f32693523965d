/*
 * Receives the outcome of a whiteboard background download: success passes the response on to a
 * save task, and failure is only logged.
 */
package com.pelvavex.live.biz.live.ui;

import com.pelvavex.live.util.ZGLCallbackWithRetry;
import com.pelvavex.live.util.ZGLLogUtils;

import retrofit2.Call;
import retrofit2.Response;

import okhttp3.ResponseBody;

class WbBgDownloadCallback extends ZGLCallbackWithRetry<ResponseBody> {

	public final WbBgDownloadTask task;

	public WbBgDownloadCallback(WbBgDownloadTask task, Call<ResponseBody> call) {
		super(call);
		this.task = task;
	}

	@Override
	public void onSuccess(Response<ResponseBody> response) {
        // Saving is queued on the fragment's main handler, so the file write and any whiteboard
        // insert run on that handler's looper.
        task.fragment.mMainHandler.post(new WbBgSaveTask(this, response));
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		ZGLLogUtils.eas(ZGLPlayerPortraitFragment.TAG, "wbDownloadBg " +
				task.bgUrl + " 接口失败");
	}
}
