/*
 * Starts a whiteboard background download: run() gets a call for bgUrl from the shared Retrofit
 * manager and enqueues it with a callback that keeps this task, so the save step can read the
 * target file, insert flag and handle.
 */
package com.pelvavex.live.biz.live.ui;

import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;

import java.io.File;

import retrofit2.Call;

import okhttp3.ResponseBody;

class WbBgDownloadTask implements Runnable {

	public final ZGLPlayerPortraitFragment fragment;
	public final String bgUrl;
	public final File serverFile;
	public final boolean forceInsert;
	public final long handle;

	public WbBgDownloadTask(ZGLPlayerPortraitFragment fragment, String bgUrl, File serverFile, boolean forceInsert, long handle) {
		this.fragment = fragment;
		this.bgUrl = bgUrl;
		this.serverFile = serverFile;
		this.forceInsert = forceInsert;
		this.handle = handle;
	}

	@Override
	public void run() {
		Call<ResponseBody> call = ZGLRetrofitManager.getInstance(fragment.getActivity()).getPlaybackInfoFile(bgUrl);
		call.enqueue(new WbBgDownloadCallback(this, call));
	}
}
