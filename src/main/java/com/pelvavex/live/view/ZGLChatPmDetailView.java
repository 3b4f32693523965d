package com.pelvavex.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLTeacherListBean;
import com.pelvavex.live.biz.chat.ui.ZGLLiveChatPmFragment;

/**
 * 私聊详情: a title bar with the teacher's name and a back button over the private chat with that
 * teacher. The chat itself is a ZGLLiveChatPmFragment added to this view's container the first time
 * a teacher is set.
 */
public class ZGLChatPmDetailView extends LinearLayout {

    private static final String FRAGMENT_TAG = "ZGLChatPmDetailView.pm";

    private ImageView mIvBack;
    private TextView mTvTitle;
    private FrameLayout mContainer;
    private ZGLLiveChatPmFragment mPmFragment;
    private OnDetailViewClickListener mOnDetailViewClickListener;

    public ZGLChatPmDetailView(Context context) {
        super(context);
        init(context);
    }

    public ZGLChatPmDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLChatPmDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.zgl_view_chat_pm_detail, this, true);
        mIvBack = findViewById(R.id.iv_pm_back);
        mTvTitle = findViewById(R.id.tv_pm_title);
        mContainer = findViewById(R.id.container_pm);
        // The fragment transaction needs a container id that is unique in the activity.
        mContainer.setId(View.generateViewId());
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDetailViewClickListener != null) {
                    mOnDetailViewClickListener.onBack();
                }
            }
        });
    }

    /**
     * Shows the private chat with this teacher: the title shows the nickname and the chat loads the
     * conversation with the teacher's uuid.
     */
    public void setData(ZGLTeacherListBean teacher) {
        if (teacher == null) {
            return;
        }
        mTvTitle.setText(teacher.nickname);
        final String toId = teacher.uuid;
        ZGLLiveChatPmFragment fragment = getPmFragment();
        if (fragment == null) {
            return;
        }
        if (fragment.getView() != null) {
            fragment.setToId(toId);
        } else {
            // The fragment's views are created by the pending transaction; the id is handed on
            // once they exist.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mPmFragment != null && mPmFragment.getView() != null) {
                        mPmFragment.setToId(toId);
                    }
                }
            });
        }
    }

    private ZGLLiveChatPmFragment getPmFragment() {
        if (mPmFragment != null) {
            return mPmFragment;
        }
        FragmentActivity activity = findFragmentActivity(getContext());
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        String tag = FRAGMENT_TAG + ":" + mContainer.getId();
        Fragment added = manager.findFragmentByTag(tag);
        if (added instanceof ZGLLiveChatPmFragment) {
            mPmFragment = (ZGLLiveChatPmFragment) added;
        } else {
            mPmFragment = ZGLLiveChatPmFragment.newInstance();
            manager.beginTransaction().add(mContainer.getId(), mPmFragment, tag).commitNowAllowingStateLoss();
        }
        return mPmFragment;
    }

    private static FragmentActivity findFragmentActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            if (context instanceof Activity) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setOnDetailViewClickListener(OnDetailViewClickListener listener) {
        mOnDetailViewClickListener = listener;
    }

    /**
     * 私聊详情的点击监听
     */
    public interface OnDetailViewClickListener {
        /**
         * 点击返回
         */
        void onBack();
    }
}
