/*
 * Pairs a presenter whose getData loads the file list with a view that receives start, result,
 * empty, error, completion and offline callbacks.
 */
package com.pelvavex.live.biz.file;

import com.pelvavex.live.bean.ZGLLiveFileBean;

import java.util.List;

public interface ZGLFileContract {

	interface View {

		void showData(List<ZGLLiveFileBean> data);

		void showNoMore();

		void showEmpty();

		void onRequestStart();

		void onRequestError(int code, String message);

		void onRequestComplete();

		void onRequestNetOff();
	}

	interface Presenter {

		void getData();
	}
}
