/*
 * Shows the small-class member list and keeps it in step with class events. On init and on each
 * onVisible call, doRefresh fetches all members over HTTP. It drops offline non-students,
 * reapplies the last known stage list, sorts and fills the adapter, then updates the student-count
 * label. EventBus messages on the main thread add or remove members and set or clear their stage
 * flags. mTotalList is the sorted working copy the adapter is rebuilt from, and mOnStageList keeps
 * the last stage list so a refresh can reapply it. Every path relies on init having created the
 * views and the adapter.
 */
package com.pelvavex.live.biz.smallclass.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLSCMemberAdapter;
import com.pelvavex.live.bean.ZGLScLeadlessStageInfoBean;
import com.pelvavex.live.bean.ZGLSmallClassMemberBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLMemberHttpManager;
import com.pelvavex.live.util.ZGLParseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.EventMessage;
import common.StringUtils;

public class ZGLSmallClassMemberFragment extends BaseFragment {

    public SwipeRefreshLayout mSmartRefreshLayout;
    public View mEmptyView;
    public TextView mTvCount;
    public RecyclerView mRecyclerView;
    public RelativeLayout mContainerList;

    private static final String TAG = ZGLSmallClassMemberFragment.class.getSimpleName();
    private ZGLSCMemberAdapter mMemberAdapter;

    /**
     * Working copy of the members the list is built from. Stage flags are set on its beans, then
     * it is sorted and copied into the adapter. After a login or logout event it is rebuilt from
     * the adapter's list instead.
     */
    private List<ZGLSmallClassMemberBean> mTotalList=new ArrayList<>();
    /**
     * Last list passed to addOnStageList, so doRefresh can mark stage members again on freshly
     * fetched beans.
     */
    private List<ZGLScLeadlessStageInfoBean> mOnStageList=new ArrayList<>();
    /**
     * Typed as ZGLSmallClassChatFragment's listener interface, not the nested one declared below.
     * While it is null, taps on the empty view do nothing.
     */
    private ZGLSmallClassChatFragment.OnEmptyViewClickListener onEmptyViewClickListener;

    public static ZGLSmallClassMemberFragment newInstance() {
        return ZGLSmallClassMemberFragment.newInstance(null);
    }

    /**
     * Arguments are set only when non-null, so the no-argument factory leaves getArguments() null.
     */
    public static ZGLSmallClassMemberFragment newInstance(Bundle args) {
        ZGLSmallClassMemberFragment fragment = new ZGLSmallClassMemberFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Gives the base fragment the list container. It stays null until init has run.
     */
    @Override
    public View isNeedEmpty() {
        return mContainerList;
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }


    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_smallclass_memeber;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Login and logout break to the shared tail, which resyncs mTotalList from the adapter and
     * recounts students. Call_On and Call_Off re-sort and rebuild the adapter, then return without
     * recounting, since a stage change alters neither role nor online state. Unknown codes and
     * payloads that parse to null return with nothing changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage event) {
        String data=String.valueOf(event.getData());
        switch (event.getCode()){
            case ZGLConstants.EventCode.Event_SmallClass_Login:
                //进入班级
                ZGLSmallClassMemberBean classMemberEnterBean= ZGLParseUtils.parseObjectByGson(data, ZGLSmallClassMemberBean.class);
                if(classMemberEnterBean!=null){
                    // Switches back to normal content first, because the list may be on the empty
                    // view when the first member joins.
                    showNormalContent();
                    mMemberAdapter.addAndStateOnline(classMemberEnterBean);
                }else {
                    return;
                }
                break;
            case ZGLConstants.EventCode.Event_SmallClass_Logout:
                //退出班级
                ZGLSmallClassMemberBean classMemberExitBean=ZGLParseUtils.parseObjectByGson(data,ZGLSmallClassMemberBean.class);
                if(classMemberExitBean!=null){
                    mMemberAdapter.removeAndStateOffline(classMemberExitBean);
                }else {
                    return;
                }
                break;
            case ZGLConstants.EventCode.Event_SmallClass_Call_On:
                //小班成员上台
                ZGLScLeadlessStageInfoBean scLeadlessOnBean = ZGLParseUtils.parseObjectByGson(data, ZGLScLeadlessStageInfoBean.class);
                if (scLeadlessOnBean != null) {
                    // Matches by uid, and every member with that uid gets the window index carried
                    // by the event.
                    for (ZGLSmallClassMemberBean studentBean : mTotalList) {
                        if (studentBean.getUid().equals(scLeadlessOnBean.uidWrapper)) {
                            studentBean.setIsStage(true,scLeadlessOnBean.wndindex);
                        }
                    }
                    // Sorts by the bean's natural (Comparable) order, so a stage change can move
                    // rows. The adapter is then cleared and refilled from the sorted list.
                    Collections.sort(mTotalList);
                    mMemberAdapter.clear();
                    mMemberAdapter.addAll(mTotalList);
                }
                return;
            //成员下台
            case ZGLConstants.EventCode.Event_SmallClass_Call_Off:
                ZGLScLeadlessStageInfoBean scLeadlessOffBean= ZGLParseUtils.parseObjectByGson(data,ZGLScLeadlessStageInfoBean.class);
                if(scLeadlessOffBean!=null){
                    for (ZGLSmallClassMemberBean studentBean : mTotalList) {
                        if (studentBean.getUid().equals(scLeadlessOffBean.uidWrapper)) {
                            // Off stage is written as false with window index -1, the same pair
                            // addOnStageList uses when the stage list is empty.
                            studentBean.setIsStage(false,-1);
                        }
                    }
                    Collections.sort(mTotalList);
                    mMemberAdapter.clear();
                    mMemberAdapter.addAll(mTotalList);
                }
                return;
            default:
                return;
        }

        // After a login or logout the adapter holds the current members. Copying them back means
        // later stage events and sorts include the member who joined or left.
        mTotalList.clear();
        mTotalList.addAll(mMemberAdapter.getList());
        calcStuCount();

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
    public void init(View rootView) {
        // The error view's click runs the same refresh as pull-to-refresh.
        setErrorRes(getString(R.string.server_error), 0);
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRefresh();
            }
        });
        mTvCount = (TextView) rootView.findViewById(R.id.tv_count);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mContainerList = (RelativeLayout) rootView.findViewById(R.id.container_list);
        mSmartRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.smart_refresh);
        mEmptyView=rootView.findViewById(R.id.view_empty);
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
        mMemberAdapter = new ZGLSCMemberAdapter(getActivity());
        mRecyclerView.setAdapter(mMemberAdapter);
    }

    /**
     * Without a network it shows a toast, stops the spinner and keeps whatever list is shown.
     * Otherwise it requests the members and handles the result in onSuc.
     */
    private void doRefresh() {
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
                // An empty response clears both lists, sets the label to zero and shows the empty
                // view.
                if (StringUtils.isEmpty(totalList)) {
                    //直接展示EmptyView
                    mTotalList.clear();
                    mMemberAdapter.clear();
                    calcStuCount();
                    showEmptyView();
                } else {
                    mTotalList.clear();
                    mTotalList.addAll(totalList);
                    //先将离线的非学员从列表删除
                    for (ZGLSmallClassMemberBean memberBean:totalList ) {
                        if(!memberBean.isStudent()&&memberBean.isStateOffline()){
                            mTotalList.remove(memberBean);
                        }
                    }

                    if (!StringUtils.isEmpty(mTotalList)) {
                        // addOnStageList marks, sorts and refills the adapter. calcStuCount must
                        // come after it because it reads the adapter's list.
                        addOnStageList(mOnStageList);
                        calcStuCount();
                    }else{
                        mMemberAdapter.clear();
                        calcStuCount();
                        showEmptyView();
                    }
                }
            }

            @Override
            public boolean onError() {
                //直接展示ErrorView
                showErrorView();
                return true;
            }

            @Override
            public void onComplete() {
                // Stops the pull-to-refresh spinner once the request finishes.
                if(mSmartRefreshLayout!=null){
                    mSmartRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     *  刷新上台成员的布局
     */
    public void addOnStageList(List<ZGLScLeadlessStageInfoBean> scLeadlessStageInfoBeans){
        // Stores the list even when mTotalList is empty, so the next refresh can apply it. A
        // non-empty list marks each member whose uid matches, using that entry's window index.
        // Members not in the list are left as they were. An empty list clears the stage flag on
        // every member.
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
            Collections.sort(mTotalList);
            mMemberAdapter.clear();
            mMemberAdapter.addAll(mTotalList);
        }
    }

    /**
     * Counts rows currently in the adapter whose role is "student" or "supervise"
     * (case-insensitive) and who are not offline. For example, [online student, online supervise,
     * offline student, online teacher] gives 2. The result goes into mTvCount.
     */
    private void calcStuCount() {
        List<ZGLSmallClassMemberBean> studentBeans=mMemberAdapter.getList();
        int stuCount = 0;
        if (!StringUtils.isEmpty(studentBeans)) {
            for (ZGLSmallClassMemberBean studentBean : studentBeans) {
                if (("student".equalsIgnoreCase(studentBean.role)
                        ||"supervise".equalsIgnoreCase(studentBean.role))
                        &&!studentBean.isStateOffline()) {
                    ++stuCount;
                }
            }
        }
        mTvCount.setText(String.format("学员：%d人", stuCount));
    }

    private void doMore() {
    }

    /**
     * Nested listener type; the setter below takes the chat fragment's interface instead.
     */
    public interface OnEmptyViewClickListener{
        void onEmptyClick();
    }

    public void setOnEmptyViewClickListener(ZGLSmallClassChatFragment.OnEmptyViewClickListener onEmptyViewClickListener){
        this.onEmptyViewClickListener=onEmptyViewClickListener;
    }
}
