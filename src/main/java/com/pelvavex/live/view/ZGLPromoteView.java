/*
 * Shows a horizontally paging carousel of promotion entries with a dot indicator, filled either in
 * bulk by getData, which fetches a list and hands it to processData, or one record at a time by
 * addData, updateData and deleteData. Every path maps a record's numeric type to a string kind
 * before it reaches the adapter. Automatic paging runs on a delayed message whose handler moves
 * one page and posts the next message. Rotation starts once two or more entries exist and is
 * cleared when one is left or when onDestroy runs. The whole view is shown when entries arrive and
 * hidden once the last one is deleted.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLPromoteAdapter;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLMqttOperationBean;
import com.pelvavex.live.bean.ZGLOperationBean;
import com.pelvavex.live.bean.ZGLPromoteBean;

import java.util.ArrayList;
import java.util.List;

import common.AppUtils;
import common.StringUtils;
import common.MessageHandler;
import common.HandlerCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 推广位View
 */

public class ZGLPromoteView extends RelativeLayout
{

    private static final String TAG = ZGLPromoteView.class.getSimpleName();

    /** 轮播间隔时间 */
    private static final long GAP_ViewPager2 = 5000;

    /** 消息：轮播 */
    private static final int MSG_WHAT_ViewPager2 = 1001;

    /**
     * 页面指示器
     */
    private ZGLCirclePageIndicatorImpl mPageIndicator;

    /**
     * 轮播
     */
    private ViewPager2 mViewPager;

    /**
     * 轮播适配器
     */
    private ZGLPromoteAdapter mPromoteAdapter;

    public interface OnPromoteViewClickListener
    {
        /**
         * ViewPager2点击事件
         * @param bean
         */
        void onItemClick(ZGLPromoteBean bean);
    }

    private OnPromoteViewClickListener mClickListener;
    public void setListener(OnPromoteViewClickListener listener)
    {
        mClickListener = listener;
    }

    public ZGLPromoteView(Context context)
    {
        super(context);
        init(context);
    }

    public ZGLPromoteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ZGLPromoteView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLPromoteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        // Inflated without a parent and added with explicit params, so the root gets MATCH_PARENT
        // width and WRAP_CONTENT height here.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_promote, null);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mViewPager = (ViewPager2) view.findViewById(R.id.view_pager2);
        mPageIndicator = (ZGLCirclePageIndicatorImpl) view.findViewById(R.id.view_pager2_inidicator);
        // Must come after the two lookups above, because it configures both the pager and the
        // indicator.
        initOperationViewPager();
    }

    private void initOperationViewPager()
    {
        mViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        mPromoteAdapter = new ZGLPromoteAdapter(getContext());
        mViewPager.setAdapter(mPromoteAdapter);
        // With a zero stroke width, the fill and page colours below are the only dot styling set
        // here.
        mPageIndicator.setStrokeWidth(0.f);
        mPageIndicator.setFillColor(getResources().getColor(R.color.color_99999a));
        mPageIndicator.setPageColor(getResources().getColor(R.color.color_CBCBCB));
        mPageIndicator.setViewPager(mViewPager);
    }

    /**
     * 将获取的运营位数据转换然后显示
     */
    private void processData(List<ZGLOperationBean> response) {
        List<ZGLPromoteBean> bannerList = new ArrayList<>();

        for (ZGLOperationBean bean : response) {
            ZGLPromoteBean promoteBean = null;
            // Type mapping: 2 becomes "qq", 1 becomes "minip" and 3 becomes "text". Any other type
            // value yields null, so the record is skipped.
            if (bean.type == 2) {
                promoteBean = new ZGLPromoteBean("qq", bean.content, bean.title, bean.id);
            } else if (bean.type == 1) {
                promoteBean = new ZGLPromoteBean("minip", bean.content, bean.title, bean.id);
            } else if (bean.type == 3) {
                // A type-3 record is kept if either field has text. For example, an empty content
                // with the title "Hi" still yields a text entry, while both empty drops it.
                if (!TextUtils.isEmpty(bean.content) || !TextUtils.isEmpty(bean.title)) {
                    promoteBean = new ZGLPromoteBean("text", bean.content, bean.title, bean.id);
                }
            }

            if (promoteBean != null) {
                bannerList.add(promoteBean);
            }
        }
        // If every record was filtered out, nothing is added and the view keeps its current
        // visibility.
        if (!StringUtils.isEmpty(bannerList)) {
            mPromoteAdapter.addAll(bannerList);
            setVisibility(VISIBLE);
            // Rotation and the indicator start only when there are at least two entries. A single
            // page has nothing to rotate to.
            if (bannerList.size() > 1) {
                mWeakHandler.sendEmptyMessageDelayed(MSG_WHAT_ViewPager2, GAP_ViewPager2);
                mPageIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps one pushed record with the same type rules as processData and appends it. A null
     * record, or one that maps to nothing, leaves the carousel untouched.
     */
    public void addData(ZGLMqttOperationBean data) {
        ZGLPromoteBean promoteBean = null;
        if (data == null) {
            return;
        }
        if (data.type == 2) {
            promoteBean = new ZGLPromoteBean("qq", data.content, data.title, data.id);
        } else if (data.type == 1) {
            promoteBean = new ZGLPromoteBean("minip", data.content, data.title, data.id);
        } else if (data.type == 3) {
            if (!TextUtils.isEmpty(data.content) || !TextUtils.isEmpty(data.title)) {
                promoteBean = new ZGLPromoteBean("text", data.content, data.title, data.id);
            }
        }
        if (promoteBean == null) {
            return;
        }
        // Inserting at the current count places the new entry after the last one. For example,
        // with 2 entries it goes to position 2.
        mPromoteAdapter.add(mPromoteAdapter.getItemCount(), promoteBean);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // A count of exactly 2 means this add took the carousel from one entry to two. Testing ==
        // 2 rather than > 1 keeps later adds from posting extra self-rescheduling messages that
        // would speed up rotation.
        if (mPromoteAdapter.getItemCount() == 2) {
            mWeakHandler.sendEmptyMessageDelayed(MSG_WHAT_ViewPager2, GAP_ViewPager2);
            mPageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Edits the entry whose id matches in place: content, title (stored through setExtra) and
     * type. A type outside 1 to 3 keeps the old kind, and unlike addData a type-3 record with both
     * fields empty is not dropped.
     */
    public void updateData(ZGLMqttOperationBean data) {
        ZGLPromoteBean promoteBean = null;
        if (data == null) {
            return;
        }

        List<ZGLPromoteBean> promoteBeanList = mPromoteAdapter.getList();
        for (ZGLPromoteBean bean : promoteBeanList) {
            // Every stored entry needs a non-null id, since getId() is dereferenced for each entry
            // until a match is found.
            if (bean.getId().equals(data.id)) {
                promoteBean = bean;
                break;
            }
        }

        if (promoteBean == null) {
            return;
        }
        // The for-each loop keeps no index, so the position is looked up afterwards for the same
        // object.
        int position = promoteBeanList.indexOf(promoteBean);

        promoteBean.setContent(data.content);
        promoteBean.setExtra(data.title);
        if (data.type == 2) {
            promoteBean.setType("qq");
        } else if (data.type == 1) {
            promoteBean.setType("minip");
        } else if (data.type == 3) {
            promoteBean.setType("text");
        }
        // Only the changed position is refreshed, with the edited bean passed as the payload.
        mPromoteAdapter.notifyItemChanged(position, promoteBean);
    }

    public void deleteData(ZGLMqttOperationBean data) {
        if (data == null) {
            return;
        }

        ZGLPromoteBean promoteBean = null;

        List<ZGLPromoteBean> promoteBeanList = mPromoteAdapter.getList();
        for (ZGLPromoteBean bean : promoteBeanList) {
            if (bean.getId().equals(data.id)) {
                promoteBean = bean;
                break;
            }
        }

        if (promoteBean == null) {
            return;
        }
        mPromoteAdapter.remove(promoteBean);
        // With no entries left the whole view is hidden. With one left only the indicator is
        // hidden, because there is nothing to page between.
        if (mPromoteAdapter.getItemCount() == 0) {
            setVisibility(GONE);
        } else if (mPromoteAdapter.getItemCount() == 1) {
            mPageIndicator.setVisibility(View.GONE);
        }

        // At one entry, all pending messages are cleared, which ends the self-rescheduling
        // rotation started at two entries.
        if (mWeakHandler != null && mPromoteAdapter.getItemCount() == 1) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The owner must call this when the view is torn down. Otherwise the paging message keeps
     * posting itself every 5 seconds.
     */
    public void onDestroy()
    {
        if (mWeakHandler != null)
        {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 下载运营位数据
     */
    public void getData() {
        // When offline the request is skipped outright. Nothing here retries it later.
        if (!AppUtils.isNetworkConnected(getContext())) {
            return;
        }
        // The request runs on the io scheduler and results arrive on the main thread, so
        // processData can touch the adapter and views directly.
        ZGLRetrofitManager.getInstance(getContext()).getOperationInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<List<ZGLOperationBean>>(getContext()) {
                    @Override
                    public void onResponse(List<ZGLOperationBean> response) {
                        // A null response is ignored, while an empty list goes on to processData
                        // and shows nothing.
                        if (response == null) {
                            return;
                        }
                        processData(response);
                    }

                    @Override
                    public boolean onError(int errorCode, String msg) {
                        // Errors are dropped here, and true is returned to ZGLProgressSubscriber
                        // with no other handling.
                        return true;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /** 切换ViewPager */
    private HandlerCallback mOnReceiveMessageListener = new HandlerCallback()
    {
        @Override
        public void handlerMessage(Message message)
        {
            switch (message.what)
            {
                // 轮播
                case MSG_WHAT_ViewPager2:
                    // The next index wraps around. With 3 entries at position 2, item becomes 3,
                    // which is >= 3, so it resets to 0.
                    int item = mViewPager.getCurrentItem() + 1;
                    if (item >= mPromoteAdapter.getItemCount())
                    {
                        item = 0;
                    }
                    mViewPager.setCurrentItem(item, true);
                    // Posting the next step from inside the handler keeps the loop alive until the
                    // handler's messages are removed.
                    mWeakHandler.sendEmptyMessageDelayed(MSG_WHAT_ViewPager2, GAP_ViewPager2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Field initializers run in source order, so the callback above is already assigned when it is
     * passed here. Declaring this field first would pass null.
     */
    private MessageHandler mWeakHandler = new MessageHandler(mOnReceiveMessageListener);
}
