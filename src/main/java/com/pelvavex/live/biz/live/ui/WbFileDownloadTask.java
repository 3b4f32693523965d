/*
 * Starts a whiteboard data file download by enqueuing a Retrofit call for fileUrl with a callback
 * that keeps this task. The fields carry what the later save step needs: the target file, whether
 * to insert, the page index and the handle.
 */
package com.pelvavex.live.biz.live.ui;

import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;

import java.io.File;

import retrofit2.Call;

import okhttp3.ResponseBody;

class WbFileDownloadTask implements Runnable {

	public final ZGLPlayerPortraitFragment fragment;
	//网路地址
	public final String fileUrl;
	//储存文件
	public final File serverFile;
	public final boolean forceInsert;
	public final int index;
	public final long handle;

	public WbFileDownloadTask(ZGLPlayerPortraitFragment fragment, String fileUrl, File serverFile, boolean forceInsert,
			int index, long handle) {
		this.fragment = fragment;
		this.fileUrl = fileUrl;
		this.serverFile = serverFile;
		this.forceInsert = forceInsert;
		this.index = index;
		this.handle = handle;
	}

	@Override
	public void run() {
		Call<ResponseBody> call = ZGLRetrofitManager.getInstance(fragment.getActivity()).getPlaybackInfoFile(fileUrl);
		call.enqueue(new WbFileDownloadCallback(this, call));
	}
}
