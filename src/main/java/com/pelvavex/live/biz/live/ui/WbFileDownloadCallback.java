/*
 * Receives the outcome of a whiteboard file download: on success the response goes to a save task
 * posted on the fragment's main handler, and on failure the URL is logged with no further action.
 */
package com.pelvavex.live.biz.live.ui;

import com.pelvavex.live.util.ZGLCallbackWithRetry;
import com.pelvavex.live.util.ZGLLogUtils;

import retrofit2.Call;
import retrofit2.Response;

import okhttp3.ResponseBody;

class WbFileDownloadCallback extends ZGLCallbackWithRetry<ResponseBody> {

	public final WbFileDownloadTask task;

	public WbFileDownloadCallback(WbFileDownloadTask task, Call<ResponseBody> call) {
		super(call);
		this.task = task;
	}

	@Override
 public void onSuccess(Response<ResponseBody> response) {
        task.fragment.mMainHandler.post(new WbFileSaveTask(this, response));
		}

	@Override
	public void onFailure(int errorCode, String msg) {
		ZGLLogUtils.eas(ZGLPlayerPortraitFragment.TAG, "wbDownloadFile " +
				task.fileUrl + " 接口失败");
	}
}
