package com.pelvavex.live.biz.live.ui;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLWbPlaybackResBean;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.util.ZGLCallbackWithRetry;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLSerializableMap;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLAnnounceNewView;
import com.pelvavex.live.view.ZGLNoScrollViewPager;
import com.pelvavex.live.view.ZGLPlayerBackChatView;
import com.pelvavex.live.view.ZGLPlayerLandView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.base.BaseFragment;

import common.KeyboardUtils;
import common.MessageHandler;
import common.StringUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View, ZGLAnswerContract.View, ZGLAnnounceContract.View, ZGLFileContract.View {

    static final String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();

    private ZGLLivePresenterImpl mLivePresenter;
    private ZGLAnnounceNewView mAnnounceNewView;//最新的一条公告
    private ZGLPlayerBackChatView mPlayerBackChatView;
    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);
    private ZGLPlaybackBean mPlayBackBean;
    private ZGLEnumVideoType mLiveType;
    private ZGLPlayerLandView mPlayerLandView;
    private ZGLSerializableMap mIntentExtensions;
    private String mCurQNo;
    private SlidingTabLayout mTabLayout;
    public ZGLNoScrollViewPager mViewPager;

    private String mRandomKey;
    private List<String> mWbPlaybackFileBeanList;
    private TreeMap<Integer, String> mWbPlaybackFileMap;

    public String mIntentUid;
    public String mIntentNickname;
    public String mIntentHook;
    public String mIntentPwd;

    private int mTipCountChat = 0;
    private void wbPlaybackDownloadWbx() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if(mPlayBackBean == null) {
            processCountDownLatchPlayback();
            return;
        }

        String wbPlayUrl = mPlayBackBean.getWbPlay_url();
        if(StringUtils.isEmpty(wbPlayUrl)) {
            processCountDownLatchPlayback();
            return;
        }

        // Reuse the cached index only when it is non-empty; a zero-length file from a failed
        // earlier write is fetched again.
        File wbxWbrUrlFile = ZGLUtils.wbPlaybackGetWbxWbrUrlFile(getActivity(), mIntentPwd, wbPlayUrl);
        if (wbxWbrUrlFile != null && wbxWbrUrlFile.exists() && wbxWbrUrlFile.length() > 0) {
            ZGLLogUtils.eas(TAG, "wbx文件已存在，直接使用");
            //文件存在，把里面的内容解析出来
            try {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(wbxWbrUrlFile));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    ZGLWbPlaybackResBean wbPlaybackResBean = ZGLParseUtils.parseObjectByGson(line, ZGLWbPlaybackResBean.class);
                    if (wbPlaybackResBean != null) {
                        // The map is keyed by idx, so a repeated idx replaces the earlier URL,
                        // while the list keeps every URL in file order.
                        mWbPlaybackFileMap.put(wbPlaybackResBean.getIdx(), wbPlaybackResBean.getUrl());
                        mWbPlaybackFileBeanList.add(wbPlaybackResBean.getUrl());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every outcome here counts the playback latch down once, whether it succeeds, fails
            // or has no data. Only the early return for a finishing activity skips it.
            processCountDownLatchPlayback();
        } else {
            Call<ResponseBody> call = ZGLRetrofitManager.getInstance(getActivity()).getPlaybackInfoFile(wbPlayUrl);
            // The second argument is 1. onFailure receives only the outcome that reaches it, and
            // that outcome still counts the latch down.
            call.enqueue(new ZGLCallbackWithRetry<ResponseBody>(call, 1) {
                @Override
                public void onFailure(int code, String error) {
                    ZGLLogUtils.eas(TAG, "wbPlaybackDownloadWbx getPlaybackInfoFile onFailure " + error);
                    processCountDownLatchPlayback();
                }

                @Override
                public void onSuccess(Response<ResponseBody> res) {
                    ZGLLogUtils.eas(TAG, "wbPlaybackDownloadWbx getPlaybackInfoFile onSuccess");
                    //写入本地文件
                    boolean result = ZGLUtils.writeResponseBodyToDisk(wbxWbrUrlFile, res.body());
                    if (result) {
                        ZGLLogUtils.eas(TAG,"wbPlaybackDownloadWbx write success");

                        try {
                            BufferedReader bufferedReader = new BufferedReader(new FileReader(wbxWbrUrlFile));
                            String line;
                            while ((line = bufferedReader.readLine()) != null) {
                                ZGLWbPlaybackResBean wbPlaybackResBean = ZGLParseUtils.parseObjectByGson(line, ZGLWbPlaybackResBean.class);
                                if (wbPlaybackResBean != null) {
                                    mWbPlaybackFileMap.put(wbPlaybackResBean.getIdx(), wbPlaybackResBean.getUrl());
                                    mWbPlaybackFileBeanList.add(wbPlaybackResBean.getUrl());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ZGLLogUtils.eas(TAG,"wbPlaybackDownloadWbx write fail");
                    }
                    processCountDownLatchPlayback();
                }
            });
        }
    }

    /**
     * Stores the question number as a string and opens the question dialog 2000 ms later on
     * mHandler.
     */
    @Override
    public void answerCurNo(int action) {
        mCurQNo = String.valueOf(action);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //将提问框显示出来
                showQADialog(true);
            }
        },2000);
    }

    @Override
    public void answerCurYes() {

    }

    /**
     * Action 1 dismisses the dialog with true and action 2 shows it with (false, true). Any other
     * action is ignored.
     */
    @Override
    public void answerNo(int action) {
        if (action == 1) {
            dismissQADialog(true);
        } else if (action == 2) {
            showQADialog(false, true);
        }
    }

    /**
     * Only action 1 is handled. Any other value does nothing.
     */
    @Override
    public void answerYes(int action) {
        if (action == 1) {
            dismissQADialog(false);
        }
    }

    //关闭公告顶部最新通知
    public void dismissNewAnnounce(boolean animation) {
        // The view is hidden at once. setGone(animation) runs only when the view does not already
        // report itself gone, so repeated calls do not run it again.
        if (mAnnounceNewView != null) {
            mAnnounceNewView.setVisibility(View.GONE);
            if (!mAnnounceNewView.isGone())
                mAnnounceNewView.setGone(animation);
        }
    }

    /**
     * The fixed keys are put first and putAll runs last, so an extension entry with the same name,
     * such as "account", overrides them. nickname and hook are sent only when non-empty.
     */
    public void exeGetPlaybackInfo(String encryKey) {
        Map<String, String> params = new HashMap<>();
        params.put("account", mIntentPwd);
        params.put("uuid", mIntentUid);
        params.put("encry_key", encryKey);
        params.put("time", ZGLUtils.curDate());
        if (!StringUtils.isEmpty(mIntentNickname)) params.put("nickname", mIntentNickname);
        if (!StringUtils.isEmpty(mIntentHook)) params.put("hook", mIntentHook);

        if (mIntentExtensions != null && mIntentExtensions.getMap() != null
                && mIntentExtensions.getMap().size() > 0)
            params.putAll(mIntentExtensions.getMap());
        mLivePresenter.getPlaybackInfo(params, mRandomKey);
    }

    public void exePlayback(){
        // mPlayBackBean is dereferenced here, so this must run only after the playback bean is
        // set. A type other than these two does nothing.
        if (ZGLEnumVideoType.PLAYBACK == mLiveType) {//回放
            if (mPlayerBackChatView != null) {
                mPlayerBackChatView.setRoomTitle(mPlayBackBean.room_name);
                mPlayerBackChatView.getPlayBackChatFragment().setRoomCode(mIntentPwd);
                mPlayerBackChatView.getPlayBackChatPublicFragment().setRoomCode(mIntentPwd);
                getPlaybackData();
            }
        } else if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
            // The SC_PLAYBACK branch switches to full screen before using the landscape chat
            // fragment. It loads chat with isStartPlayer true.
            toFullScreenByClick();
            mPlayerLandView.getmScChatFragment().setRoomCode(mIntentPwd);
            getChatData(true);
        }
    }

    public void getAnnounceData() {
        ZGLLogUtils.eas(TAG, "下载公告同步数据");
        if (mPlayBackBean == null) return;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // This result is used without a null check, unlike the chat file.
        File announceFile = ZGLUtils.playbackResFile(getActivity(), mIntentPwd, "announce_sync.db");
        if (announceFile.exists() && announceFile.length() > 0) {
            ZGLLogUtils.eas(TAG, "公告文件已存在，直接使用");
            //文件已存在，直接使用
            actionAfterAnnounceDataSuc(announceFile.getAbsolutePath());
        } else {
            //下载文件
            Call<ResponseBody> call = ZGLRetrofitManager.getInstance(getActivity()).getPlaybackInfoFile(mPlayBackBean.getAnnounceSyncDBUrl());
            call.enqueue(new Callback<ResponseBody>() {

                // On failure the announcement tab is marked local with no file and shows its error
                // view, then the latch is counted down.
                private void actionAfterAnnounceDataFail() {
                    if (mPlayerBackChatView != null) {
                        mPlayerBackChatView.setIsAnnounceLocal(true, null);
                        mPlayerBackChatView.getPlayBackAnnounceFragment().showErrorView();
                    }
                    processCountDownLatchPlayback();
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The file is created before the response is checked, so a failed download
                    // leaves an empty file. The length() > 0 test above then downloads it again
                    // next time.
                    try {
                        announceFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A missing response, a non-200 code and a failed disk write all take the same
                    // failure path.
                    if (response == null || response.code() != 200 || !ZGLUtils.writeResponseBodyToDisk(announceFile, response.body())) {
                        ZGLLogUtils.eas(TAG, "公告同步数据--失败");
                        actionAfterAnnounceDataFail();
                        return;
                    }

                    ZGLLogUtils.eas(TAG, "公告同步数据--成功");
                    actionAfterAnnounceDataSuc(announceFile.getAbsolutePath());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ZGLLogUtils.eas(TAG, "公告同步数据--失败");
                    actionAfterAnnounceDataFail();
                }
            });
        }
    }

    public void getChatData(final boolean isStartPlayer) {
        ZGLLogUtils.eas(TAG, "下载聊天同步数据");
        if (mPlayBackBean == null) return;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        File chatFile = ZGLUtils.playbackResFile(getActivity(), mIntentPwd, "chat_sync.db");
        if (chatFile != null && chatFile.exists() && chatFile.length() > 0) {

            ZGLLogUtils.eas(TAG, "聊天文件已存在，直接使用");
            //文件已存在，直接使用
            actionAfterChatDataSuc(isStartPlayer, chatFile.getAbsolutePath());
        } else {
            //下载文件
            Call<ResponseBody> call = ZGLRetrofitManager.getInstance(getActivity()).getPlaybackInfoFile(mPlayBackBean.getChatSyncDBUrl());
            call.enqueue(new Callback<ResponseBody>() {


                // The latch is counted down before any view is touched. If isStartPlayer is true,
                // playback info is still shown, so the player starts without chat data.
                private void actionAfterChatDataFail(String file, boolean isStartPlayer) {
                    processCountDownLatchPlayback();
                    if (ZGLEnumVideoType.PLAYBACK == mLiveType) {
                        if (mPlayerBackChatView != null) {
                            mPlayerBackChatView.setIsChatLocal(true, file);
                            mPlayerBackChatView.getPlayBackChatFragment().showErrorView();
                        }
                    } else if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
                        // The SC_PLAYBACK branch does not null-check mPlayerLandView, unlike the
                        // PLAYBACK branch.
                        mPlayerLandView.setIsChatLocal(true, file);
                        mPlayerLandView.getmScChatFragment().showErrorView();
                    }

                    if (isStartPlayer) {
                        showPlaybackInfo(mPlayBackBean, true);
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        chatFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A non-200 response passes a null path. A failed write passes the path of the
                    // file just created.
                    if (response == null || response.code() != 200) {
                        ZGLLogUtils.eas(TAG, "聊天同步数据--失败");
                        actionAfterChatDataFail(null, isStartPlayer);
                        return;
                    }

                    if (!ZGLUtils.writeResponseBodyToDisk(chatFile, response.body())) {
                        ZGLLogUtils.eas(TAG, "聊天同步数据--失败");
                        actionAfterChatDataFail(chatFile.getAbsolutePath(), isStartPlayer);
                        return;
                    }

                    ZGLLogUtils.eas(TAG, "聊天同步数据--成功");
                    actionAfterChatDataSuc(isStartPlayer, chatFile.getAbsolutePath());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ZGLLogUtils.eas(TAG, "聊天同步数据--失败");
                    actionAfterChatDataFail(null, isStartPlayer);
                }
            });
        }
    }

    public void getChatPublicData() {
        ZGLLogUtils.eas(TAG, "下载大厅聊天同步数据");
        if (mPlayBackBean == null) return;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        File chatPublicFile = ZGLUtils.playbackResFile(getActivity(), mIntentPwd, "lobby_chat_sync.db");
        if (chatPublicFile.exists() && chatPublicFile.length() > 0) {
            ZGLLogUtils.eas(TAG, "大厅聊天文件已存在，直接使用");
            actionAfterChatPublicDataSuc(chatPublicFile.getAbsolutePath());
        } else {
            Call<ResponseBody> call = ZGLRetrofitManager.getInstance(getActivity()).getPlaybackInfoFile(mPlayBackBean.getChatPublicSyncDBUrl());
            call.enqueue(new Callback<ResponseBody>() {
                // The latch is counted down first. An early return for a null mPlayerBackChatView
                // therefore still releases it.
                private void actionAfterChatPublicDataFail(String localFile) {//下载服务器返回数据失败的时候调用
                    processCountDownLatchPlayback();
                    if (ZGLEnumVideoType.PLAYBACK == mLiveType) {
                        if (mPlayerBackChatView == null) return;
                        mPlayerBackChatView.setIsChatPublicLocal(true, localFile);
                        mPlayerBackChatView.getPlayBackChatPublicFragment().showErrorView();
                    } else if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {//横屏
                        // In SC_PLAYBACK, lobby chat reports to the same landscape chat fragment
                        // as getChatData.
                        mPlayerLandView.setIsChatLocal(true, localFile);
                        mPlayerLandView.getmScChatFragment().showErrorView();
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        chatPublicFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A non-200 response passes a null path, and a failed write passes the created
                    // file's path, as in getChatData.
                    if (response == null || response.code() != 200) {
                        ZGLLogUtils.eas(TAG, "大厅聊天同步数据--失败");
                        actionAfterChatPublicDataFail(null);
                        return;
                    }

                    if (!ZGLUtils.writeResponseBodyToDisk(chatPublicFile, response.body())) {
                        ZGLLogUtils.eas(TAG, "大厅聊天同步数据--失败");
                        actionAfterChatPublicDataFail(chatPublicFile.getAbsolutePath());
                        return;
                    }

                    ZGLLogUtils.eas(TAG, "大厅聊天同步数据--成功");
                    actionAfterChatPublicDataSuc(chatPublicFile.getAbsolutePath());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ZGLLogUtils.eas(TAG, "大厅聊天同步数据--失败");
                    actionAfterChatPublicDataFail(null);
                }
            });
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_player_portrait;
    }

    public int getCurrentTabPosition() {
        return mViewPager.getCurrentItem();
    }

    /**
     * The keyboard is hidden only when switchInputLayout reports true, and that same value is
     * returned.
     */
    public boolean hidePanelAndKeyboard() {
        final boolean b = switchInputLayout(false, 0);
        if (b) {
            KeyboardUtils.hideKeyboard(getActivity());
        }
        return b;
    }

    public void hideTipViewChat() {
        // The chat tip counter restarts from zero.
        mTipCountChat = 0;
        mTabLayout.i(0);
    }

    public void hideTipViewChatPm() {
        mTabLayout.i(1);
    }
}
