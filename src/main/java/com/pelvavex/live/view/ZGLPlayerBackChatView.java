/*
 * Builds the playback side panel: a room title, a tab strip bound to a ViewPager of fragments, and
 * a floating new-announcement banner. The pages start as classroom chat and announcements, and a
 * hall chat fragment can be added at index 1 later. Announcement create and close events come in
 * through the event bus; a create event is parsed into one bean per content group and fed to the
 * banner. Two flags work with the banner's own gone flag. isShouldShow is false while the last
 * (announcement) tab is selected, and isHasNewAnnounce records that something is waiting to be
 * shown.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLTurnBean;
import com.pelvavex.live.biz.announce.ui.ZGLPlayBackAnnounceFragment;
import com.pelvavex.live.biz.chat.ui.ZGLPlayBackChatFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLSpanUtils;
import com.pelvavex.live.util.ZGLUtils;

import java.util.ArrayList;
import java.util.List;

import adapter.FragmentTabAdapter;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.EventBus2;
import common.EventMessage;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZGLPlayerBackChatView extends LinearLayout {
    private static final String TAG = ZGLPlayerBackChatView.class.getSimpleName();
    private ZGLPlayBackChatFragment mPlayBackChatFragment;
    private ZGLPlayBackChatFragment mPlayBackChatPublicFragment;
    private ZGLPlayBackAnnounceFragment mPlayBackAnnounceFragment;
    private ZGLAnnounceNewView mAnnounceNewView;//最新公告
    public boolean isShouldShow = true;
    public boolean isHasNewAnnounce;
    private ZGLLogTextView mTvRoomName;
    public SlidingTabLayout mTabLayout;
    public ViewPager mViewPager;
    private FragmentTabAdapter mVpAdapter;

    public ZGLPlayerBackChatView(Context context) {
        super(context);
        init();
    }

    public ZGLPlayerBackChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZGLPlayerBackChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ZGLPlayerBackChatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Registers with the event bus during construction, so events can arrive before the view
        // is attached; onDetachedFromWindow unregisters it.
        EventBus2.register(this);
        // Because it is inflated with a null root, the XML root's layout params are dropped, so
        // the MATCH_PARENT params passed to addView decide the size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.zgl_view_player_back_chat, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTvRoomName = view.findViewById(R.id.tv_name);
        mTabLayout = view.findViewById(R.id.tab_layout_play_back);
        mViewPager = view.findViewById(R.id.view_pager_play_back);
        mAnnounceNewView = (ZGLAnnounceNewView) view.findViewById(R.id.view_new_announce_play_back);
        // A user close hides the banner and marks it as closed, then broadcasts the close event,
        // which this view also receives in onEventBus.
        mAnnounceNewView.setOnNewAnnounceCloseListener(new ZGLAnnounceNewView.OnNewAnnounceCloseListener() {
            @Override
            public void onClose() {
                dismissNewAnnounce(true);
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Announce_Close));//关闭悬浮公告，发送公告关闭事件
            }
        });
        initTab();
    }

    /**
     * The hall fragment is created here but not added to the pager, so its getter and
     * setIsChatPublicLocal work before exeShowPublic runs; the cast requires the view's Context to
     * be an AppCompatActivity.
     */
    private void initTab() {
        List<Fragment> fragments = new ArrayList<>();
        mPlayBackChatFragment = ZGLPlayBackChatFragment.newInstance();
        mPlayBackChatPublicFragment = ZGLPlayBackChatFragment.newInstance();
        mPlayBackAnnounceFragment = ZGLPlayBackAnnounceFragment.newInstance();
        fragments.add(mPlayBackChatFragment);
        fragments.add(mPlayBackAnnounceFragment);
        mVpAdapter = new FragmentTabAdapter(((AppCompatActivity) getContext()).getSupportFragmentManager(), fragments);
        // With two pages the limit is 2, so every page stays alive while swiping between tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(mVpAdapter);
        mTabLayout.setIndicatorMargin(0.0F, 10.0F, 0.0F, 0.0F);
        mTabLayout.setTabSpaceEqual(true);
        mTabLayout.setIndicatorWidthEqualTitle(true);//指示符宽度与标题宽度相同
        mTabLayout.setTextUnselectColor(ZGLConstants.THEME.tabNormalColor);
        mTabLayout.setUnderlineColor(ZGLConstants.THEME.tabSelectedColor);
        mTabLayout.setTextSelectColor(ZGLConstants.THEME.tabSelectedColor);
        mTabLayout.setIndicatorColor(ZGLConstants.THEME.tabSelectedColor);
        // The title count must match the two fragments given to the adapter.
        String[] title = {"教室", "公告"};
        mTabLayout.setViewPager(mViewPager, title);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, selecting position 1 sets the flag false; after exeShowPublic
                // there are three pages and position 2 does it.
                isShouldShow = position != mVpAdapter.getCount() - 1;
                //当滑动viewpager时，进行新公告的隐藏或显示
                if (mAnnounceNewView != null) {
                    if (isShouldShow) {
                        // The banner comes back only if the user has not closed it, since a user
                        // close leaves it marked gone.
                        if (!mAnnounceNewView.isGone()) {
                            showNewAnnounce();
                        }
                    } else {
                        dismissNewAnnounce(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hiding is unconditional. The gone mark is written only when it is not already set, and it
     * takes isClick. A swipe (false) therefore hides the banner without marking it closed, so it
     * can reappear on the chat tab, while a click (true) keeps it closed.
     */
    public void dismissNewAnnounce(boolean isClick) {
        if (mAnnounceNewView != null) {
            mAnnounceNewView.setVisibility(GONE);
            if (!mAnnounceNewView.isGone()) {
                mAnnounceNewView.setGone(isClick);
            }
        }
    }

    public void exeShowPublic() {
        // The hall fragment goes to the adapter at index 1. After 100 ms the tabs are rebound with
        // three titles, putting the hall between classroom and announcements; the Handler uses the
        // calling thread's looper.
        mVpAdapter.setFragment(1,mPlayBackChatPublicFragment);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String[] title = {"教室", "大厅", "公告"};
                mTabLayout.setViewPager(mViewPager, title);
            }
        },100);
    }

    public ZGLPlayBackAnnounceFragment getPlayBackAnnounceFragment() {
        return mPlayBackAnnounceFragment;
    }

    public ZGLPlayBackChatFragment getPlayBackChatFragment() {
        return mPlayBackChatFragment;
    }

    public ZGLPlayBackChatFragment getPlayBackChatPublicFragment() {
        return mPlayBackChatPublicFragment;
    }
    /**
     * ThreadMode.MAIN delivers events on the main thread, so the view can be changed directly
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage event) {
        switch (event.getCode()) {
            case ZGLConstants.EventCode.Event_Announce_Create:
                //有新公告
                if (isShouldShow) isHasNewAnnounce = true;
                // A new announcement clears any earlier user close, so the banner is allowed to
                // show again.
                mAnnounceNewView.setGone(false);
                // The event payload is turned into a String and parsed as JSON; a null result
                // skips display, but the gone reset above has already happened.
                ZGLAnnounceBean announceBean = ZGLParseUtils.parseObjectByGson(String.valueOf(event.getData()), ZGLAnnounceBean.class);
                if (announceBean != null) {//如果公告不为空
                    // Each content group becomes its own ZGLAnnounceBean sharing id, create_time,
                    // uuid and nickname. For example, content split into 3 groups gives 3 beans
                    // for the banner.
                    List<List<ZGLMqttContentDataBean>> announceBeanList = ZGLUtils.convertChatBean2MultiContentDataList(announceBean.content);
                    // An empty conversion returns from the handler before the banner gets data or
                    // is shown.
                    if (announceBeanList == null || announceBeanList.size() == 0) return;//如果转换完后为空
                    List<ZGLAnnounceBean> announceBeanMultiList = new ArrayList<>();
                    List<ZGLMqttContentDataBean> announceBeanSingleList = new ArrayList<>();
                    for (int i = 0; i < announceBeanList.size(); i++) {
                        ZGLAnnounceBean announceBeanMulti = new ZGLAnnounceBean(announceBean.id, announceBeanList.get(i), announceBean.create_time, announceBean.uuid, announceBean.nickname);
                        announceBeanSingleList.addAll(announceBeanList.get(i));
                        announceBeanMultiList.add(announceBeanMulti);
                    }
                    mAnnounceNewView.setData(announceBeanMultiList);
                    // The banner becomes visible only if isHasNewAnnounce was set, which happens
                    // only when the announcement tab was not selected.
                    showNewAnnounce();
                }
                break;
            case ZGLConstants.EventCode.Event_Announce_Close://公告关闭的点击
                dismissNewAnnounce(true);
                break;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus2.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * These setters pass a local flag and database path to fragments made in initTab, so they are
     * valid right after construction.
     */
    public void setIsAnnounceLocal(boolean state, String dbPath) {
        mPlayBackAnnounceFragment.setChatDBPath(state, dbPath);
    }

    public void setIsChatLocal(boolean state, String dbPath) {
        this.mPlayBackChatFragment.setChatDBPath(state, dbPath);
    }

    public void setIsChatPublicLocal(boolean state, String dbPath) {
        this.mPlayBackChatPublicFragment.setChatDBPath(state, dbPath);
    }

    /**
     * The title is prefixed with the playback icon and a space.
     */
    public void setRoomTitle(String roomTitle) {
        ZGLSpanUtils spanUtils = new ZGLSpanUtils(getContext());
        spanUtils.appendImage(R.mipmap.zgl_ic_videotype_playback, 2)
                .append(" ")
                .append(roomTitle);
        mTvRoomName.setText(spanUtils.create());
    }

    /**
     * When hasChatFloor is true the hall tab is added at once; otherwise the server's turn status
     * for serial decides. The request runs on the io scheduler and the result is handled on the
     * main thread.
     */
    public void showChatPublic(String serial, boolean hasChatFloor) {
        if (hasChatFloor) {
            exeShowPublic();
        } else {
            ZGLRetrofitManager.getInstance(getContext()).getTurnYesOrNo(serial).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ZGLProgressSubscriber<ZGLTurnBean>(getContext()) {
                @Override
                public boolean onError(int code, String msg) {
                    // Errors are absorbed by returning true, and no tab is added.
                    return true;
                }

                @Override
                public void onResponse(ZGLTurnBean bean) {
                    if (bean == null) return;
                    if (bean.isTurned()) {
                        exeShowPublic();
                    }
                }
            });
        }
    }

    /**
     * When the announcement tab is selected, the banner is not shown but its gone mark is cleared
     * instead. Swiping back to chat then passes the !isGone check in onPageSelected and shows it.
     */
    public void showNewAnnounce() {
        if (isHasNewAnnounce) {
            if (isShouldShow) {
                if (mAnnounceNewView != null && !mAnnounceNewView.isGone()){
                    mAnnounceNewView.setVisibility(VISIBLE);
                }
            } else {
                if (mAnnounceNewView != null) mAnnounceNewView.setGone(false);
            }
        }
    }
}
