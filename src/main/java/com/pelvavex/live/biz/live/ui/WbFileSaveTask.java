/*
 * Writes a downloaded whiteboard file to the task's target file and, if forceInsert was set, loads
 * the saved data into the fragment's whiteboard at the task's index and handle, then records the
 * URL through wbDownloadFileCache.
 */
package com.pelvavex.live.biz.live.ui;

import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLUtils;

import retrofit2.Response;

import okhttp3.ResponseBody;

/**
 * 保存下载的白板文件，需要时插入白板
 */
class WbFileSaveTask implements Runnable {

	public final WbFileDownloadCallback callback;

	public final Response<ResponseBody> response;

	public WbFileSaveTask(WbFileDownloadCallback callback, Response<ResponseBody> response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		// On a failed write the insert and cache steps are skipped, and only the failure is
		// logged.
		boolean success = ZGLUtils.writeResponseBodyToDisk(callback.task.serverFile, response.body());
		if (success) {
			ZGLLogUtils.eas(ZGLPlayerPortraitFragment.TAG, "wbDownloadFile " +
					callback.task.fileUrl + " 保存成功 " + callback.task.serverFile.getAbsolutePath());
			if (callback.task.forceInsert) {
				// The path and index are logged before the insert, so the exact arguments passed
				// to the whiteboard can be traced.
				ZGLLogUtils.e(ZGLPlayerPortraitFragment.TAG, "insertWhiteboardDataFromFile " +
						callback.task.serverFile.getAbsolutePath() + "," + callback.task.index);
				callback.task.fragment.mWbView.insertWhiteboardDataFromFileWithHandle(callback.task.serverFile.getAbsolutePath(), callback.task.index, callback.task.handle);
				callback.task.fragment.wbDownloadFileCache(callback.task.fileUrl);
			}
		} else {
			ZGLLogUtils.eas(ZGLPlayerPortraitFragment.TAG, "wbDownloadFile " +
					callback.task.fileUrl + " 保存失败");
		}
	}
}
