/*
 * Shows announcements or new Q&A messages as one-line or multi-line pages in a horizontally paged
 * strip, with a line indicator and a close icon. The list of beans in mAnnounceBeanList is shared
 * by the host methods, which add, remove or replace entries, and by the inner pager adapter, which
 * builds a styled text page for each entry on demand. After each change the adapter is notified
 * and toggleIndicator and expand keep the indicator, close icon and swipe lock in step with the
 * expanded flag. Callers should call setType before content is shown, since the adapter reads the
 * type on each count and page build.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLContentParentBean;
import com.pelvavex.live.bean.ZGLEnumAnnounceType;
import com.pelvavex.live.bean.ZGLEnumMqttType;
import com.pelvavex.live.bean.ZGLMqttAnnounceBean;
import com.pelvavex.live.bean.ZGLMqttQAChatBean;
import com.pelvavex.live.util.ZGLMqttMsgProcessor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import common.AppUtils;

/**
 * 公告文本
 */
public class ZGLAnnounceView<T extends ZGLContentParentBean> extends LinearLayout implements View.OnClickListener {

    /**
     * Page count reported for ANNOUNCE mode with two or more items, so the user can keep swiping
     * forward while positions wrap through the list by modulo.
     */
    private static final int ADAPTER_MAX_COUNT = 50;
    private ZGLAnnounceView.AnnounceAdapter mAdapter;
    /**
     * Newest entries sit at index 0; add and set methods cap this at five entries.
     */
    private List<T> mAnnounceBeanList = new ArrayList<>();
    public ZGLLoopPageIndicator mLinePageIndicator;
    public ZGLAutoHeightViewPager mViewPager;
    /**
     * Expanded mode allows swiping, shows full text, the created time and the indicator; collapsed
     * mode shows one ellipsized line and the close icon.
     */
    private boolean mIsExpanded;
    private ZGLAnnounceView.OnCloseListener mOnCloseListener;
    public ImageView mIvClose;
    /**
     * Selects both the page count rule in the adapter and the message type passed to the text
     * builder.
     */
    private ZGLEnumAnnounceType mType = ZGLEnumAnnounceType.ANNOUNCE;
    private ZGLAnnounceView.OnExpandListener mOnExpandListener;
    private ZGLAnnounceView.OnNewQaClickListener mOnNewQaClickListener;

    public ZGLAnnounceView(Context context) {
        super(context);
        init(context);
    }

    public ZGLAnnounceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLAnnounceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLAnnounceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context  上下文
     */
    private void init(Context context) {
        // The inflated layout is added with full width and wrapped height, so the auto-height
        // pager below decides how tall the strip is.
        View inflate = LayoutInflater.from(context).inflate(R.layout.zgl_view_announce, null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(inflate, layoutParams);
        mViewPager = (ZGLAutoHeightViewPager) findViewById(R.id.view_pager);
        mLinePageIndicator = (ZGLLoopPageIndicator) findViewById(R.id.line_page_indicator);
        mIvClose = (ImageView) findViewById(R.id.iv_announce_close);
        mIvClose.setOnClickListener(this);
        mViewPager.setOffscreenPageLimit(0);
        // The adapter is kept in mAdapter so every list change can call notifyDataSetChanged on
        // it.
        mViewPager.setAdapter(mAdapter = new ZGLAnnounceView.AnnounceAdapter());
        mLinePageIndicator.setViewPager(mViewPager);
        mLinePageIndicator.setCentered(true);
        mLinePageIndicator.setStrokeWidth(AppUtils.dp2px(getContext(), 3.0F));
        mLinePageIndicator.setLineWidth(AppUtils.dp2px(getContext(), 10.0F));
        mLinePageIndicator.setSelectedColor(getResources().getColor(R.color.color_FF895F));
    }

    /**
     * 点击了icon关闭展开的公告问答
     *
     * @param mOnCloseListener  关闭
     */
    public void setOnCloseListener(ZGLAnnounceView.OnCloseListener mOnCloseListener) {
        this.mOnCloseListener = mOnCloseListener;
    }

    public interface OnExpandListener {
        void onExpand();
    }

    /**
     * 展开公告问答
     *
     * @param mOnExpandListener
     */
    public void setOnExpandListener(ZGLAnnounceView.OnExpandListener mOnExpandListener) {
        this.mOnExpandListener = mOnExpandListener;
    }

    /**
     * 展开且多于一条时显示指示器，否则隐藏
     *
     */
    private void toggleIndicator() {
        // Indicator is visible only when expanded and there is more than one item; for example two
        // expanded items show it, one expanded item or any collapsed state hides it.
        if (mIsExpanded) {
            mLinePageIndicator.setVisibility(mAnnounceBeanList.size() == 1 ? GONE : VISIBLE);
            mLinePageIndicator.notifyDataSetChanged();
        } else {
            mLinePageIndicator.setVisibility(GONE);
        }
    }


    public interface OnCloseListener {
        void onClose();
    }

    /**
     * 公告文字Adapter
     */
    public class AnnounceAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (mType == ZGLEnumAnnounceType.ANNOUNCE) {
                // With zero or one item the real size is returned, so a single announcement does
                // not become swipeable across fifty copies.
                return mAnnounceBeanList.size() <= 1 ? mAnnounceBeanList.size() : ADAPTER_MAX_COUNT;
            }
            return mAnnounceBeanList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the raw position, which in ANNOUNCE mode can exceed the list size because
            // getCount reports fifty pages.
            return mAnnounceBeanList.get(position).toString();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int curPosition = position;
            if (mType == ZGLEnumAnnounceType.ANNOUNCE) {
                // Maps the virtual page to a list entry; with three items, page 7 shows entry 7 %
                // 3 = 1.
                curPosition = position % mAnnounceBeanList.size();
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.zgl_item_announce_view, null);
            TextView tvAnnounce = (TextView) view.findViewById(R.id.tv_announce);
            // Local mapping of the view's announce type onto the message type for the text
            // builder; any other type keeps ANNOUNCE.
            ZGLEnumMqttType mType=ZGLEnumMqttType.ANNOUNCE;
            if(ZGLAnnounceView.this.mType==ZGLEnumAnnounceType.ANNOUNCE){
                mType=ZGLEnumMqttType.ANNOUNCE;
            }else if(ZGLAnnounceView.this.mType==ZGLEnumAnnounceType.NEWA){
                mType=ZGLEnumMqttType.NEWAnswer;
            }
            String nickName = null;
            if (mAnnounceBeanList.get(curPosition) instanceof ZGLMqttQAChatBean) {
                nickName = ((ZGLMqttQAChatBean) mAnnounceBeanList.get(curPosition)).nickname;
            }
            String createdTime = null;
            // The time is only added in expanded mode and only for announcement beans; a
            // create_time whose time part is 14:05:30 becomes 14:05, and a parse failure leaves
            // createdTime null.
            if (mIsExpanded && mAnnounceBeanList.get(curPosition) instanceof ZGLAnnounceBean) {
                String sdf = "yyyy-MM-dd HH:mm:ss";
                String sdfNew = "HH:mm";
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sdf);
                    SimpleDateFormat simpleDateFormatNew = new SimpleDateFormat(sdfNew);
                    Date date = simpleDateFormat.parse(((ZGLAnnounceBean) mAnnounceBeanList.get(curPosition)).create_time);
                    createdTime = simpleDateFormatNew.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The builder combines optional nickname, content and optional time, each with its own
            // color, into the text for this page.
            tvAnnounce.setText(ZGLMqttMsgProcessor.getInstance(getContext()).nickName(nickName).
                    mqttType(mType)
                    .contentColor(getResources().getColor(R.color.color_FF8F68))
                    .content(mAnnounceBeanList.get(curPosition).content)
                    .createdTime(createdTime)
                    .createdTimeColor(getResources().getColor(R.color.color_FFBB77))
                    .build());
            // Line limit follows the expanded flag at build time, which is why expand forces every
            // page to be rebuilt.
            if (mIsExpanded) {
                tvAnnounce.setMaxLines(Integer.MAX_VALUE);
            } else {
                tvAnnounce.setMaxLines(1);
                tvAnnounce.setEllipsize(TextUtils.TruncateAt.END);
            }
            //点击问答条目时回调并移除该问答，然后通知展开
            int finalCurPosition = curPosition;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a Q&A entry reports it to the listener and then removes it from the
                    // list; any tap, of either kind, then asks the host to expand.
                    if (mAnnounceBeanList.get(finalCurPosition) instanceof ZGLMqttQAChatBean) {
                        if (mOnNewQaClickListener != null) {
                            mOnNewQaClickListener.onClick((ZGLMqttQAChatBean) mAnnounceBeanList.get(finalCurPosition));
                        }
                        removeQaChatBean((ZGLMqttQAChatBean) mAnnounceBeanList.get(finalCurPosition));
                    }
                    if (mOnExpandListener != null) {
                        mOnExpandListener.onExpand();
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so new text, line limits and times appear.
            return POSITION_NONE;
        }

        public int getListCount() {
            return mAnnounceBeanList == null || mAnnounceBeanList.size() == 0 ? 0 : mAnnounceBeanList.size();
        }
    }


    /**
     * 添加一条新公告 内部支持list最大容量 只能正方向无限循环
     *
     * @param bean
     */
    public void addMqttAnnounceBean(ZGLMqttAnnounceBean bean) {
        // New announcements are wrapped in ZGLAnnounceBean and placed first so they become page 0.
        mAnnounceBeanList.add(0, (T) new ZGLAnnounceBean(bean));
        // Keeps only the five newest entries by taking a subList view of the first five.
        if (mAnnounceBeanList.size() > 5) {
            mAnnounceBeanList = mAnnounceBeanList.subList(0, 5);
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls to the new entry at page 0 with animation.
        mViewPager.setCurrentItem(0, true);
        toggleIndicator();
        // Reapplies the current expanded state so swipe lock, close icon and indicator match the
        // new list.
        expand(mIsExpanded);
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * 添加一条新问答
     *
     * @param bean
     */
    public void addQaChatBean(ZGLMqttQAChatBean bean) {
        setVisibility(VISIBLE);
        // Q&A entries are prepended without the five-entry cap used for announcements.
        mAnnounceBeanList.add(0, (T) bean);
        mAdapter.notifyDataSetChanged();
        toggleIndicator();
        invalidate();
    }

    /**
     * 根据参数是否展开公告
     *
     * @param expand
     */
    public void expand(boolean expand) {
        this.mIsExpanded = expand;
        // An empty list hides the whole view whatever the requested state.
        if (mAnnounceBeanList.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Swiping is blocked while collapsed by the pager's noScroll flag.
            mViewPager.setNoScroll(!mIsExpanded);
            mIvClose.setVisibility(mIsExpanded ? GONE : VISIBLE);
            mAdapter.notifyDataSetChanged();
            toggleIndicator();
            if (!mIsExpanded) {
                // Collapsing always returns to page 0, the newest entry.
                mViewPager.setCurrentItem(0, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_announce_close) {
            // The view hides itself before the close listener runs.
            setVisibility(GONE);
            if (mOnCloseListener != null) {
                mOnCloseListener.onClose();
            }
        }
    }

    public void removeMqttAnnounceBean(ZGLMqttAnnounceBean bean) {
        // List.remove finds the entry by equals against a newly built wrapper of the same message.
        mAnnounceBeanList.remove(new ZGLAnnounceBean(bean));
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        toggleIndicator();
        if (mAnnounceBeanList.isEmpty()) {
            setVisibility(GONE);
        }
        invalidate();
    }

    public void removeQaChatBean(ZGLMqttQAChatBean bean) {
        // When the last entry goes, the view hides and reports a close instead of refreshing the
        // adapter.
        mAnnounceBeanList.remove(bean);
        if (mAnnounceBeanList.isEmpty()) {
            setVisibility(GONE);
            if (mOnCloseListener != null) {
                mOnCloseListener.onClose();
            }
        }else {
            mAdapter.notifyDataSetChanged();
            toggleIndicator();
            invalidate();
        }
    }

    /**
     * 设置公告内容Bean
     *
     * @param list
     */
    public void setContent(List<T> list) {
        setVisibility(VISIBLE);
        // The caller's list becomes the shared list, so later adds and removes act on it, or on
        // its first-five subList view when it was longer.
        mAnnounceBeanList = list;
        if (mAnnounceBeanList.size() > 5) {
            mAnnounceBeanList = mAnnounceBeanList.subList(0, 5);
        }
        mAdapter.notifyDataSetChanged();
        toggleIndicator();
        invalidate();
    }

    /**
     * 设置枚举类型
     *
     * @param type
     */
    public void setType(ZGLEnumAnnounceType type) {
        // Takes effect on the next adapter count or page build, not on pages already shown.
        mType = type;
    }

    public void setOnNewQaClickListener(OnNewQaClickListener onNewQaClickListener) {
        mOnNewQaClickListener = onNewQaClickListener;
    }

    public interface OnNewQaClickListener {
        void onClick(ZGLMqttQAChatBean bean);
    }
}
