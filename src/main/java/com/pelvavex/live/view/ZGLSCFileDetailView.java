/*
 * Shows the image pages of one ZGLLiveFileBean in a ListView fed by ZGLLiveFileDetailAdapter,
 * under a title bar with a back button. The view works in two modes. By default, a single tap
 * posts a pause event and opens PhotoFullLandActivity at the tapped position. After
 * setIsScModeLead, the title bar is hidden and a pager label tracks the scroll position, and taps
 * go to the registered OnItemClickListener instead. Double taps and the back button always go to
 * their listeners. setIntentBean fills the adapter and must run before a default-mode tap, because
 * that path reads the bean's image list.
 */
package com.pelvavex.live.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoto.image.activity.PhotoFullLandActivity;
import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLLiveFileDetailAdapter;
import com.pelvavex.live.bean.ZGLLiveFileBean;
import com.pelvavex.live.util.ZGLConstants;

import java.util.ArrayList;

import common.EventBus2;
import common.EventMessage;

public class ZGLSCFileDetailView extends LinearLayout {
    private static final String TAG = ZGLSCFileDetailView.class.getSimpleName();

    public FrameLayout mContainerBack;
    public LinearLayout mContainerTitle;
    public ImageView mIvBack;
    public ListView mListView;
    public TextView mTvPager;
    public TextView mTvTitle;

    private OnItemClickListener mOnClickListener;
    private OnItemDoubleClickListener mOnDoubleClickListener;
    public OnDetailViewClickListener mOnDetailViewClickListener;
    /**
     * Comes from setIntentBean's second argument and is passed unchanged as the last argument of
     * PhotoFullLandActivity.launch.
     */
    private boolean mDownloadEnabled;
    private ZGLLiveFileBean mIntentBean;
    public ZGLLiveFileDetailAdapter mAdapter;
    /**
     * False until setIsScModeLead is called, and nothing here sets it back, so the lead mode is a
     * one-way switch.
     */
    private boolean mScModeIsLead;

    public ZGLSCFileDetailView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSCFileDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSCFileDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ZGLSCFileDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        // The layout is inflated without a parent and then added with -1, -1 (MATCH_PARENT for
        // both sides), so it fills this LinearLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.zgl_view_smallclass_file_detail, null);
        addView(v, new LayoutParams(-1, -1));

        mContainerTitle = (LinearLayout) v.findViewById(R.id.container_title);
        mListView = (ListView) v.findViewById(R.id.recycler_view);

        mIvBack = (ImageView) v.findViewById(R.id.iv_back);
        mTvTitle = (TextView) v.findViewById(R.id.tv_title);
        mContainerBack = (FrameLayout) v.findViewById(R.id.container_back);
        mTvPager = (TextView) v.findViewById(R.id.tv_pager);

        // The adapter is created once and kept in mAdapter; setIntentBean later clears and refills
        // this same instance.
        mListView.setAdapter(mAdapter = new ZGLLiveFileDetailAdapter(getContext()));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling stops at the top, the pager is reset to the first page, because
                // onScroll reports the last visible row. For example, with 10 pages and rows 0 to
                // 2 visible, onScroll shows "3/10" and this branch corrects it to "1/10".
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 静止
                    if (mScModeIsLead) {
                        if (mListView.getFirstVisiblePosition() == 0) {
                            mTvPager.setText(String.format("1/%d", mAdapter.getCount()));
                        }
                    }
                    // The adapter is told whether the list is moving; any non-idle state (touch
                    // scroll or fling) counts as scrolling.
                    mAdapter.setIsScrolling(false);
                } else {
                    mAdapter.setIsScrolling(true);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScModeIsLead) {
                    // The page shown is the last visible row plus one. For example, index 4 of 10
                    // pages gives "5/10".
                    int lastVisiblePosition = mListView.getLastVisiblePosition();
                    mTvPager.setText(String.format("%d/%d", lastVisiblePosition + 1, mAdapter.getCount()));
                }
            }
        });

        mAdapter.setOnFileDetailItemClickListener(new ZGLLiveFileDetailAdapter.OnFileDetailItemClickListener() {
            @Override
            public void onSingleClick(int position) {
                // In lead mode a tap is only forwarded, and nothing happens when no listener is
                // set.
                if (mScModeIsLead) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onSingleClick(position);
                    }
                } else {
                    // The pause event is posted before the full-screen viewer opens. The context
                    // is cast to Activity, so this view must be hosted directly by an Activity.
                    EventBus2.post(new EventMessage<Integer>(ZGLConstants.EventCode.Event_Player_Pause_Invalid));
                    PhotoFullLandActivity.launch((Activity) getContext(), position, (ArrayList) mIntentBean.img, null, mDownloadEnabled);
                }
            }

            @Override
            public void onDoubleClick(int position) {
                // Double taps are forwarded in both modes.
                if (mOnDoubleClickListener != null) {
                    mOnDoubleClickListener.onDoubleClick(position);
                }
            }
        });
        mContainerBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDetailViewClickListener != null) {
                    mOnDetailViewClickListener.onBack();
                }
            }
        });
    }

    public void onDestroy() {

    }

    /**
     * Replaces the adapter contents with bean.img and shows bean.name as the title; bean must not
     * be null.
     */
    public void setIntentBean(ZGLLiveFileBean bean, boolean nopower) {
        mIntentBean = bean;
        mDownloadEnabled = nopower;
        mTvTitle.setText(bean.name);
        mAdapter.clear();
        mAdapter.addAll(mIntentBean.img);
    }

    /**
     * Hides the title bar, shows the pager label and tells the adapter to stop drawing its own
     * page numbers; it also switches tap handling to the listener path.
     */
    public void setIsScModeLead() {
        mScModeIsLead = true;
        mContainerTitle.setVisibility(View.GONE);
        mTvPager.setVisibility(View.VISIBLE);
        mAdapter.setPageNumNoShow();
    }

    public void setOnDetailViewClickListener(OnDetailViewClickListener onDetailViewClickListener) {
        mOnDetailViewClickListener = onDetailViewClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnItemDoubleClickListener(OnItemDoubleClickListener onDoubleClickListener) {
        mOnDoubleClickListener = onDoubleClickListener;
    }

    public interface OnDetailViewClickListener {
        void onBack();
    }

    public interface OnItemClickListener {
        void onSingleClick(int pagerNum);
    }

    public interface OnItemDoubleClickListener {
        void onDoubleClick(int pagerNum);
    }
}
