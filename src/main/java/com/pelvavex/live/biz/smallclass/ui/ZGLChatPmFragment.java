package com.pelvavex.live.biz.smallclass.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLChatPmAdapter;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLMqttPmBean;
import com.pelvavex.live.bean.ZGLTeacherListBean;
import com.pelvavex.live.bean.ZGLTeacherListBeanWrapper;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 私聊老师列表: the private-chat tab of the live room. It loads the room's teachers from
 * api/v1/get_teacher, keeps an unread count per teacher from incoming private messages, and opens
 * the private chat with a teacher (event 114, which shows ZGLChatPmDetailView and its
 * ZGLLiveChatPmFragment) when a row is tapped. The total unread count is kept in
 * ZGLConstants.PM_UNREAD_COUNT and announced with event 120.
 */
public class ZGLChatPmFragment extends BaseFragment {

    private static final String TAG = ZGLChatPmFragment.class.getSimpleName();

    public RelativeLayout mContainerList;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView mRecyclerView;

    private ZGLChatPmAdapter mAdapter;

    public static ZGLChatPmFragment newInstance() {
        return newInstance(null);
    }

    public static ZGLChatPmFragment newInstance(Bundle args) {
        ZGLChatPmFragment fragment = new ZGLChatPmFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_chat_pm;
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public View isNeedEmpty() {
        return mContainerList;
    }

    @Override
    public void initEmptyResource() {
        setEmptyRes("暂无可私聊的老师", 0);
        setErrorRes(getString(R.string.server_error), 0);
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRefresh();
            }
        });
    }

    @Override
    public void init(View rootView) {
        mContainerList = rootView.findViewById(R.id.container_list);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new ZGLLinearLayoutManagerWrapper(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ZGLChatPmAdapter(getActivity());
        // The small-class room shows the list on its dark panel.
        if (ZGLConstants.IS_SC) {
            mAdapter.setSc();
        }
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppUtils.isFastClick()) {
                    return;
                }
                ZGLTeacherListBean teacherBean = mAdapter.getItem(position);
                if (teacherBean == null) {
                    return;
                }
                // Opening a conversation reads it: the row's badge goes and the total drops.
                teacherBean.num = 0;
                mAdapter.notifyDataSetChanged();
                postUnreadTotal();
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Pm_Item_Click, teacherBean));
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });

        doRefresh();
    }

    /**
     * Loads the teacher list. Unread counts already known for a teacher are kept across reloads.
     */
    public void doRefresh() {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            AppUtils.showToast(getActivity(), R.string.net_off);
            stopRefreshing();
            return;
        }
        ZGLRetrofitManager.getInstance(getContext()).getTeacherList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLTeacherListBeanWrapper>(getContext()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        stopRefreshing();
                        if (StringUtils.isEmpty(mAdapter.getList())) {
                            showErrorView();
                        }
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLTeacherListBeanWrapper data) {
                        stopRefreshing();
                        showTeacherList(data == null ? null : data.list);
                    }
                });
    }

    private void showTeacherList(List<ZGLTeacherListBean> list) {
        List<ZGLTeacherListBean> teachers = new ArrayList<>();
        if (list != null) {
            for (ZGLTeacherListBean bean : list) {
                if (bean == null || StringUtils.isEmpty(bean.uuid)) {
                    continue;
                }
                // Counts from messages that came in before this load stay with their teacher.
                ZGLTeacherListBean known = findTeacher(bean.uuid);
                if (known != null && known.num > bean.num) {
                    bean.num = known.num;
                }
                teachers.add(bean);
            }
        }
        // Teachers only known from a private message stay in the list.
        if (!StringUtils.isEmpty(mAdapter.getList())) {
            for (ZGLTeacherListBean known : mAdapter.getList()) {
                if (!teachers.contains(known)) {
                    teachers.add(known);
                }
            }
        }
        sortByTime(teachers);
        mAdapter.getList().clear();
        mAdapter.addAll(teachers);
        if (StringUtils.isEmpty(teachers)) {
            showEmptyView();
        } else {
            showNormalContent();
        }
        postUnreadTotal();
    }

    /**
     * Newest conversation first. A time the bean cannot read leaves the order as it is.
     */
    private void sortByTime(List<ZGLTeacherListBean> teachers) {
        try {
            Collections.sort(teachers);
        } catch (NumberFormatException e) {
            ZGLLogUtils.eas(TAG, "sort teachers: " + e.toString());
        }
    }

    private ZGLTeacherListBean findTeacher(String uuid) {
        if (mAdapter == null || StringUtils.isEmpty(mAdapter.getList()) || StringUtils.isEmpty(uuid)) {
            return null;
        }
        for (ZGLTeacherListBean bean : mAdapter.getList()) {
            if (uuid.equals(bean.uuid)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Sums the rows' unread counts into ZGLConstants.PM_UNREAD_COUNT and announces it (event 120).
     */
    private void postUnreadTotal() {
        int total = 0;
        if (!StringUtils.isEmpty(mAdapter.getList())) {
            for (ZGLTeacherListBean bean : mAdapter.getList()) {
                total += Math.max(bean.num, 0);
            }
        }
        ZGLConstants.PM_UNREAD_COUNT = total;
        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Pm_UnreadTotalCount, total));
    }

    private void stopRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage event) {
        if (mAdapter == null) {
            return;
        }
        switch (event.getCode()) {
            // a private message arrived
            case ZGLConstants.EventCode.Event_Pm_Receive: {
                ZGLMqttPmBean pmBean = ZGLParseUtils.parseObjectByGson(String.valueOf(event.getData()), ZGLMqttPmBean.class);
                if (pmBean == null || StringUtils.isEmpty(pmBean.msg_from)) {
                    return;
                }
                // Only messages to this user from someone else count.
                if (ZGLUtils.isSelf(getActivity(), pmBean.msg_from) || !ZGLUtils.isSelf(getActivity(), pmBean.msg_to)) {
                    return;
                }
                ZGLTeacherListBean teacher = findTeacher(pmBean.msg_from);
                if (teacher == null) {
                    teacher = new ZGLTeacherListBean(pmBean.msg_from, pmBean.msg_from_name, pmBean.msg_from_role);
                    mAdapter.getList().add(teacher);
                }
                teacher.send_time = pmBean.send_time;
                // A message in the conversation on screen is read at once by that conversation.
                boolean isOpenNow = ZGLConstants.PM_VIEW_VISIBLE && TextUtils.equals(ZGLConstants.PM_VIEW_ID, pmBean.msg_from);
                if (!isOpenNow) {
                    teacher.num++;
                }
                sortByTime(mAdapter.getList());
                mAdapter.notifyDataSetChanged();
                showNormalContent();
                postUnreadTotal();
                break;
            }
            // a conversation was read; the payload is the teacher's uuid, or nothing for the one
            // on screen
            case ZGLConstants.EventCode.Event_Pm_PostRead: {
                Object data = event.getData();
                String uuid = data == null ? ZGLConstants.PM_VIEW_ID : String.valueOf(data);
                ZGLTeacherListBean teacher = findTeacher(uuid);
                if (teacher != null && teacher.num != 0) {
                    teacher.num = 0;
                    mAdapter.notifyDataSetChanged();
                    postUnreadTotal();
                }
                break;
            }
            // the realtime channel came back: messages may have been missed
            case ZGLConstants.EventCode.Event_Mqtt_Reconnect_Suc:
                doRefresh();
                break;
            default:
                break;
        }
    }
}
