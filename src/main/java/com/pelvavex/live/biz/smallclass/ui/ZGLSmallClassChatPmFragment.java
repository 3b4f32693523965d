/*
 * Switches a private-chat panel between a teacher list and one conversation by toggling two
 * containers, not by replacing fragments, so both children stay alive. A teacher pick arrives on
 * the event bus and goes through showDetail, which loads the conversation and writes the shared
 * ZGLConstants fields: the picked teacher's uuid and whether the conversation is on screen.
 * onVisible, onInvisible and the back handling keep that visibility flag in step with the panel's
 * own hidden state.
 */
package com.pelvavex.live.biz.smallclass.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLTeacherListBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.view.ZGLChatPmDetailView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.EventMessage;

/**
 * 小班课私聊面板: the private-chat panel of the small-class room. It shows the teacher list
 * (ZGLChatPmFragment) and, once a teacher is picked (event 114), the conversation with that teacher
 * (ZGLScChatPmImplFragment), whose back button returns to the list. The room shows and hides the
 * whole panel; the conversation reads isHidden() to know whether its messages are seen.
 */
public class ZGLSmallClassChatPmFragment extends BaseFragment {

    /**
     * Both tags let init find the children the child manager kept after the view is recreated.
     */
    private static final String TAG_PM_LIST = "sc_pm_list";
    private static final String TAG_PM_IMPL = "sc_pm_impl";

    public View mEmptyView;
    public View mContainerPmList;
    public View mContainerPmDetail;

    private ZGLChatPmFragment mPmListFragment;
    private ZGLScChatPmImplFragment mPmImplFragment;
    private ZGLSmallClassChatFragment.OnEmptyViewClickListener mOnEmptyViewClickListener;

    /**
     * True while the conversation container is shown; onVisible copies it back into
     * PM_VIEW_VISIBLE when the panel is shown again.
     */
    private boolean mIsDetailShowing;

    public static ZGLSmallClassChatPmFragment newInstance() {
        return newInstance(null);
    }

    public static ZGLSmallClassChatPmFragment newInstance(Bundle args) {
        ZGLSmallClassChatPmFragment fragment = new ZGLSmallClassChatPmFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_smallclass_chat_pm;
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    /**
     * The bus is needed for the teacher-pick event handled in onEventBus.
     */
    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void init(View rootView) {
        mEmptyView = rootView.findViewById(R.id.view_empty);
        mContainerPmList = rootView.findViewById(R.id.container_sc_pm_list);
        mContainerPmDetail = rootView.findViewById(R.id.container_sc_pm_detail);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmptyViewClickListener != null) {
                    mOnEmptyViewClickListener.onEmptyClick();
                }
            }
        });

        Fragment list = getChildFragmentManager().findFragmentByTag(TAG_PM_LIST);
        Fragment impl = getChildFragmentManager().findFragmentByTag(TAG_PM_IMPL);
        mPmListFragment = list instanceof ZGLChatPmFragment ? (ZGLChatPmFragment) list : ZGLChatPmFragment.newInstance();
        mPmImplFragment = impl instanceof ZGLScChatPmImplFragment ? (ZGLScChatPmImplFragment) impl : ZGLScChatPmImplFragment.newInstance();
        // Reuse only happens when both children were found; otherwise the pair is added in one
        // transaction.
        if (!(list instanceof ZGLChatPmFragment) || !(impl instanceof ZGLScChatPmImplFragment)) {
            // Both are added at once so the conversation's views exist before a teacher is set.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container_sc_pm_list, mPmListFragment, TAG_PM_LIST)
                    .add(R.id.container_sc_pm_detail, mPmImplFragment, TAG_PM_IMPL)
                    .commitNowAllowingStateLoss();
        }
        mPmImplFragment.setOnDetailViewClickListener(new ZGLChatPmDetailView.OnDetailViewClickListener() {
            @Override
            public void onBack() {
                showDetail(false, null);
            }
        });
        // Starts on the teacher list, which also sets PM_VIEW_VISIBLE to false.
        showDetail(false, null);
    }

    /**
     * Switches between the teacher list and the conversation with pmBean.
     */
    private void showDetail(boolean isShow, ZGLTeacherListBean pmBean) {
        // A show request without a teacher is ignored and leaves every field and container as it
        // was.
        if (isShow && pmBean == null) {
            return;
        }
        mIsDetailShowing = isShow;
        if (isShow) {
            ZGLConstants.PM_VIEW_ID = pmBean.uuid;
            mPmImplFragment.setPmBean(pmBean);
        } else if (mPmImplFragment.getView() != null) {
            mPmImplFragment.hidePanelAndKeyboard();
        }
        // True only when the conversation is shown and this panel is not hidden: a pick that
        // arrives while the room keeps the panel hidden leaves it false until onVisible.
        ZGLConstants.PM_VIEW_VISIBLE = isShow && !isHidden();
        mContainerPmDetail.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mContainerPmList.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage event) {
        // a teacher was picked in the list
        if (event.getCode() == ZGLConstants.EventCode.Event_Pm_Item_Click && event.getData() instanceof ZGLTeacherListBean && mPmImplFragment != null) {
            // The cast is safe because the condition above checked the data's type.
            showDetail(true, (ZGLTeacherListBean) event.getData());
        }
    }

    @Override
    public void onVisible() {
        ZGLConstants.PM_VIEW_VISIBLE = mIsDetailShowing;
    }

    @Override
    public void onInvisible() {
        // Messages stop counting as seen as soon as the panel is hidden, whatever the conversation
        // state.
        ZGLConstants.PM_VIEW_VISIBLE = false;
        if (mPmImplFragment != null && mPmImplFragment.getView() != null) {
            mPmImplFragment.onInvisible();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The conversation handles back first; only when it declines does back leave the
        // conversation.
        if (mPmImplFragment != null && mPmImplFragment.getView() != null && mPmImplFragment.onBackPressed()) {
            return true;
        }
        // Back from a conversation returns to the teacher list first.
        if (mIsDetailShowing) {
            showDetail(false, null);
            return true;
        }
        return false;
    }

    public void setOnEmptyViewClickListener(ZGLSmallClassChatFragment.OnEmptyViewClickListener onEmptyViewClickListener) {
        mOnEmptyViewClickListener = onEmptyViewClickListener;
    }
}
