/*
 * Writes a downloaded background image to the task's target file and, when the task asked for it,
 * inserts that file into the fragment's whiteboard and records the URL through wbDownloadBgCache.
 */
package com.pelvavex.live.biz.live.ui;

import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLUtils;

import retrofit2.Response;

import okhttp3.ResponseBody;

/**
 * 保存下载的白板背景图，需要时插入白板
 */
class WbBgSaveTask implements Runnable {

	public final WbBgDownloadCallback callback;
	public final Response<ResponseBody> response;

	public WbBgSaveTask(WbBgDownloadCallback callback, Response<ResponseBody> response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		// When the write reports false, nothing is inserted or cached; only the failure is logged.
		boolean success = ZGLUtils.writeResponseBodyToDisk(callback.task.serverFile, response.body());
		if (success) {
			ZGLLogUtils.eas(ZGLPlayerPortraitFragment.TAG, "wbDownloadBg " +
					callback.task.bgUrl + " 保存成功 " + callback.task.serverFile.getAbsolutePath());
			if (callback.task.forceInsert) {
				callback.task.fragment.mWbView.insertImage(callback.task.handle, callback.task.serverFile.getAbsolutePath());
				// The URL is recorded only after both a successful write and the insert.
				callback.task.fragment.wbDownloadBgCache(callback.task.bgUrl);
			}
		} else {
			ZGLLogUtils.eas(ZGLPlayerPortraitFragment.TAG, "wbDownloadBg " +
					callback.task.bgUrl + " 保存失败");
		}
	}
}
