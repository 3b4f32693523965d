/*
 * Fetches the file list for an attached view and reports the outcome through the view's callbacks.
 * getData checks connectivity first and, when offline, stops with a toast and onRequestNetOff.
 * Otherwise it signals onRequestStart, requests the files on the IO scheduler and delivers the
 * results on the main thread.
 */
package com.pelvavex.live.biz.file;

import android.content.Context;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLLiveFileBean;

import java.util.List;

import app.base.BasePresenter;

import common.AppUtils;
import common.StringUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZGLFilePresenterImpl extends BasePresenter<ZGLFileContract.View> implements
		ZGLFileContract.Presenter {

	public ZGLFilePresenterImpl(Context context) {
		super(context);
	}

	@Override
	public void getData() {
		if (!AppUtils.isNetworkConnected(getContext())) {
			AppUtils.showToast(getContext(), R.string.net_off);
			getView().onRequestNetOff();
			return;
		}
		getView().onRequestStart();

		ZGLRetrofitManager.getInstance(getContext()).getFiles()
				  .subscribeOn(Schedulers.io())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(new ZGLProgressSubscriber<List<ZGLLiveFileBean>>(getContext()) {
					  @Override
					  public void onComplete() {
						  // Each callback checks isViewActive first, so a late response never
						  // reaches a view that is no longer active.
						  if (!isViewActive()) {
							  return;
						  }
						  getView().onRequestComplete();
					  }

					  @Override
					  public boolean onError(int code, String message) {
						  if (!isViewActive()) {
							  return false;
						  }
						  getView().onRequestError(0, message);
						  return true;
					  }

					  @Override
					  public void onResponse(List<ZGLLiveFileBean> result) {
						  if (!isViewActive()) {
							  return;
						  }
						  // An empty result goes to showEmpty instead of showData, so the view
						  // shows its empty state rather than a blank list.
						  if (StringUtils.isEmpty(result)) {
							  getView().showEmpty();
						  } else {
							  getView().showData(result);
						  }
					  }
				  });
	}
}
