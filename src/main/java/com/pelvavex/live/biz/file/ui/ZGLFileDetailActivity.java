/*
 * Shows the images of one file, passed in through the intent, as a vertical list. It closes on
 * back, on the title back button, or when the surrounding ZGLScrollDownLayout reports finish. open
 * builds the intent bundle, and initViewsAndEvents reads it back and wires up the title, the
 * adapter and the listeners. The scroll listener keeps the layout informed whether the list rests
 * at its very top, and tells the adapter whether scrolling is in progress.
 */
package com.pelvavex.live.biz.file.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.base.BaseActivity;

import com.quanoto.image.activity.PhotoFullActivity;
import com.quanoto.titleview.TitleView;
import com.quanoto.titleview.TitleViewCompatible;
import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLLiveFileDetailAdapter;
import com.pelvavex.live.bean.ZGLLiveFileBean;
import com.pelvavex.live.view.ZGLScrollDownLayout;

import java.util.ArrayList;

import common.AppUtils;

public class ZGLFileDetailActivity extends BaseActivity {

    public TitleViewCompatible mTitleViewCompatible;
    public ListView mListView;
    public ZGLScrollDownLayout mScrollDownLayout;
    private static final String INTENT_BEAN = "intent_bean";
    private ZGLLiveFileBean mIntentBean;
    private ZGLLiveFileDetailAdapter mAdapter;

    /**
     * Stores the bean as a Serializable extra under INTENT_BEAN, which initViewsAndEvents reads
     * back, and plays the slide-in-from-bottom transition.
     */
    public static void open(Activity activity, ZGLLiveFileBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_BEAN, bean);
        AppUtils.startActivity(activity, ZGLFileDetailActivity.class, bundle, false);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_still);
    }

    /**
     * True only when item 0 is the first visible item and its top edge is exactly at 0. For
     * example, item 0 visible but scrolled to a top of -20 gives false, and a list with no child
     * view also gives false.
     */
    private boolean isRecyclerViewTop() {
        if (mListView.getFirstVisiblePosition() == 0) {
            View firstVisibleChildView = mListView.getChildAt(0);
            if (firstVisibleChildView != null && firstVisibleChildView.getTop() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.zgl_activity_file_detail;
    }

    @Override
    public boolean isNeedAnimation() {
        return false;
    }

    @Override
    public View isNeedEmpty() {
        return mListView;
    }

    @Override
    public void initEmptyResource() {
    }

    /**
     * Nothing to fetch here, because every image comes from the bean carried in the intent.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void initViewsAndEvents() {
        mTitleViewCompatible = (TitleViewCompatible) findViewById(R.id.title_view);
        mListView = (ListView) findViewById(R.id.recycler_view);
        mScrollDownLayout = (ZGLScrollDownLayout) findViewById(R.id.root);
        mIntentBean = (ZGLLiveFileBean) getIntent().getSerializableExtra(INTENT_BEAN);
        // Without the bean there is nothing to show, so the screen toasts and closes. The return
        // keeps the lines below from reading fields of a null bean.
        if (mIntentBean == null) {
            AppUtils.showToast(ZGLFileDetailActivity.this, "数据异常，请重试");
            onBackPressed();
            return;
        }
        TitleView titleView = mTitleViewCompatible.getTitleView();
        titleView.setBackVisible(true);
        titleView.showRightImage();
        titleView.setTitleText(mIntentBean.name);
        titleView.setRightResource(R.mipmap.zgl_ic_file_detail_indi);
        titleView.setOnBackClickListener(new TitleView.OnTitleClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });

        mAdapter = new ZGLLiveFileDetailAdapter(this, mIntentBean.img);
        mListView.setAdapter(mAdapter);
        mAdapter.setPageNumBlack();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The top check runs only once scrolling has stopped, so the layout sees the final
                // resting position rather than one taken mid-fling.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mScrollDownLayout.setRecyclerViewTop(isRecyclerViewTop());
                }
                mAdapter.setIsScrolling(scrollState != SCROLL_STATE_IDLE);//设置图片是否滚动
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        mScrollDownLayout.setOnFinishListener(new ZGLScrollDownLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                onBackPressed();
            }
        });

        mAdapter.setOnFileDetailItemClickListener(new ZGLLiveFileDetailAdapter.OnFileDetailItemClickListener() {
            @Override
            public void onSingleClick(int position) {
                // Opens the full-screen viewer at the tapped position over the same img list the
                // adapter shows.
                PhotoFullActivity.launch(ZGLFileDetailActivity.this, position,
                        (ArrayList) mIntentBean.img, true);
            }

            @Override
            public void onDoubleClick(int position) {

            }
        });
    }

    /**
     * Does not call super. It sets the bottom-out exit animation, then finish closes the screen,
     * and every close path in this class goes through here.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(0, R.anim.push_bottom_out);
        finish();
    }
}
