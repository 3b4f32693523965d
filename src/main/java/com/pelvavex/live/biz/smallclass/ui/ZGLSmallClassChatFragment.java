package com.pelvavex.live.biz.smallclass.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment;

import com.pelvavex.live.R;

/**
 * 小班课聊天面板: the chat panel of the small-class room. It hosts ZGLScChatImplFragment (the
 * message list and its input view) below a see-through strip; a tap on the strip asks the room to
 * close the panel through OnEmptyViewClickListener. Hiding the panel hands the hide on to the
 * chat list, which closes its keyboard and takes back an input view the room borrowed.
 */
public class ZGLSmallClassChatFragment extends BaseFragment {

    private static final String TAG_CHAT_IMPL = "sc_chat_impl";

    public View mEmptyView;

    private ZGLScChatImplFragment mChatImplFragment;
    private OnEmptyViewClickListener mOnEmptyViewClickListener;

    public static ZGLSmallClassChatFragment newInstance() {
        return newInstance(null);
    }

    public static ZGLSmallClassChatFragment newInstance(Bundle args) {
        ZGLSmallClassChatFragment fragment = new ZGLSmallClassChatFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_smallclass_chat;
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    @Override
    public void init(View rootView) {
        mEmptyView = rootView.findViewById(R.id.view_empty);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmptyViewClickListener != null) {
                    mOnEmptyViewClickListener.onEmptyClick();
                }
            }
        });

        // A recreated view finds the list the child manager kept instead of adding a second one.
        Fragment added = getChildFragmentManager().findFragmentByTag(TAG_CHAT_IMPL);
        if (added instanceof ZGLScChatImplFragment) {
            mChatImplFragment = (ZGLScChatImplFragment) added;
        } else {
            mChatImplFragment = ZGLScChatImplFragment.newInstance(getArguments());
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container_sc_chat_impl, mChatImplFragment, TAG_CHAT_IMPL)
                    .commitNowAllowingStateLoss();
        }
    }

    public ZGLScChatImplFragment getChatImplFragment() {
        return mChatImplFragment;
    }

    @Override
    public void onInvisible() {
        // Child fragments are not told when their parent is hidden, so the chat list hears it
        // here once its view exists.
        if (mChatImplFragment != null && mChatImplFragment.getView() != null) {
            mChatImplFragment.onInvisible();
        }
    }

    @Override
    public boolean onBackPressed() {
        return mChatImplFragment != null && mChatImplFragment.getView() != null && mChatImplFragment.onBackPressed();
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener onEmptyViewClickListener) {
        mOnEmptyViewClickListener = onEmptyViewClickListener;
    }

    /**
     * A tap on the see-through part of a small-class panel.
     */
    public interface OnEmptyViewClickListener {
        void onEmptyClick();
    }
}
