/*
 * Shows the lead view of the small-class member list, combining the member roster with in-class
 * and waiting lists. exeTotalList receives the roster, either from doRefresh's HTTP call or from a
 * caller through doRefresh(List). It drops offline non-students and reapplies the last stage list,
 * then starts two Retrofit requests. Members in the in-class list get state 1 and their w_id.
 * Members in the waiting list get state 2 and an updated_at timestamp that encodes their queue
 * position. Each step and each bus event re-sorts mTotalList with ZGLUtils' comparator and passes
 * it to the adapter with addAll.
 */
package com.pelvavex.live.biz.smallclass.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLSCMemberLeadAdapter;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLScLeadlessStageInfoBean;
import com.pelvavex.live.bean.ZGLSmallClassMemberBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLMemberHttpManager;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.EventMessage;
import common.StringUtils;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZGLSmallClassMemberLeadFragment extends BaseFragment {

    public SwipeRefreshLayout mSmartRefreshLayout;
    public View mEmptyView;
    public RecyclerView mRecyclerView;
    public RelativeLayout mContainerList;

    private static final String TAG = ZGLSmallClassMemberLeadFragment.class.getSimpleName();
    private ZGLSCMemberLeadAdapter mMemberAdapter;

    /**
     * Working copy of the roster. Stage flags, state, w_id and updated_at are written onto its
     * beans before each sort.
     */
    private List<ZGLSmallClassMemberBean> mTotalList=new ArrayList<>();
    /**
     * Last stage list passed to addOnStageList, reapplied whenever exeTotalList loads a new
     * roster.
     */
    private List<ZGLScLeadlessStageInfoBean> mOnStageList=new ArrayList<>();
    private ZGLSmallClassChatFragment.OnEmptyViewClickListener onEmptyViewClickListener;


    public static ZGLSmallClassMemberLeadFragment newInstance() {
        return ZGLSmallClassMemberLeadFragment.newInstance(null);
    }

    public static ZGLSmallClassMemberLeadFragment newInstance(Bundle args) {
        ZGLSmallClassMemberLeadFragment fragment = new ZGLSmallClassMemberLeadFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    public boolean setLoadAlways() {
        return false;
    }


    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_smallclass_memeber_lead;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Login and logout change only the adapter and return, so mTotalList is not updated for them.
     * Call_On and Call_Off flag members with a matching uid, then break to the shared
     * sort-and-fill tail. Unknown codes and payloads that parse to null return early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage event) {
        String data=String.valueOf(event.getData());
        switch (event.getCode()){
            case ZGLConstants.EventCode.Event_SmallClass_Login:
                //进入班级
                ZGLSmallClassMemberBean classMemberEnterBean= ZGLParseUtils.parseObjectByGson(data, ZGLSmallClassMemberBean.class);
                if(classMemberEnterBean!=null){
                    showNormalContent();
                    mMemberAdapter.addAndStateOnline(classMemberEnterBean);
                }
                return;
            case ZGLConstants.EventCode.Event_SmallClass_Logout:
                //退出班级
                ZGLSmallClassMemberBean classMemberExitBean=ZGLParseUtils.parseObjectByGson(data,ZGLSmallClassMemberBean.class);
                if(classMemberExitBean!=null){
                    mMemberAdapter.removeAndStateOffline(classMemberExitBean);
                }
                return;
            case ZGLConstants.EventCode.Event_SmallClass_Call_On:
                //小班成员上台
                ZGLScLeadlessStageInfoBean scLeadlessOnBean = ZGLParseUtils.parseObjectByGson(data, ZGLScLeadlessStageInfoBean.class);
                if (scLeadlessOnBean != null) {
                    for (ZGLSmallClassMemberBean studentBean : mTotalList) {
                        if (studentBean.getUid().equals(scLeadlessOnBean.uidWrapper)) {
                            studentBean.setIsStage(true,scLeadlessOnBean.wndindex);
                        }
                    }
                }else{
                    return;
                }
                break;
            //成员下台
            case ZGLConstants.EventCode.Event_SmallClass_Call_Off:
                ZGLScLeadlessStageInfoBean scLeadlessOffBean= ZGLParseUtils.parseObjectByGson(data,ZGLScLeadlessStageInfoBean.class);
                if(scLeadlessOffBean!=null){
                    for (ZGLSmallClassMemberBean studentBean : mTotalList) {
                        if (studentBean.getUid().equals(scLeadlessOffBean.uidWrapper)) {
                            studentBean.setIsStage(false,-1);
                        }
                    }
                }else{
                    return;
                }
                break;
            default:
                return;
        }

        // Uses ZGLUtils' comparator rather than the bean's natural order. addAll is called without
        // clearing the adapter first.
        Collections.sort(mTotalList, ZGLUtils.getMemberSortComparator());
        mMemberAdapter.addAll(mTotalList);
    }

    @Override
    public void initEmptyResource() {
        setEmptyRes(R.string.zgl_smallclass_memeber_empty, 0);
    }

    @Override
    public void onVisible() {
        doRefresh();
    }

    @Override
    public void init(View root) {
        setErrorRes(getString(R.string.server_error), 0);
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRefresh();
            }
        });
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mContainerList = (RelativeLayout) root.findViewById(R.id.container_list);
        mSmartRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.smart_refresh);
        mEmptyView=root.findViewById(R.id.view_empty);
        mEmptyView.setOnClickListener(onClickListener);
        initRecyclerView();
        mSmartRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
        //首次打开啊。
        doRefresh();

    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(onEmptyViewClickListener!=null){
                onEmptyViewClickListener.onEmptyClick();
            }
        }
    };

    private void initRecyclerView() {
        // 设置RecyclerView 布局
        ZGLLinearLayoutManagerWrapper layoutManager = new ZGLLinearLayoutManagerWrapper(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // 设置Adapter
        mMemberAdapter = new ZGLSCMemberLeadAdapter(getActivity());
        mRecyclerView.setAdapter(mMemberAdapter);
    }

    /**
     * Without a network it shows a toast, stops the spinner and returns. On success the roster
     * goes to exeTotalList. The error callback only returns true and shows no error view.
     */
    public void doRefresh() {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            AppUtils.showToast(getActivity(), R.string.net_off);
            if(mSmartRefreshLayout!=null){
                mSmartRefreshLayout.setRefreshing(false);
            }
            return;
        }
        showNormalContent();
        ZGLMemberHttpManager.getInstance().getTotalMembers(getActivity(),1, new ZGLMemberHttpManager.OnMemberHttpListener() {
            @Override
            public void onSuc(List<ZGLSmallClassMemberBean> totalList) {

                exeTotalList(totalList);

            }

            @Override
            public boolean onError() {
                return true;
            }

            @Override
            public void onComplete() {
                if(mSmartRefreshLayout!=null){
                    mSmartRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Takes a roster the caller already holds. It skips the network check and the member request
     * but still starts both list requests in exeTotalList.
     */
    public void doRefresh(List<ZGLSmallClassMemberBean> totalList){
        exeTotalList(totalList);
    }

    /**
     * An empty roster, or one that is empty after filtering, shows the empty view and returns
     * before either list request is made. Otherwise, stage marks are applied first and the two
     * lists refine state afterwards.
     */
    private void exeTotalList(List<ZGLSmallClassMemberBean> totalList) {
        if (!StringUtils.isEmpty(totalList)) {
            mTotalList.clear();
            mTotalList.addAll(totalList);
            //先将离线的非学员从列表删除
            for (ZGLSmallClassMemberBean memberBean:totalList ) {
                if(!memberBean.isStudent()&&memberBean.isStateOffline()){
                    mTotalList.remove(memberBean);
                }
            }

            if (!StringUtils.isEmpty(mTotalList)) {
                addOnStageList(mOnStageList);
            }else{
                showEmptyView();
                return;
            }
        }else {
            //直接展示EmptyView
            showEmptyView();
            return;
        }
        //获取正在上课。
        ZGLRetrofitManager.getInstance(getActivity()).getScDoingList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<List<ZGLSmallClassMemberBean>>(getActivity()) {
                    @Override
                    public boolean onError(int code, String message) {
                        return true;
                    }

                    @Override
                    public void onResponse(List<ZGLSmallClassMemberBean> memberBeanList) {
                        // An empty or failed in-class response leaves the list as the stage pass
                        // sorted it.
                        if(!StringUtils.isEmpty(memberBeanList)){
                            for (ZGLSmallClassMemberBean studentBean:memberBeanList ) {
                                // Matches by uid. Each match is set to state 1 and takes the w_id
                                // from the in-class entry.
                                for (int i = 0; i < mTotalList.size(); i++) {
                                    if (studentBean.getUid().equals(mTotalList.get(i).getUid())) {
                                        ZGLSmallClassMemberBean memberBeanTemp=mTotalList.get(i);
                                        memberBeanTemp.state=1;
                                        memberBeanTemp.w_id=studentBean.w_id;
                                        mTotalList.set(i,memberBeanTemp);
                                    }
                                }
                            }

                            Collections.sort(mTotalList, ZGLUtils.getMemberSortComparator());
                            mMemberAdapter.addAll(mTotalList);
                        }
                    }
                });

        //获取等待上课
        ZGLRetrofitManager.getInstance(getActivity()).getScWaitingList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<List<ZGLSmallClassMemberBean>>(getActivity()) {
                    @Override
                    public boolean onError(int code, String message) {
                        return true;
                    }

                    @Override
                    public void onResponse(List<ZGLSmallClassMemberBean> classMemberBeans) {
                        //需要利用等待列表进行排序
                        if (!StringUtils.isEmpty(classMemberBeans)) {
                            //并且更新状态为2
                            for (int i = 0; i < classMemberBeans.size(); i++) {
                                for (ZGLSmallClassMemberBean classMemberBean : mTotalList) {
                                    // Matches with the bean's equals, unlike the uid comparisons
                                    // used elsewhere in this class.
                                    if (classMemberBeans.get(i).equals(classMemberBean)) {
                                        classMemberBean.state = 2;

                                        //时间排序，没有正序数据，按照加入时间排序
                                        classMemberBean.updated_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + i * 1000));
                                    }
                                }
                            }
                            //总列表进行最终排序
                            Collections.sort(mTotalList, ZGLUtils.getMemberSortComparator());
                            mMemberAdapter.addAll(mTotalList);
                        }
                    }
                });
    }

    /**
     * Exposes the adapter to callers. It is null until init has run.
     */
    public ZGLSCMemberLeadAdapter getMemberAdapter() {
        return mMemberAdapter;
    }

    /**
     *  刷新上台成员的布局
     */
    public void addOnStageList(List<ZGLScLeadlessStageInfoBean> scLeadlessStageInfoBeans){
        // Stores the list even when mTotalList is empty, so the next roster load applies it. A
        // non-empty list marks each member with a matching uid and its window index. An empty list
        // clears every member's stage flag with -1. It then sorts with ZGLUtils' comparator and
        // calls addAll.
        this.mOnStageList=scLeadlessStageInfoBeans;
        if(!StringUtils.isEmpty(mTotalList)){
            if(!StringUtils.isEmpty(scLeadlessStageInfoBeans)){
                //对学生进行遍历，将列表中上台的学生进行标识化。
                for (ZGLScLeadlessStageInfoBean scLeadlessStageInfoBean:scLeadlessStageInfoBeans ) {
                    for (ZGLSmallClassMemberBean memberBean:mTotalList ) {
                        if(memberBean.getUid().equals(scLeadlessStageInfoBean.uidWrapper)){
                            memberBean.setIsStage(true,scLeadlessStageInfoBean.wndindex);
                        }
                    }
                }

            }else{
                for (ZGLSmallClassMemberBean memberBean:mTotalList
                ) {
                    memberBean.setIsStage(false,-1);
                }
            }
            //leadless.onstage状态做了改变。
            Collections.sort(mTotalList, ZGLUtils.getMemberSortComparator());
            mMemberAdapter.addAll(mTotalList);
        }
    }

    /**
     * Gives the base fragment the list container. It stays null until init has run.
     */
    @Override
    public View isNeedEmpty() {
        return mContainerList;
    }

    private void doMore() {
    }



    public interface OnEmptyViewClickListener{
        void onEmptyClick();
    }

    /**
     * Accepts ZGLSmallClassChatFragment's listener type, not the nested interface above. A null
     * listener makes empty-view taps do nothing.
     */
    public void setOnEmptyViewClickListener(ZGLSmallClassChatFragment.OnEmptyViewClickListener onEmptyViewClickListener){
        this.onEmptyViewClickListener=onEmptyViewClickListener;
    }
}
