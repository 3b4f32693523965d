/*
 * Lists files in a pull-to-refresh RecyclerView fed by ZGLFilePresenterImpl, and mirrors file
 * create, delete and update events from the event bus into the adapter. lazyLoad builds and
 * attaches the presenter and triggers the first request. Swipe-to-refresh and a tap on the error
 * view call the same getData. The presenter's replies arrive through the ZGLFileContract.View
 * methods, which drive the spinner and the content, empty, error and offline states. Item taps
 * lead to ZGLFileDetailActivity once the network, image and mobile-data checks pass.
 */
package com.pelvavex.live.biz.file.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLLiveFileAdapter;
import com.pelvavex.live.bean.ZGLLiveFileBean;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.file.ZGLFilePresenterImpl;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLParseUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;

/**
 * 资料
 */
public class ZGLPlaybackFileFragment extends BaseFragment implements ZGLFileContract.View {

	private static final String TAG = ZGLPlaybackFileFragment.class.getSimpleName();

	public RecyclerView mRecyclerView;
	public SwipeRefreshLayout mSwipeRefreshLayout;

	private ZGLFilePresenterImpl mPresenter;
	private ZGLLiveFileAdapter mAdapter;

	/**
	 * Becomes true after the user accepts the mobile-data warning, so later taps in this fragment
	 * skip the dialog.
	 */
	private boolean mHasMobilePrompted;

	public static Fragment newInstance() {
		ZGLPlaybackFileFragment fragment = new ZGLPlaybackFileFragment();
		return fragment;
	}

	/**
	 * Shows normal content again, then requests data. This depends on lazyLoad having assigned
	 * mPresenter; a call before that would hit a null presenter.
	 */
	private void getData() {
		showNormalContent();
		mPresenter.getData();
	}

	private void initRecyclerView() {
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
		LinearLayoutManager layoutManager =
				new ZGLLinearLayoutManagerWrapper(getActivity());
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mAdapter = new ZGLLiveFileAdapter(getActivity());
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Sends Event_Player_Pause_Invalid through EventBus2 before launching the detail
			// screen with the adapter item at that position.
			private void toFileDetail(int position) {
				EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Player_Pause_Invalid));
				ZGLFileDetailActivity.open(getActivity(), mAdapter.getItem(position));
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				//如果为快速点击或者网络中断则return
				if (AppUtils.isFastClick()) {
					return;
				}

				if (!AppUtils.isNetworkConnected(getActivity())) {
					AppUtils.showToast(getActivity(), R.string.net_off);
					return;
				}

				// An item with an empty img list gets a toast instead of navigation, because the
				// detail screen only displays those images.
				if (StringUtils.isEmpty(mAdapter.getItem(position).img)) {
					AppUtils.showToast(getActivity(), "该资料文件暂无图片");
					return;
				}

				//移动网络拦截
				ZGLLiveFileBean lfb = mAdapter.getItem(position);
				// The warning shows only on mobile data and only until it has been accepted once.
				// The message is filled with files_size; the confirm-labelled negative button sets
				// the flag and opens the item, and the cancel-labelled positive button just
				// dismisses.
				if (AppUtils.isMobileNetwork(getActivity()) && !mHasMobilePrompted) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.zgl_file_item_title)
						   .setMessage(String.format(getString(R.string.zgl_file_item_message),
								lfb.files_size))
						   .setNegativeButton(R.string.zgl_file_item_click_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mHasMobilePrompted = true;
										toFileDetail(position);
									}
								})
						   .setPositiveButton(R.string.zgl_file_item_click_cancel, null);
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					toFileDetail(position);
				}
			}
		});
	}

	@Override
	public void init(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

		initRecyclerView();
	}

	@Override
	public int getContentViewId() {
		return R.layout.zgl_fragment_live_file;
	}

	@Override
	public void initEmptyResource() {
		setEmptyRes(R.string.zgl_file_list_empty, 0);
		setErrorClickListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}

	@Override
	public boolean isRegisterEventBus() {
		return true;
	}

	@Override
	public void lazyLoad() {
		mPresenter = new ZGLFilePresenterImpl(getActivity());
		mPresenter.attachView(this);
		getData();
	}

	@Override
	public boolean setLoadAlways() {
		return false;
	}

	@Override
	public View isNeedEmpty() {
		return mSwipeRefreshLayout;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBus(EventMessage event) {
		// Data-less events are skipped. The rest have their data stringified and parsed with Gson
		// as a ZGLLiveFileBean.
		if (event.getData() == null) {
			return;
		}
		String eventData = String.valueOf(event.getData());
		switch (event.getCode()) {
			case ZGLConstants.EventCode.Event_File_Create:
				showNormalContent();
				ZGLLiveFileBean bean = ZGLParseUtils.parseObjectByGson(eventData, ZGLLiveFileBean.class);
				// The parsed bean is appended only if isPublic returns true; otherwise the event
				// changes nothing but the content view.
				if (bean.isPublic()) {//添加才显示
					mAdapter.add(bean);
				}
				break;
			case ZGLConstants.EventCode.Event_File_Del:
				ZGLLiveFileBean dbean = ZGLParseUtils.parseObjectByGson(eventData, ZGLLiveFileBean.class);
				mAdapter.remove(dbean);
				// Removing the last item switches the screen to its empty view.
				if (mAdapter.getItemCount() == 0) {
					showEmptyView();
				}
				break;
			case ZGLConstants.EventCode.Event_File_Update:
				ZGLLiveFileBean ubean = ZGLParseUtils.parseObjectByGson(eventData, ZGLLiveFileBean.class);
				if (ubean != null) {
					showNormalContent();
					// The update is applied only to a non-null bean, and the empty view is shown
					// if the adapter calls back onEmpty.
					mAdapter.update(ubean, new ZGLLiveFileAdapter.OnUpdate2RemoveEmptyListener() {
						@Override
						public void onEmpty() {
							showEmptyView();
						}
					});
				}
				break;
		}
	}

	/**
	 * Clears any running refresh indicator when the fragment goes out of view.
	 */
	@Override
	public void onInvisible() {
		super.onInvisible();
		onRequestComplete();
	}

	@Override
	public void showData(List<ZGLLiveFileBean> data) {
		// Each result replaces the whole list, since the adapter is cleared before the new items
		// are added.
		mAdapter.clear();
		mAdapter.addAll(data);
	}

	@Override
	public void showNoMore() {

	}

	@Override
	public void showEmpty() {
		showEmptyView();
	}

	@Override
	public void onRequestStart() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
	}

	@Override
	public void onRequestError(int code, String message) {
		// The failure details are dropped here, and the error view always uses the server_error
		// string.
		setErrorRes(getString(R.string.server_error), 0);
		showErrorView();
	}

	@Override
	public void onRequestComplete() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onRequestNetOff() {
		showNoNetView();
	}

}
