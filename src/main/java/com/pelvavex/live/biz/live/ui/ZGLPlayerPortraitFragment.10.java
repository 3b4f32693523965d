package com.pelvavex.live.biz.live.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentConstants;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentProgressSubscriber;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentRetrofitManager;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLWbBean;
import com.pelvavex.live.bean.ZGLWbCurBean;
import com.pelvavex.live.bean.ZGLWbListDetailBean;
import com.pelvavex.live.bean.ZGLWbPlaybackResBean;
import com.pelvavex.live.bean.lotterybean.LotteryHistoryBean;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryHistoryBean;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.util.ZGLCallManager;
import com.pelvavex.live.util.ZGLCallbackWithRetry;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLRxRetryWithDelay;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLBarMorePortView;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLHandsInfoView;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLWbTitleView;
import com.pelvavex.offcnwhiteboard.WhiteBoardCommon;
import com.pelvavex.offcnwhiteboard.WhiteBoardView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.base.BaseFragment;
import json.JsonConverter;
import org.webrtc.SurfaceViewRenderer;

import common.AppUtils;
import common.EventMessage;
import common.EventBus2;
import common.StringUtils;

import http.RequestBody;
import http.ResponseBody;
import rest.Call;
import rest.Response;
import rxandroid.AndroidSchedulers;
import rxjava.Schedulers;

/**
 * Player fragment for the portrait layout. It serves the live, answer, announce and file views,
 * and drives the voice call, lottery and whiteboard UI.
 */
public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View,
        ZGLAnswerContract.View,
        ZGLAnnounceContract.View,
        ZGLFileContract.View {
    /**
     * Static, so it is shared by every instance. updateCallViewUI compares it with
     * mIsFullScreenLast to decide whether the call renderer has to move.
     */
    public static boolean mIsFullScreen;
    static final String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();

    private LinearLayout mWbViewNone;

    private boolean mCurRoomModeWb;
    /**
     * Counted down once by wbInit and wbCurDetail on their completing paths. wbCurDetail returns
     * early without counting down when the room is not in whiteboard mode or the network is down.
     */
    private CountDownLatch mCountDownLatchLiveWb;
    /**
     * Filled line by line from the playback wbr file. The methods here only append to it.
     */
    private List<String> mWbPlaybackResBeanList;
    /**
     * 当前直播还是回放
     */
    private ZGLEnumVideoType mLiveType;

    private ZGLBarMorePortView barMorePortView;

    WhiteBoardView mWbView;

    private BottomSheetDialog mBottomSheetDialogBarMore;
    private boolean mCallStatusIsOn;
    private boolean mCallStatusIsSelf;
    private String mCallUserId;
    private String mCallUserName;
    private SurfaceViewRenderer mCallView;
    private ZGLPlayerCoverView mCallViewCover;
    private ZGLPlayerCoverView mCoverView;
    private ZGLFloatView mFloatView;
    private ZGLHandsInfoView mHandsInfoView;
    public String mIntentPwd;
    private boolean mIsFullScreenLast;
    private boolean mIsHandsUpEnabled;
    private ZGLPlaybackBean mPlayBackBean;
    private ZGLPlayerLandView mPlayerLandView;
    private ZGLWbTitleView mWbTitleRightView;

    /**
     * Synchronized because call state can change while the UI is updated. Both branches act only
     * when the call belongs to the current user (mCallStatusIsSelf); otherwise nothing changes.
     * The portrait and landscape copies of each cover and call view are updated together so that
     * rotating shows the same state.
     */
    private synchronized void updateCallViewUI() {
        if (mCallStatusIsOn) {
            // 语音连麦-连麦中
            if (mCallStatusIsSelf) {
                mHandsInfoView.setVisibility(View.VISIBLE);
                mPlayerLandView.showHandsInfo(true);
                mHandsInfoView.setHandsInfo(mCallUserId, mCallUserName);
                mCallViewCover.showLoading(false);
                mPlayerLandView.getCallViewCover().showLoading(false);
                mCallViewCover.setVisibility(View.GONE);
                mPlayerLandView.getCallViewCover().setVisibility(View.GONE);
                mCoverView.showLoading(false);
                mPlayerLandView.getCoverView().showLoading(false);
                ZGLLogUtils.e(TAG, "updateCallViewUI mIsFullScreenLast:" + mIsFullScreenLast + ",mIsFullScreen:" + mIsFullScreen);
                if (mIsFullScreen) {
                    mPlayerLandView.getCallView().setVisibility(View.VISIBLE);
                    mCallView.setVisibility(View.GONE);
                    // The renderer is re-bound only when the full-screen state differs from
                    // mIsFullScreenLast. That flag is not updated here, so whoever toggles full
                    // screen must keep it current.
                    if (mIsFullScreenLast != mIsFullScreen) {
                        ZGLCallManager.getInstance(getActivity()).switchView(mPlayerLandView.getCallView());
                    }
                } else {
                    mPlayerLandView.getCallView().setVisibility(View.GONE);
                    mCallView.setVisibility(View.VISIBLE);
                    if (mIsFullScreenLast != mIsFullScreen) {
                        ZGLCallManager.getInstance(getActivity()).switchView(mCallView);
                    }
                }

                // The floating hands-up button stays hidden while this user is on the call.
                showMiniHands(false);
            }
        } else {
            // 语音连麦-空闲中
            if (mCallStatusIsSelf) {
                mHandsInfoView.setVisibility(View.GONE);
                mPlayerLandView.showHandsInfo(false);
                // When idle, the hands-up button shows only if hands-up is enabled for the room.
                showMiniHands(mIsHandsUpEnabled);
                mPlayerLandView.getCallView().setVisibility(View.GONE);
                mCallView.setVisibility(View.GONE);
                mCallViewCover.showLoading(false);
                mPlayerLandView.getCallViewCover().showLoading(false);
                mCallViewCover.setVisibility(View.GONE);
                mPlayerLandView.getCallViewCover().setVisibility(View.GONE);
                // The float view may not exist, so its cover is touched only when present.
                if (mFloatView != null) {
                    mFloatView.getCoverView().showLoading(false);
                }
            }
        }
    }

    /**
     * 更新抽奖历史纪录显示
     */
    private void updateLotteryHistoryView() {
        // The lottery API needs a numeric user id. "12345" becomes 12345. A null or non-numeric
        // SSO id throws, hides every lottery entry and opens the sheet without a request.
        Integer userId;
        try {
            userId = Integer.valueOf(ZGLConstants.sCurSSOID);
        } catch (Exception e) {
            barMorePortView.mLinearLayoutLottery.setVisibility(View.GONE);
            barMorePortView.mViewLineLottery.setVisibility(View.GONE);
            mWbTitleRightView.mIvMoreNewLottery.setVisibility(View.GONE);
            mBottomSheetDialogBarMore.show();
            return;
        }
        LotteryHistoryBean lotteryHistoryBean = new LotteryHistoryBean(ZGLConstants.sCurRoomNum, userId);
        String content = new JsonConverter().toJson(lotteryHistoryBean);
        RequestBody body = RequestBody.Companion.create(content, DrawStudentConstants.MEDIA_TYPE_JSON);
        // subscribeOn runs the request on the io scheduler wherever it sits in the chain.
        // observeOn keeps every callback below on the main thread so they can touch views.
        DrawStudentRetrofitManager.getInstance(getContext()).getLotteryHistory(
                body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DrawStudentProgressSubscriber<ZGLLotteryHistoryBean>(getContext()) {
                    @Override
                    public void onComplete() {
                        // The sheet opens once the request completes. The error path below only
                        // hides the lottery entries.
                        mBottomSheetDialogBarMore.show();
                    }

                    @Override
                    public boolean onError(int code, String msg) {
                        barMorePortView.mLinearLayoutLottery.setVisibility(View.GONE);
                        barMorePortView.mViewLineLottery.setVisibility(View.GONE);
                        mWbTitleRightView.mIvMoreNewLottery.setVisibility(View.GONE);
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLLotteryHistoryBean response) {
                        // A missing response or either missing count hides the entry, its divider
                        // and the title badge.
                        if (response == null || response.getJoinCnt() == null ||
                                response.getNeedWriteAddressCnt() == null) {
                            barMorePortView.mLinearLayoutLottery.setVisibility(View.GONE);
                            barMorePortView.mViewLineLottery.setVisibility(View.GONE);
                            mWbTitleRightView.mIvMoreNewLottery.setVisibility(View.GONE);
                        } else {
                            // doubleValue lets any Number type work. A joinCnt of 0 hides the
                            // lottery row and its divider; 1 or more shows both.
                            // needWriteAddressCnt drives the "more" marker and the title badge the
                            // same way.
                            barMorePortView.mLinearLayoutLottery.setVisibility(
                                    response.getJoinCnt().doubleValue() > 0 ?
                                            View.VISIBLE : View.GONE);
                            barMorePortView.mViewLineLottery.setVisibility(
                                    response.getJoinCnt().doubleValue() > 0 ?
                                            View.VISIBLE : View.GONE);
                            barMorePortView.mLotteryMore.setVisibility(
                                    response.getNeedWriteAddressCnt().doubleValue() > 0 ?
                                            View.VISIBLE : View.GONE);
                            mWbTitleRightView.mIvMoreNewLottery.setVisibility(
                                    response.getNeedWriteAddressCnt().doubleValue() > 0 ?
                                            View.VISIBLE : View.GONE);
                        }


                    }
                });
    }

    /**
     * 白板是否可横向滚动
     */
    private boolean wbCanScrollHorizontally() {
        if (mWbView != null) {
            WhiteBoardCommon.WBPoint wbPoint = mWbView.getViewScrollRange();
            // A positive range means the content is wider than the view. A null range counts as
            // not scrollable.
            if (wbPoint != null && wbPoint.x > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 白板是否可纵向滚动
     */
    private boolean wbCanScrollVertically() {
        if (mWbView != null) {
            WhiteBoardCommon.WBPoint wbPoint = mWbView.getViewScrollRange();
            // Same rule as the horizontal check, applied to the y range.
            if (wbPoint != null && wbPoint.y > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 白板开启时隐藏无白板视图，关闭时显示
     */
    private void wbOpen(boolean open) {
        // The placeholder is the inverse of the board: open hides it, closed shows it.
        mWbViewNone.setVisibility(open ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取当前白板数据：直播时请求接口，回放时按序号插入文件
     */
    private void wbCur(long wbHandle, int sequence) {
        ZGLLogUtils.eas(TAG, "wbCur " + wbHandle + "," + sequence);
        // Skips all work once the host activity is gone, so callbacks never touch a dead UI.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mLiveType == ZGLEnumVideoType.LIVE) {
            ZGLLogUtils.eas(TAG, "wbCur mLiveType == ZGLEnumVideoType.LIVE");
            // Live mode asks the server for the current page by sequence and retries with delay on
            // failure. Types other than LIVE and PLAYBACK do nothing.
            ZGLRetrofitManager.getInstance(getActivity()).getWbCur(String.valueOf(sequence)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).retryWhen(new ZGLRxRetryWithDelay())
                    .subscribe(new ZGLProgressSubscriber<ZGLWbCurBean>(getActivity()) {
                        @Override
                        public boolean onError(int code, String msg) {
                            ZGLLogUtils.eas(TAG, "wbCur 当前白板数据请求异常 " + code + ":" + msg);
                            return true;
                        }

                        @Override
                        public void onResponse(ZGLWbCurBean response) {
                            if (response == null) {
                                ZGLLogUtils.eas(TAG, "wbCur 当前白板数据为空");
                            } else {
                                ZGLLogUtils.eas(TAG, "wbCur 白板数据:" + response.toString());
                                // The server's sequence is what gets downloaded; the requested
                                // sequence is passed along as the version.
                                wbDownloadFile(wbHandle, response.getSequence(), true, sequence);
                            }
                        }
                    });
        } else if (mLiveType == ZGLEnumVideoType.PLAYBACK) {
            ZGLLogUtils.eas(TAG, "wbCur mLiveType == ZGLEnumVideoType.PLAYBACK");
            // Playback resolves the page locally by index instead of calling the server.
            wbInsertFileByIndex(wbHandle, sequence);
        }
    }

    /**
     * 直播时获取当前白板详情
     */
    private void wbCurDetail() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Non-live rooms still release the latch so a thread waiting on it is not left blocked.
        if (mLiveType != ZGLEnumVideoType.LIVE) {
            if (mCountDownLatchLiveWb != null) {
                mCountDownLatchLiveWb.countDown();
            }
            return;
        }
        if (!mCurRoomModeWb) {
            return;
        }

        if (!AppUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        ZGLLogUtils.eas(TAG, "wbCurDetail()");
        ZGLRetrofitManager.getInstance(getActivity()).getWbDetailByCur().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ZGLProgressSubscriber<ZGLWbListDetailBean>(getActivity()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        if (mCountDownLatchLiveWb != null) {
                            mCountDownLatchLiveWb.countDown();
                        }
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLWbListDetailBean response) {
                        if (response != null) {
                            // Handle 0 is passed and the server's liveVersion is used as the
                            // version.
                            wbDownloadFile(0, response.getFile_url(), true, response.getLiveVersion());
                        }
                        // Counted down whether or not the response had data.
                        if (mCountDownLatchLiveWb != null) {
                            mCountDownLatchLiveWb.countDown();
                        }
                    }
                });
    }

    /**
     * 根据page_id获取白板详细数据
     */
    private void wbDownloadFileByPageId(final long wbHandle, String pageId, final int version) {
        ZGLLogUtils.eas(TAG, "wbDownloadFileByPageId page_id " + pageId);
        // An empty page id makes no request.
        if (StringUtils.isEmpty(pageId)) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ZGLRetrofitManager.getInstance(getActivity()).getWbDetailByPageId(pageId).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retryWhen(new ZGLRxRetryWithDelay())
                .subscribe(new ZGLProgressSubscriber<ZGLWbListDetailBean>(getActivity()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLWbListDetailBean response) {
                        if (response != null) {
                            wbDownloadFile(wbHandle, response.getFile_url(), true, version);
                        }
                    }
                });
    }

    /**
     * 直播初始化，获取历史白板数据
     */
    private void wbInit() {
        ZGLLogUtils.eas(TAG, "wbInit");
        if (mLiveType != ZGLEnumVideoType.LIVE) {
            if (mCountDownLatchLiveWb != null) {
                mCountDownLatchLiveWb.countDown();
            }
            return;
        }
        ZGLRetrofitManager.getInstance(getActivity()).getWbList().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ZGLProgressSubscriber<ZGLWbBean>(getActivity()) {

                    @Override
                    public boolean onError(int code, String msg) {
                        ZGLLogUtils.eas(TAG, "白板数据请求异常 " + msg);
                        // A failed list request leaves the live room, but only when the activity
                        // is still alive. The latch is counted down in either case.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            AppUtils.showToast(getActivity(), "白板数据请求异常 " + msg);
                            ((ZGLLiveActivity) getActivity()).onBackAction();
                        }
                        if (mCountDownLatchLiveWb != null) {
                            mCountDownLatchLiveWb.countDown();
                        }
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLWbBean response) {
                        ZGLLogUtils.eas(TAG, "wbInit success");
                        wbProcessListResult(response);
                        if (mCountDownLatchLiveWb != null) {
                            mCountDownLatchLiveWb.countDown();
                        }
                    }

                });
    }

    /**
     * 回放下载白板字体
     */
    private void wbPlaybackDownloadFont() {
        // Every path past the activity check ends in exactly one processCountDownLatchPlayback
        // call, including no playback info, no font URL, a cached font, no network, and download
        // success or failure.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mPlayBackBean == null) {
            processCountDownLatchPlayback();
            return;
        }

        final String boardFontUrl = mPlayBackBean.getBoard_font();
        if (StringUtils.isEmpty(boardFontUrl)) {
            processCountDownLatchPlayback();
            return;
        }

        final File fontFile = ZGLUtils.wbGetFontUrlFile(getActivity(), boardFontUrl);
        // A cached font counts only if it exists and is non-empty; a zero-length file is
        // downloaded again. Its absolute path is posted under event 129, the same event used after
        // a download.
        if (fontFile != null && fontFile.exists() && fontFile.length() > 0) {
            ZGLLogUtils.eas(TAG, "wbGetFontUrlFile " + boardFontUrl + " 本地存在 " + fontFile.getAbsolutePath());
            EventBus2.post(new EventMessage<String>(129, fontFile.getAbsolutePath()));
            processCountDownLatchPlayback();
            return;
        }
        if(!AppUtils.isNetworkAvailable(getActivity())){
            processCountDownLatchPlayback();
            return;
        }
        Call<ResponseBody> call = ZGLRetrofitManager.getInstance(getActivity()).getPlaybackInfoFile(boardFontUrl);
        call.enqueue(new ZGLCallbackWithRetry<ResponseBody>(call, 1) {
            @Override
            public void onFailure(int code, String msg) {
                ZGLLogUtils.eas(TAG, "wbDownloadFont " + boardFontUrl + " 接口失败");
                processCountDownLatchPlayback();
            }

            @Override
            public void onSuccess(Response<ResponseBody> response) {
                // When the write fails, no event is posted, but the latch is still processed
                // below.
                boolean result = ZGLUtils.writeResponseBodyToDisk(fontFile, response.body());
                if (result) {
                    ZGLLogUtils.eas(TAG, "wbDownloadFont " + boardFontUrl + " 保存成功 " + fontFile.getAbsolutePath());
                    EventBus2.post(new EventMessage<String>(129, fontFile.getAbsolutePath()));
                } else {
                    ZGLLogUtils.eas(TAG, "wbDownloadFont " + boardFontUrl + " 保存失败");
                }
                processCountDownLatchPlayback();
            }
        });
    }

    /**
     * 下载回放白板wbr文件
     */
    private void wbPlaybackDownloadWbr() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mPlayBackBean == null) {
            processCountDownLatchPlayback();
            return;
        }

        final String wbResourcePlayBackUrl = mPlayBackBean.getWbResource_url();
        if (StringUtils.isEmpty(wbResourcePlayBackUrl)) {
            processCountDownLatchPlayback();
            return;
        }

        // The cache file is chosen from mIntentPwd and the resource URL.
        final File resFile = ZGLUtils.wbPlaybackGetWbxWbrUrlFile(
                getActivity(), mIntentPwd, wbResourcePlayBackUrl);
        if (resFile != null && resFile.exists() && resFile.length() > 0) {
            ZGLLogUtils.eas(TAG, "wbr文件已存在，直接使用");
            // On the cached path the latch is released before the file is parsed. A waiter can
            // therefore resume while mWbPlaybackResBeanList is still filling. On the download path
            // it is released only after parsing.
            processCountDownLatchPlayback();
            //按行读取wbr，将可下载的资源地址存入列表
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(resFile))) {
                String wbJsonLine;
                while ((wbJsonLine = bufferedReader.readLine()) != null) {
                    ZGLWbPlaybackResBean wbPlaybackResBean = ZGLParseUtils.parseObjectByGson(wbJsonLine, ZGLWbPlaybackResBean.class);
                    if (wbPlaybackResBean != null && wbPlaybackResBean.canDownload()) {
                        mWbPlaybackResBeanList.add(wbPlaybackResBean.getUrl());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Call<ResponseBody> call = ZGLRetrofitManager.getInstance(getActivity()).getPlaybackInfoFile(wbResourcePlayBackUrl);
            call.enqueue(new ZGLCallbackWithRetry<ResponseBody>(call, 1) {
                @Override
                public void onFailure(int code, String msg) {
                    ZGLLogUtils.eas(TAG, "wbPlaybackDownloadWbr getPlaybackInfoFile onFailure " + msg);
                    processCountDownLatchPlayback();
                }

                @Override
                public void onSuccess(Response<ResponseBody> response) {
                    ZGLLogUtils.eas(TAG, "wbPlaybackDownloadWbr getPlaybackInfoFile onSuccess");
                    // Parsing runs only when the body was written in full. Success or failure,
                    // processCountDownLatchPlayback runs exactly once at the end.
                    boolean result = ZGLUtils.writeResponseBodyToDisk(resFile, response.body());
                    if (result) {
                        ZGLLogUtils.eas(TAG, "wbPlaybackDownloadWbr write success");
                        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(resFile))) {
                            String wbJsonLine;
                            while ((wbJsonLine = bufferedReader.readLine()) != null) {
                                ZGLWbPlaybackResBean wbPlaybackResBean = ZGLParseUtils.parseObjectByGson(wbJsonLine, ZGLWbPlaybackResBean.class);
                                if (wbPlaybackResBean != null && wbPlaybackResBean.canDownload()) {
                                    mWbPlaybackResBeanList.add(wbPlaybackResBean.getUrl());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ZGLLogUtils.eas(TAG, "wbPlaybackDownloadWbr write fail");
                    }
                    processCountDownLatchPlayback();
                }
            });
        }
    }
}
